// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Geometry;

public class SketchGeometryChangedEvent extends java.util.EventObject {
    private final Geometry geometry;

    public SketchGeometryChangedEvent(SketchEditor source, Geometry geometry) { super(source); this.geometry = geometry; }

    public Geometry getGeometry() { return geometry; }

    @Override public SketchEditor getSource() { return (SketchEditor) super.getSource(); }
}
