// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Multipoint extends Geometry {
    final List<Point> points;

    public Multipoint(PointCollection points) { this(points, points.getSpatialReference()); }

    public Multipoint(Iterable<Point> points) { this(points, Multipart.srOf(points)); }

    public Multipoint(Iterable<Point> pts, SpatialReference sr) {
        super(sr);
        List<Point> l = new ArrayList<>();
        for (Point p : pts) l.add(sr == null || p.getSpatialReference() == sr ? p : p.withSr(sr));
        points = Collections.unmodifiableList(l);
    }

    public ImmutablePointCollection getPoints() { return new ImmutablePointCollection(points, spatialReference); }

    @Override public GeometryType getGeometryType() { return GeometryType.MULTIPOINT; }

    @Override public boolean isEmpty() { return points.isEmpty(); }

    @Override public Envelope getExtent() { return Envelope.of(points, spatialReference); }

    @Override public boolean hasZ() { return !points.isEmpty() && points.get(0).hasZ(); }
}
