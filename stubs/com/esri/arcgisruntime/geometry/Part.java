// Stand-in for ArcGIS Runtime Android 100.x (not served): a mutable path or ring, a list of line segments
// over its points.
package com.esri.arcgisruntime.geometry;

import java.util.AbstractList;

public class Part extends AbstractList<Segment> {
    final PointCollection points;

    public Part(SpatialReference sr) { points = new PointCollection(sr); }

    public Part(PointCollection pts) { points = new PointCollection(pts, pts.getSpatialReference()); }

    public Part(Iterable<Segment> segments, SpatialReference sr) {
        points = new PointCollection(sr);
        for (Segment s : segments) {
            if (points.isEmpty()) points.add(s.getStartPoint());
            points.add(s.getEndPoint());
        }
    }

    public SpatialReference getSpatialReference() { return points.getSpatialReference(); }

    @Override public Segment get(int i) { return new LineSegment(points.get(i), points.get(i + 1)); }

    @Override public int size() { return Math.max(0, points.size() - 1); }

    @Override public void clear() { points.clear(); }

    public int getPointCount() { return points.size(); }

    public Point getPoint(int i) { return points.get(i); }

    public Iterable<Point> getPoints() { return new ImmutablePointCollection(points.points, getSpatialReference()); }

    public Point getStartPoint() { return points.isEmpty() ? null : points.get(0); }

    public Point getEndPoint() { return points.isEmpty() ? null : points.get(points.size() - 1); }

    public void addPoint(Point p) { points.add(p); }

    public void addPoint(double x, double y) { points.add(x, y); }

    public void addPoint(double x, double y, double z) { points.add(x, y, z); }

    public void addPoint(int index, Point p) { points.add(index, p); }

    public void setPoint(int index, Point p) { points.set(index, p); }

    public void removePoint(int index) { points.remove(index); }

    /**
     * Always false in this stub, since it stores only points joined by line segments, unlike
     * ArcGIS Runtime, which reports true when the part holds a curve segment.
     */
    public boolean hasCurves() { return false; }
}
