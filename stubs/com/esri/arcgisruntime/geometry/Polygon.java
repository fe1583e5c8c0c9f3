// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.List;

public class Polygon extends Multipart {
    Polygon(List<List<Point>> parts, SpatialReference sr) { super(parts, sr, true); }

    public Polygon(PointCollection points) { this(points, points.getSpatialReference()); }

    public Polygon(Iterable<Point> points) { this(points, srOf(points)); }

    public Polygon(Iterable<Point> points, SpatialReference sr) { this(Polyline.one(points), sr); }

    public Polygon(Part part) { this(new PartCollection(part)); }

    public Polygon(PartCollection parts) { this(fromPartCollection(parts), parts.getSpatialReference()); }

    @Override public GeometryType getGeometryType() { return GeometryType.POLYGON; }

    /** The rings as closed paths. */
    public Polyline toPolyline() {
        List<List<Point>> l = new ArrayList<>();
        for (List<Point> r : parts) {
            List<Point> c = new ArrayList<>(r);
            c.add(r.get(0));
            l.add(c);
        }
        return new Polyline(l, spatialReference);
    }
}
