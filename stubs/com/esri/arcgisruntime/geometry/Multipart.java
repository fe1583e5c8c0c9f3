// Stand-in for ArcGIS Runtime Android 100.x (not served): the paths of a polyline or the rings of a polygon
// (rings kept without a repeated closing point).
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Multipart extends Geometry {
    final List<List<Point>> parts;

    Multipart(List<List<Point>> parts, SpatialReference sr, boolean ring) {
        super(sr);
        List<List<Point>> own = new ArrayList<>();
        for (List<Point> p : parts) {
            List<Point> c = new ArrayList<>(p.size());
            for (Point q : p) c.add(sr == null || q.getSpatialReference() == sr ? q : q.withSr(sr));
            if (ring && c.size() > 1 && same(c.get(0), c.get(c.size() - 1))) c.remove(c.size() - 1);
            if (!c.isEmpty()) own.add(Collections.unmodifiableList(c));
        }
        this.parts = Collections.unmodifiableList(own);
    }

    static boolean same(Point a, Point b) { return a.getX() == b.getX() && a.getY() == b.getY(); }

    static List<List<Point>> fromPartCollection(PartCollection pc) {
        List<List<Point>> l = new ArrayList<>();
        for (Part p : pc) l.add(new ArrayList<>(p.points));
        return l;
    }

    static SpatialReference srOf(Iterable<Point> pts) {
        for (Point p : pts) return p.getSpatialReference();
        return null;
    }

    public ImmutablePartCollection getParts() {
        List<ImmutablePart> l = new ArrayList<>();
        for (List<Point> p : parts) l.add(new ImmutablePart(p, spatialReference, this instanceof Polygon));
        return new ImmutablePartCollection(l, spatialReference);
    }

    @Override public boolean isEmpty() { return parts.isEmpty(); }

    @Override public Envelope getExtent() {
        List<Point> all = new ArrayList<>();
        for (List<Point> p : parts) all.addAll(p);
        return Envelope.of(all, spatialReference);
    }

    @Override public boolean hasZ() {
        for (List<Point> p : parts) for (Point q : p) return q.hasZ();
        return false;
    }
}
