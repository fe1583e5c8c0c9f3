// Stand-in for ArcGIS Runtime Android 100.x (not served): a read-only path or ring of a polyline or polygon.
package com.esri.arcgisruntime.geometry;

import java.util.AbstractList;
import java.util.List;

public class ImmutablePart extends AbstractList<Segment> {
    final List<Point> pts;
    private final SpatialReference sr;
    private final boolean ring;

    ImmutablePart(List<Point> pts, SpatialReference sr, boolean ring) { this.pts = pts; this.sr = sr; this.ring = ring; }

    /** Segments; a ring's closing segment is included. */
    @Override public Segment get(int i) { return new LineSegment(pts.get(i), pts.get((i + 1) % pts.size())); }

    @Override public int size() { return pts.size() < 2 ? 0 : ring ? pts.size() : pts.size() - 1; }

    public int getPointCount() { return pts.size(); }

    public Point getPoint(int i) { return pts.get(i); }

    public Iterable<Point> getPoints() { return new ImmutablePointCollection(pts, sr); }

    public Point getStartPoint() { return pts.isEmpty() ? null : pts.get(0); }

    public Point getEndPoint() { return pts.isEmpty() ? null : ring ? pts.get(0) : pts.get(pts.size() - 1); }

    public SpatialReference getSpatialReference() { return sr; }

    /**
     * Always false in this stub, which holds only line segments, unlike ArcGIS Runtime, which
     * reports true when the part contains a curve segment.
     */
    public boolean hasCurves() { return false; }
}
