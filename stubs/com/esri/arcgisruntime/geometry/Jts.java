// Stand-in for ArcGIS Runtime Android 100.x (not served): conversion between these geometries and JTS
// (internal to the stand-in). Polygon rings are grouped by nesting (even depth = outer ring, odd = hole);
// JTS results come back with outer rings clockwise and holes counter-clockwise, as Esri stores them.
package com.esri.arcgisruntime.geometry;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.PrecisionModel;
import org.locationtech.jts.geom.util.GeometryFixer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Jts {
    public static final GeometryFactory F = new GeometryFactory(new PrecisionModel(), 0);

    private Jts() {}

    static Coordinate c(Point p) { return p.hasZ() ? new Coordinate(p.getX(), p.getY(), p.getZ()) : new Coordinate(p.getX(), p.getY()); }

    static Coordinate[] coords(List<Point> pts, boolean close) {
        List<Coordinate> l = new ArrayList<>();
        for (Point p : pts) l.add(c(p));
        if (close && !l.isEmpty() && !l.get(0).equals2D(l.get(l.size() - 1))) l.add(l.get(0).copy());
        return l.toArray(new Coordinate[0]);
    }

    public static org.locationtech.jts.geom.Geometry toJts(Geometry g) {
        if (g == null) return F.createGeometryCollection();
        switch (g.getGeometryType()) {
            case POINT:
                return g.isEmpty() ? F.createPoint() : F.createPoint(c((Point) g));
            case ENVELOPE: {
                Envelope e = (Envelope) g;
                if (e.isEmpty()) return F.createPolygon();
                return F.toGeometry(new org.locationtech.jts.geom.Envelope(e.getXMin(), e.getXMax(), e.getYMin(), e.getYMax()));
            }
            case MULTIPOINT: {
                List<Point> pts = ((Multipoint) g).points;
                org.locationtech.jts.geom.Point[] a = new org.locationtech.jts.geom.Point[pts.size()];
                for (int i = 0; i < a.length; i++) a[i] = F.createPoint(c(pts.get(i)));
                return F.createMultiPoint(a);
            }
            case POLYLINE: {
                List<LineString> ls = new ArrayList<>();
                for (List<Point> p : ((Multipart) g).parts) {
                    Coordinate[] cs = coords(p, false);
                    if (cs.length == 1) cs = new Coordinate[]{cs[0], cs[0].copy()};
                    ls.add(F.createLineString(cs));
                }
                return ls.size() == 1 ? ls.get(0) : F.createMultiLineString(ls.toArray(new LineString[0]));
            }
            case POLYGON:
                return polygon(((Multipart) g).parts);
            default:
                return F.createGeometryCollection();
        }
    }

    private static org.locationtech.jts.geom.Geometry polygon(List<List<Point>> parts) {
        List<LinearRing> rings = new ArrayList<>();
        for (List<Point> p : parts) {
            Coordinate[] cs = coords(p, true);
            if (cs.length >= 4) rings.add(F.createLinearRing(cs));
        }
        final double[] area = new double[rings.size()];
        Integer[] order = new Integer[rings.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
            area[i] = Math.abs(org.locationtech.jts.algorithm.Area.ofRing(rings.get(i).getCoordinateSequence()));
        }
        Arrays.sort(order, (a, b) -> Double.compare(area[b], area[a]));
        int n = order.length;
        int[] parent = new int[n], depth = new int[n];
        List<org.locationtech.jts.geom.Polygon> filled = new ArrayList<>();
        for (int k = 0; k < n; k++) filled.add(F.createPolygon(rings.get(order[k])));
        for (int k = 0; k < n; k++) {
            parent[k] = -1;
            org.locationtech.jts.geom.Point probe = F.createPoint(rings.get(order[k]).getCoordinateN(0));
            for (int j = k - 1; j >= 0; j--) {
                if (filled.get(j).covers(probe) && filled.get(j).getEnvelopeInternal().covers(filled.get(k).getEnvelopeInternal())) {
                    parent[k] = j;
                    depth[k] = depth[j] + 1;
                    break;
                }
            }
        }
        List<org.locationtech.jts.geom.Polygon> polys = new ArrayList<>();
        int[] polyIndex = new int[n];
        List<List<LinearRing>> holes = new ArrayList<>();
        for (int k = 0; k < n; k++) {
            if (depth[k] % 2 == 0) { polyIndex[k] = holes.size(); holes.add(new ArrayList<>()); }
            else holes.get(polyIndex[parent[k]]).add(rings.get(order[k]));
        }
        for (int k = 0; k < n; k++)
            if (depth[k] % 2 == 0)
                polys.add(F.createPolygon(rings.get(order[k]), holes.get(polyIndex[k]).toArray(new LinearRing[0])));
        if (polys.size() == 1) return polys.get(0);
        return F.createMultiPolygon(polys.toArray(new org.locationtech.jts.geom.Polygon[0]));
    }

    /** A valid version of the geometry for overlay operations. */
    public static org.locationtech.jts.geom.Geometry valid(Geometry g) {
        org.locationtech.jts.geom.Geometry j = toJts(g);
        return j.isValid() ? j : GeometryFixer.fix(j);
    }

    private static Point p(Coordinate c, SpatialReference sr) {
        return Double.isNaN(c.getZ()) ? new Point(c.x, c.y, sr) : new Point(c.x, c.y, c.getZ(), sr);
    }

    private static List<Point> pts(Coordinate[] cs, SpatialReference sr) {
        List<Point> l = new ArrayList<>(cs.length);
        for (Coordinate c : cs) l.add(p(c, sr));
        return l;
    }

    /** Converts back; dimension (0,1,2) picks the type of an empty or mixed result (-1: from the result). */
    public static Geometry fromJts(org.locationtech.jts.geom.Geometry g, SpatialReference sr, int dimension) {
        int dim = dimension >= 0 ? dimension : g == null || g.isEmpty() ? 2 : g.getDimension();
        List<org.locationtech.jts.geom.Geometry> items = new ArrayList<>();
        if (g != null) flatten(g, items);
        List<org.locationtech.jts.geom.Geometry> keep = new ArrayList<>();
        int best = -1;
        for (org.locationtech.jts.geom.Geometry i : items) if (!i.isEmpty()) best = Math.max(best, i.getDimension());
        if (dimension < 0 && best >= 0) dim = best;
        for (org.locationtech.jts.geom.Geometry i : items) if (!i.isEmpty() && i.getDimension() == dim) keep.add(i);
        if (dim == 0) {
            List<Point> l = new ArrayList<>();
            for (org.locationtech.jts.geom.Geometry i : keep) l.add(p(i.getCoordinate(), sr));
            if (l.size() == 1 && g instanceof org.locationtech.jts.geom.Point) return l.get(0);
            if (l.isEmpty() && g instanceof org.locationtech.jts.geom.Point) return new Point(Double.NaN, Double.NaN, sr);
            return new Multipoint(l, sr);
        }
        List<List<Point>> parts = new ArrayList<>();
        if (dim == 1) {
            for (org.locationtech.jts.geom.Geometry i : keep) parts.add(pts(i.getCoordinates(), sr));
            return new Polyline(parts, sr);
        }
        for (org.locationtech.jts.geom.Geometry i : keep) {
            org.locationtech.jts.geom.Polygon poly = (org.locationtech.jts.geom.Polygon) i;
            parts.add(ring(poly.getExteriorRing().getCoordinates(), false, sr));
            for (int h = 0; h < poly.getNumInteriorRing(); h++) parts.add(ring(poly.getInteriorRingN(h).getCoordinates(), true, sr));
        }
        return new Polygon(parts, sr);
    }

    private static List<Point> ring(Coordinate[] cs, boolean hole, SpatialReference sr) {
        List<Point> l = pts(cs, sr);
        if (Orientation.isCCW(cs) != hole) Collections.reverse(l);
        return l;
    }

    private static void flatten(org.locationtech.jts.geom.Geometry g, List<org.locationtech.jts.geom.Geometry> out) {
        if (g instanceof org.locationtech.jts.geom.GeometryCollection) {
            for (int i = 0; i < g.getNumGeometries(); i++) flatten(g.getGeometryN(i), out);
        } else out.add(g);
    }

    static int dim(Geometry g) { return g.getGeometryType() == GeometryType.ENVELOPE ? 2 : g.getDimension(); }

}
