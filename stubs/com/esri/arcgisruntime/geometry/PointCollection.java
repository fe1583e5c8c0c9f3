// Stand-in for ArcGIS Runtime Android 100.x (not served): a mutable list of points in one spatial reference.
package com.esri.arcgisruntime.geometry;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class PointCollection extends AbstractList<Point> {
    private final SpatialReference sr;
    final List<Point> points = new ArrayList<>();

    public PointCollection(SpatialReference sr) { this.sr = sr; }

    public PointCollection(Iterable<Point> pts) { this(pts, null); }

    public PointCollection(Iterable<Point> pts, SpatialReference sr) {
        SpatialReference s = sr;
        if (s == null) for (Point p : pts) { s = p.getSpatialReference(); break; }
        this.sr = s;
        for (Point p : pts) add(p);
    }

    public SpatialReference getSpatialReference() { return sr; }

    @Override public Point get(int i) { return points.get(i); }

    @Override public int size() { return points.size(); }

    @Override public Point set(int i, Point p) { return points.set(i, own(p)); }

    @Override public void add(int i, Point p) { points.add(i, own(p)); }

    @Override public Point remove(int i) { return points.remove(i); }

    @Override public void clear() { points.clear(); }

    public void add(double x, double y) { add(new Point(x, y, sr)); }

    public void add(double x, double y, double z) { add(new Point(x, y, z, sr)); }

    public void add(int i, double x, double y) { add(i, new Point(x, y, sr)); }

    private Point own(Point p) {
        if (p == null) throw new IllegalArgumentException("point is null");
        return sr == null || p.getSpatialReference() == sr ? p : p.withSr(sr);
    }
}
