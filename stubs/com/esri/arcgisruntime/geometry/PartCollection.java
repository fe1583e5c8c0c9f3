// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.geometry;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class PartCollection extends AbstractList<Part> {
    private final SpatialReference sr;
    final List<Part> parts = new ArrayList<>();

    public PartCollection(SpatialReference sr) { this.sr = sr; }

    public PartCollection(Part part) { this(part.getSpatialReference()); add(part); }

    public PartCollection(Iterable<Part> parts) { this(parts, null); }

    public PartCollection(Iterable<Part> parts, SpatialReference sr) {
        SpatialReference s = sr;
        if (s == null) for (Part p : parts) { s = p.getSpatialReference(); break; }
        this.sr = s;
        for (Part p : parts) add(p);
    }

    public SpatialReference getSpatialReference() { return sr; }

    @Override public Part get(int i) { return parts.get(i); }
    @Override public int size() { return parts.size(); }
    @Override public Part set(int i, Part p) { return parts.set(i, p); }
    @Override public void add(int i, Part p) { parts.add(i, p); }
    @Override public Part remove(int i) { return parts.remove(i); }

    public void addPart(Part p) { add(p); }
}
