// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.geometry;

public abstract class Segment {
    final Point start, end;

    Segment(Point start, Point end) { this.start = start; this.end = end; }

    public Point getStartPoint() { return start; }
    public Point getEndPoint() { return end; }
    public SpatialReference getSpatialReference() { return start.getSpatialReference(); }
    public boolean isClosed() { return start.getX() == end.getX() && start.getY() == end.getY(); }
    public boolean isCurve() { return false; }
}
