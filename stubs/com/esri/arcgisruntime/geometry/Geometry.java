// Stand-in for ArcGIS Runtime Android 100.x (not served): immutable geometry with a spatial reference;
// Esri JSON in and out; the operations are in GeometryEngine (through JTS).
package com.esri.arcgisruntime.geometry;

public abstract class Geometry {
    final SpatialReference spatialReference;

    Geometry(SpatialReference sr) { spatialReference = sr; }

    public abstract GeometryType getGeometryType();

    public abstract boolean isEmpty();

    /** The bounding envelope (empty geometries give an envelope of NaN). */
    public abstract Envelope getExtent();

    public abstract boolean hasZ();

    public boolean hasM() { return false; }

    public boolean hasCurves() { return false; }

    /**
     * This stub returns an int: 0 for points and multipoints, 1 for polylines, and 2 for polygons
     * and envelopes. ArcGIS Runtime's getDimension returns a GeometryDimension enum value instead.
     */
    public int getDimension() {
        switch (getGeometryType()) {
            case POINT: case MULTIPOINT: return 0;
            case POLYLINE: return 1;
            default: return 2;
        }
    }

    public SpatialReference getSpatialReference() { return spatialReference; }

    public String toJson() { return EsriJson.write(this); }

    public static Geometry fromJson(String json) { return EsriJson.read(json, null); }

    public static Geometry fromJson(String json, SpatialReference sr) { return EsriJson.read(json, sr); }

    /** Value equality within a tolerance. */
    public boolean equals(Geometry other, double tolerance) {
        if (other == null || other.getGeometryType() != getGeometryType()) return false;
        if (!java.util.Objects.equals(spatialReference, other.spatialReference)) return false;
        return Jts.toJts(this).equalsExact(Jts.toJts(other), tolerance);
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof Geometry && equals((Geometry) o, 0);
    }

    @Override public int hashCode() {
        Envelope e = getExtent();
        return getGeometryType().hashCode() * 31 + (isEmpty() ? 0 : Double.hashCode(e.getXMin() + e.getYMax()));
    }

    @Override public String toString() { return toJson(); }
}
