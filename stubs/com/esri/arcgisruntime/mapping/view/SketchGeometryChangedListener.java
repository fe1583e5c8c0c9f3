// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.mapping.view;

public interface SketchGeometryChangedListener {
    void geometryChanged(SketchGeometryChangedEvent event);
}
