// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.mapping.view;

public enum SketchCreationMode { POINT, MULTIPOINT, POLYLINE, POLYGON, FREEHAND_LINE, FREEHAND_POLYGON, RECTANGLE }
