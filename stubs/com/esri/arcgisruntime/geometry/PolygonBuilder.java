// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.geometry;

public class PolygonBuilder extends MultipartBuilder {
    public PolygonBuilder(SpatialReference sr) { super(sr); }

    public PolygonBuilder(Polygon polygon) { super(polygon.getSpatialReference()); replaceGeometry(polygon); }

    public PolygonBuilder(PartCollection parts) { super(parts.getSpatialReference()); setParts(parts); }

    @Override public Polygon toGeometry() { return new Polygon(Multipart.fromPartCollection(parts), sr); }

    @Override public boolean isSketchValid() {
        for (Part p : parts) if (p.getPointCount() >= 3) return true;
        return false;
    }
}
