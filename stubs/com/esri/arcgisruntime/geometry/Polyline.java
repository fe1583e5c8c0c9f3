// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Polyline extends Multipart {
    Polyline(List<List<Point>> parts, SpatialReference sr) { super(parts, sr, false); }

    public Polyline(PointCollection points) { this(points, points.getSpatialReference()); }

    public Polyline(Iterable<Point> points) { this(points, srOf(points)); }

    public Polyline(Iterable<Point> points, SpatialReference sr) { this(one(points), sr); }

    public Polyline(Part part) { this(new PartCollection(part)); }

    public Polyline(PartCollection parts) { this(fromPartCollection(parts), parts.getSpatialReference()); }

    static List<List<Point>> one(Iterable<Point> pts) {
        List<Point> l = new ArrayList<>();
        for (Point p : pts) l.add(p);
        return Collections.singletonList(l);
    }

    @Override public GeometryType getGeometryType() { return GeometryType.POLYLINE; }
}
