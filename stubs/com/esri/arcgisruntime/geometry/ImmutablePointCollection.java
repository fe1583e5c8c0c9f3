// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.geometry;

import java.util.AbstractList;
import java.util.List;

public class ImmutablePointCollection extends AbstractList<Point> {
    private final List<Point> points;
    private final SpatialReference sr;

    ImmutablePointCollection(List<Point> points, SpatialReference sr) { this.points = points; this.sr = sr; }

    @Override public Point get(int i) { return points.get(i); }
    @Override public int size() { return points.size(); }
    public SpatialReference getSpatialReference() { return sr; }
}
