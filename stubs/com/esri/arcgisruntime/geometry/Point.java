// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.geometry;

public class Point extends Geometry {
    private final double x, y, z, m;

    public Point(double x, double y) { this(x, y, Double.NaN, null); }

    public Point(double x, double y, SpatialReference sr) { this(x, y, Double.NaN, sr); }

    public Point(double x, double y, double z) { this(x, y, z, null); }

    public Point(double x, double y, double z, SpatialReference sr) { this(x, y, z, Double.NaN, sr); }

    public Point(double x, double y, double z, double m, SpatialReference sr) {
        super(sr);
        this.x = x; this.y = y; this.z = z; this.m = m;
    }

    public static Point createWithM(double x, double y, double m, SpatialReference sr) { return new Point(x, y, Double.NaN, m, sr); }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return Double.isNaN(z) ? 0 : z; }
    public double getM() { return Double.isNaN(m) ? 0 : m; }

    @Override public boolean hasZ() { return !Double.isNaN(z); }
    @Override public boolean hasM() { return !Double.isNaN(m); }

    @Override public GeometryType getGeometryType() { return GeometryType.POINT; }

    @Override public boolean isEmpty() { return Double.isNaN(x) || Double.isNaN(y); }

    @Override public Envelope getExtent() { return new Envelope(x, y, x, y, spatialReference); }

    Point withSr(SpatialReference sr) { return new Point(x, y, z, m, sr); }
}
