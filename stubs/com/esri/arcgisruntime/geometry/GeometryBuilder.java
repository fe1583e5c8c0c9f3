// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.geometry;

public abstract class GeometryBuilder {
    SpatialReference sr;

    GeometryBuilder(SpatialReference sr) { this.sr = sr; }

    public SpatialReference getSpatialReference() { return sr; }

    public abstract Geometry toGeometry();

    public abstract boolean isEmpty();

    public abstract void replaceGeometry(Geometry geometry);

    /**
     * This stub counts any non-empty builder as valid, whereas ArcGIS Runtime also requires enough
     * vertices for the geometry type, such as two for a polyline or three for a polygon.
     */
    public boolean isSketchValid() { return !isEmpty(); }

    public Envelope getExtent() { return toGeometry().getExtent(); }

    public GeometryType getGeometryType() { return toGeometry().getGeometryType(); }
}
