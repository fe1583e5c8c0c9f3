// Stand-in for ArcGIS Runtime Android 100.x (not served): geometry operations. Planar operations and
// predicates go through JTS; projection by formula (see SpatialReference); geodetic length, distance and
// area on the WGS84 ellipsoid (see Geodesy). A second operand in another spatial reference is projected to
// the first one's.
package com.esri.arcgisruntime.geometry;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.operation.buffer.BufferOp;
import org.locationtech.jts.operation.linemerge.LineMerger;
import org.locationtech.jts.operation.polygonize.Polygonizer;
import org.locationtech.jts.operation.union.UnaryUnionOp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class GeometryEngine {
    private GeometryEngine() {}

    // ---------- projection ----------

    public static Geometry project(Geometry g, SpatialReference to) {
        if (g == null || to == null) return g;
        SpatialReference from = g.getSpatialReference();
        if (from == null || from.equals(to)) return g;
        switch (g.getGeometryType()) {
            case POINT: {
                Point p = (Point) g;
                if (p.isEmpty()) return new Point(Double.NaN, Double.NaN, to);
                return pt(p, from, to);
            }
            case ENVELOPE: {
                Envelope e = (Envelope) g;
                if (e.isEmpty()) return Envelope.empty(to);
                List<Point> pts = new ArrayList<>();
                for (int i = 0; i <= 8; i++) for (int j = 0; j <= 8; j++)
                    if (i == 0 || i == 8 || j == 0 || j == 8)
                        pts.add(pt(new Point(e.getXMin() + e.getWidth() * i / 8, e.getYMin() + e.getHeight() * j / 8, from), from, to));
                return Envelope.of(pts, to);
            }
            case MULTIPOINT: {
                List<Point> l = new ArrayList<>();
                for (Point p : ((Multipoint) g).points) l.add(pt(p, from, to));
                return new Multipoint(l, to);
            }
            default: {
                List<List<Point>> parts = new ArrayList<>();
                for (List<Point> part : ((Multipart) g).parts) {
                    List<Point> l = new ArrayList<>();
                    for (Point p : part) l.add(pt(p, from, to));
                    parts.add(l);
                }
                return g instanceof Polygon ? new Polygon(parts, to) : new Polyline(parts, to);
            }
        }
    }

    private static Point pt(Point p, SpatialReference from, SpatialReference to) {
        double[] ll = from.toLonLat(p.getX(), p.getY());
        double[] xy = to.fromLonLat(ll[0], ll[1]);
        return new Point(xy[0], xy[1], p.hasZ() ? p.getZ() : Double.NaN, p.hasM() ? p.getM() : Double.NaN, to);
    }

    private static Geometry same(Geometry a, Geometry b) {
        return b == null || a == null || a.getSpatialReference() == null ? b : project(b, a.getSpatialReference());
    }

    private static org.locationtech.jts.geom.Geometry j(Geometry g) { return Jts.toJts(g); }

    private static Geometry back(org.locationtech.jts.geom.Geometry r, Geometry like, int dim) { return Jts.fromJts(r, like.getSpatialReference(), dim); }

    // ---------- measures ----------

    public static double area(Geometry g) { return Jts.dim(g) == 2 ? Jts.toJts(g).getArea() : 0; }

    public static double length(Geometry g) {
        if (g instanceof Polygon) return Jts.toJts(((Polygon) g).toPolyline()).getLength();
        return Jts.toJts(g).getLength();
    }

    public static double distanceBetween(Geometry a, Geometry b) { return j(a).distance(j(same(a, b))); }

    private static Geometry lonLat(Geometry g) {
        SpatialReference sr = g.getSpatialReference();
        return sr == null || sr.isGeographic() ? g : project(g, SpatialReferences.getWgs84());
    }

    /**
     * The curveType argument is ignored here, so every segment is measured as a geodesic, whereas
     * ArcGIS Runtime measures along the chosen curve type, for example along rhumb lines for
     * LOXODROME.
     */
    public static double lengthGeodetic(Geometry g, LinearUnit unit, GeodeticCurveType curveType) {
        if (g == null || g.isEmpty()) return 0;
        if (g instanceof Envelope) g = polygonOf((Envelope) g);
        if (!(g instanceof Multipart)) return 0;
        boolean ring = g instanceof Polygon;
        double s = 0;
        for (List<Point> part : ((Multipart) lonLat(g)).parts) {
            int n = part.size();
            for (int i = 0; i + 1 < n || (ring && n > 2 && i < n); i++) {
                Point a = part.get(i), b = part.get((i + 1) % n);
                s += Geodesy.inverse(a.getX(), a.getY(), b.getX(), b.getY())[0];
            }
        }
        return s / LinearUnit.metres(unit);
    }

    /**
     * The curveType argument is ignored here as well, and ring edges are always treated as
     * geodesics, unlike ArcGIS Runtime, which computes the area for the requested curve type.
     */
    public static double areaGeodetic(Geometry g, AreaUnit unit, GeodeticCurveType curveType) {
        if (g == null || g.isEmpty() || Jts.dim(g) != 2) return 0;
        org.locationtech.jts.geom.Geometry p = Jts.toJts(lonLat(g));
        double s = 0;
        for (int i = 0; i < p.getNumGeometries(); i++) {
            org.locationtech.jts.geom.Polygon poly = (org.locationtech.jts.geom.Polygon) p.getGeometryN(i);
            s += ring(poly.getExteriorRing());
            for (int h = 0; h < poly.getNumInteriorRing(); h++) s -= ring(poly.getInteriorRingN(h));
        }
        return s / AreaUnit.squareMetres(unit);
    }

    private static double ring(LineString r) {
        Coordinate[] cs = r.getCoordinates();
        int n = cs.length - 1;
        double[] lon = new double[n], lat = new double[n];
        for (int i = 0; i < n; i++) { lon[i] = cs[i].x; lat[i] = cs[i].y; }
        return Geodesy.ringArea(lon, lat);
    }

    /**
     * The curveType argument is ignored, so the distance and both azimuths always come from the
     * geodesic solution, whereas ArcGIS Runtime computes them along the requested curve type.
     */
    public static GeodeticDistanceResult distanceGeodetic(Point p1, Point p2, LinearUnit distanceUnit, AngularUnit azimuthUnit, GeodeticCurveType curveType) {
        Point a = (Point) lonLat(p1), b = (Point) lonLat(p2);
        double[] r = Geodesy.inverse(a.getX(), a.getY(), b.getX(), b.getY());
        double k = AngularUnit.degrees(azimuthUnit);
        return new GeodeticDistanceResult(r[0] / LinearUnit.metres(distanceUnit), distanceUnit, r[1] / k, r[2] / k, azimuthUnit);
    }

    // ---------- constructive operations ----------

    public static Polygon buffer(Geometry g, double distance) {
        return (Polygon) back(BufferOp.bufferOp(j(g), distance), g, 2);
    }

    public static Geometry union(Geometry a, Geometry b) {
        List<Geometry> l = new ArrayList<>();
        l.add(a);
        l.add(b);
        return union(l);
    }

    public static Geometry union(Iterable<Geometry> geometries) {
        List<org.locationtech.jts.geom.Geometry> l = new ArrayList<>();
        Geometry first = null;
        int dim = -1;
        for (Geometry g : geometries) {
            if (g == null) continue;
            if (first == null) first = g;
            l.add(Jts.valid(same(first, g)));
            dim = Math.max(dim, Jts.dim(g));
        }
        if (first == null) throw new IllegalArgumentException("no geometries");
        return back(UnaryUnionOp.union(l), first, dim);
    }

    public static Geometry intersection(Geometry a, Geometry b) {
        Geometry bb = same(a, b);
        return back(Jts.valid(a).intersection(Jts.valid(bb)), a, Math.min(Jts.dim(a), Jts.dim(bb)));
    }

    public static Geometry difference(Geometry a, Geometry b) {
        return back(Jts.valid(a).difference(Jts.valid(same(a, b))), a, Jts.dim(a));
    }

    public static Geometry simplify(Geometry g) {
        if (g == null) return null;
        switch (Jts.dim(g)) {
            case 2: return back(Jts.valid(g), g, 2);
            case 1: {
                org.locationtech.jts.geom.Geometry n = j(g).union();
                LineMerger m = new LineMerger();
                m.add(n);
                @SuppressWarnings("unchecked") Collection<LineString> ls = m.getMergedLineStrings();
                return back(Jts.F.buildGeometry(ls), g, 1);
            }
            default:
                return g instanceof Multipoint ? back(j(g).union(), g, 0) : g;
        }
    }

    public static Envelope combineExtents(Geometry a, Geometry b) {
        List<Geometry> l = new ArrayList<>();
        l.add(a);
        l.add(b);
        return combineExtents(l);
    }

    public static Envelope combineExtents(Iterable<Geometry> geometries) {
        List<Point> pts = new ArrayList<>();
        SpatialReference sr = null;
        for (Geometry g : geometries) {
            if (g == null || g.isEmpty()) continue;
            if (sr == null) sr = g.getSpatialReference();
            Envelope e = (Envelope) project(g.getExtent(), sr);
            pts.add(new Point(e.getXMin(), e.getYMin()));
            pts.add(new Point(e.getXMax(), e.getYMax()));
        }
        return Envelope.of(pts, sr);
    }

    /**
     * Cuts a polyline or polygon with a polyline: the first result holds the parts left of the cutter, the
     * second those right of it. An empty list means the cutter did not cut.
     */
    public static List<Geometry> cut(Geometry g, Polyline cutter) {
        Polyline c = (Polyline) same(g, cutter);
        org.locationtech.jts.geom.Geometry jc = j(c);
        List<org.locationtech.jts.geom.Geometry> pieces = new ArrayList<>();
        int dim = Jts.dim(g);
        if (dim == 2) {
            org.locationtech.jts.geom.Geometry poly = Jts.valid(g);
            Polygonizer pz = new Polygonizer();
            pz.add(poly.getBoundary().union(jc));
            @SuppressWarnings("unchecked") Collection<org.locationtech.jts.geom.Polygon> ps = pz.getPolygons();
            for (org.locationtech.jts.geom.Polygon p : ps)
                if (poly.contains(p.getInteriorPoint())) pieces.add(p);
        } else if (dim == 1) {
            org.locationtech.jts.geom.Geometry d = j(g).difference(jc);
            for (int i = 0; i < d.getNumGeometries(); i++) pieces.add(d.getGeometryN(i));
        }
        List<Geometry> out = new ArrayList<>();
        if (pieces.size() < 2) return out;
        List<org.locationtech.jts.geom.Geometry> left = new ArrayList<>(), right = new ArrayList<>();
        for (org.locationtech.jts.geom.Geometry p : pieces) (side(p, c) ? left : right).add(p);
        if (left.isEmpty() || right.isEmpty()) return out;
        out.add(back(UnaryUnionOp.union(left), g, dim));
        out.add(back(UnaryUnionOp.union(right), g, dim));
        return out;
    }

    /** True when the piece lies left of the nearest cutter segment. */
    private static boolean side(org.locationtech.jts.geom.Geometry piece, Polyline cutter) {
        Coordinate q = piece.getDimension() == 2 ? piece.getInteriorPoint().getCoordinate()
                : new org.locationtech.jts.linearref.LengthIndexedLine(piece).extractPoint(piece.getLength() / 2);
        double best = Double.MAX_VALUE, cross = 0;
        for (List<Point> part : cutter.parts)
            for (int i = 0; i + 1 < part.size(); i++) {
                Coordinate a = Jts.c(part.get(i)), b = Jts.c(part.get(i + 1));
                double d = org.locationtech.jts.algorithm.Distance.pointToSegment(q, a, b);
                if (d < best) { best = d; cross = (b.x - a.x) * (q.y - a.y) - (b.y - a.y) * (q.x - a.x); }
            }
        return cross > 0;
    }

    // ---------- proximity ----------

    public static ProximityResult nearestCoordinate(Geometry g, Point p) { return nearest(g, p, false); }

    public static ProximityResult nearestVertex(Geometry g, Point p) { return nearest(g, p, true); }

    private static ProximityResult nearest(Geometry g, Point pt, boolean vertexOnly) {
        if (g == null || g.isEmpty()) return null;
        Point p = (Point) same(g, pt);
        List<List<Point>> parts = new ArrayList<>();
        boolean ring = false;
        if (g instanceof Multipart) { parts = ((Multipart) g).parts; ring = g instanceof Polygon; }
        else if (g instanceof Multipoint) parts.add(((Multipoint) g).points);
        else if (g instanceof Point) parts.add(java.util.Collections.singletonList((Point) g));
        else { parts = ((Polygon) Jts.fromJts(Jts.toJts(g), g.getSpatialReference(), 2)).parts; ring = true; }
        double best = Double.MAX_VALUE;
        Point bp = null;
        int bPart = -1, bIdx = -1;
        for (int k = 0; k < parts.size(); k++) {
            List<Point> part = parts.get(k);
            int n = part.size();
            for (int i = 0; i < n; i++) {
                Point a = part.get(i);
                double d = Math.hypot(a.getX() - p.getX(), a.getY() - p.getY());
                if (d < best) { best = d; bp = a; bPart = k; bIdx = i; }
                if (vertexOnly || (i + 1 >= n && !(ring && n > 2))) continue;
                Point b = part.get((i + 1) % n);
                double dx = b.getX() - a.getX(), dy = b.getY() - a.getY(), len2 = dx * dx + dy * dy;
                if (len2 == 0) continue;
                double t = ((p.getX() - a.getX()) * dx + (p.getY() - a.getY()) * dy) / len2;
                if (t <= 0 || t >= 1) continue;
                double x = a.getX() + t * dx, y = a.getY() + t * dy, e = Math.hypot(x - p.getX(), y - p.getY());
                if (e < best) { best = e; bp = new Point(x, y, g.getSpatialReference()); bPart = k; bIdx = i; }
            }
        }
        if (!vertexOnly && g instanceof Polygon && Jts.valid(g).covers(Jts.toJts(p))) return new ProximityResult(p, 0, bPart, bIdx);
        return new ProximityResult(bp, best, bPart, bIdx);
    }

    // ---------- relations ----------

    public static boolean contains(Geometry a, Geometry b) { return Jts.valid(a).contains(Jts.valid(same(a, b))); }

    public static boolean within(Geometry a, Geometry b) { return Jts.valid(a).within(Jts.valid(same(a, b))); }

    public static boolean intersects(Geometry a, Geometry b) { return Jts.valid(a).intersects(Jts.valid(same(a, b))); }

    public static boolean crosses(Geometry a, Geometry b) { return Jts.valid(a).crosses(Jts.valid(same(a, b))); }

    public static boolean disjoint(Geometry a, Geometry b) { return Jts.valid(a).disjoint(Jts.valid(same(a, b))); }

    public static boolean touches(Geometry a, Geometry b) { return Jts.valid(a).touches(Jts.valid(same(a, b))); }

    public static boolean overlaps(Geometry a, Geometry b) { return Jts.valid(a).overlaps(Jts.valid(same(a, b))); }

    public static boolean equals(Geometry a, Geometry b) { return Jts.valid(a).equalsTopo(Jts.valid(same(a, b))); }

    static Polygon polygonOf(Envelope e) { return (Polygon) Jts.fromJts(Jts.toJts(e), e.getSpatialReference(), 2); }
}
