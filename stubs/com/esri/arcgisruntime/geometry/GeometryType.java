// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.geometry;

public enum GeometryType { ENVELOPE, MULTIPOINT, POINT, POLYGON, POLYLINE, UNKNOWN }
