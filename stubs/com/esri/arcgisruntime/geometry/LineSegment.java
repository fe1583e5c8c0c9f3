// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.geometry;

public class LineSegment extends Segment {
    public LineSegment(Point start, Point end) { super(start, end); }

    public LineSegment(double x1, double y1, double x2, double y2, SpatialReference sr) { super(new Point(x1, y1, sr), new Point(x2, y2, sr)); }

    public double getLength() { return Math.hypot(end.getX() - start.getX(), end.getY() - start.getY()); }
}
