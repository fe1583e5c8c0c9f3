// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.geometry;

public class PolylineBuilder extends MultipartBuilder {
    public PolylineBuilder(SpatialReference sr) { super(sr); }

    public PolylineBuilder(Polyline polyline) { super(polyline.getSpatialReference()); replaceGeometry(polyline); }

    public PolylineBuilder(PartCollection parts) { super(parts.getSpatialReference()); setParts(parts); }

    @Override public Polyline toGeometry() { return new Polyline(Multipart.fromPartCollection(parts), sr); }

    @Override public boolean isSketchValid() {
        for (Part p : parts) if (p.getPointCount() >= 2) return true;
        return false;
    }
}
