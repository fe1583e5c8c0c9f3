// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.geometry;

import java.util.List;

public abstract class MultipartBuilder extends GeometryBuilder {
    PartCollection parts;

    MultipartBuilder(SpatialReference sr) { super(sr); parts = new PartCollection(sr); }

    public PartCollection getParts() { return parts; }

    public void setParts(PartCollection p) { parts = p; sr = p.getSpatialReference(); }

    public int addPart(Part p) { parts.add(p); return parts.size() - 1; }

    public int addPart(PointCollection p) { return addPart(new Part(p)); }

    /** Adds a point to the last part, starting one if there is none. */
    public void addPoint(Point p) {
        if (parts.isEmpty()) parts.add(new Part(sr));
        parts.get(parts.size() - 1).addPoint(p);
    }

    public void addPoint(double x, double y) { addPoint(new Point(x, y, sr)); }

    public void addPoint(double x, double y, double z) { addPoint(new Point(x, y, z, sr)); }

    @Override public boolean isEmpty() {
        for (Part p : parts) if (p.getPointCount() > 0) return false;
        return true;
    }

    @Override public void replaceGeometry(Geometry g) {
        parts = new PartCollection(g == null ? sr : g.getSpatialReference());
        if (g instanceof Multipart) {
            for (List<Point> l : ((Multipart) g).parts) {
                Part p = new Part(g.getSpatialReference());
                for (Point q : l) p.addPoint(q);
                parts.add(p);
            }
        }
        if (g != null) sr = g.getSpatialReference();
    }
}
