// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.geometry;

public class Envelope extends Geometry {
    private final double xmin, ymin, xmax, ymax;

    public Envelope(double x1, double y1, double x2, double y2, SpatialReference sr) {
        super(sr);
        xmin = Math.min(x1, x2); xmax = Math.max(x1, x2);
        ymin = Math.min(y1, y2); ymax = Math.max(y1, y2);
    }

    public Envelope(Point min, Point max) { this(min.getX(), min.getY(), max.getX(), max.getY(), min.getSpatialReference()); }

    public Envelope(Point center, double width, double height) {
        this(center.getX() - width / 2, center.getY() - height / 2, center.getX() + width / 2, center.getY() + height / 2, center.getSpatialReference());
    }

    public double getXMin() { return xmin; }
    public double getYMin() { return ymin; }
    public double getXMax() { return xmax; }
    public double getYMax() { return ymax; }
    public double getWidth() { return xmax - xmin; }
    public double getHeight() { return ymax - ymin; }

    public Point getCenter() { return new Point((xmin + xmax) / 2, (ymin + ymax) / 2, spatialReference); }

    @Override public GeometryType getGeometryType() { return GeometryType.ENVELOPE; }

    @Override public boolean isEmpty() { return Double.isNaN(xmin) || Double.isNaN(ymin); }

    @Override public Envelope getExtent() { return this; }

    /**
     * This stub keeps no z range, so hasZ is always false here, while the ArcGIS Runtime Envelope
     * can be built with z minimum and maximum values and then reports true.
     */
    @Override public boolean hasZ() { return false; }

    static Envelope empty(SpatialReference sr) { return new Envelope(Double.NaN, Double.NaN, Double.NaN, Double.NaN, sr); }

    /** The envelope of a list of points. */
    static Envelope of(Iterable<Point> pts, SpatialReference sr) {
        double x0 = Double.POSITIVE_INFINITY, y0 = x0, x1 = Double.NEGATIVE_INFINITY, y1 = x1;
        for (Point p : pts) {
            x0 = Math.min(x0, p.getX()); y0 = Math.min(y0, p.getY());
            x1 = Math.max(x1, p.getX()); y1 = Math.max(y1, p.getY());
        }
        return x0 > x1 ? empty(sr) : new Envelope(x0, y0, x1, y1, sr);
    }
}
