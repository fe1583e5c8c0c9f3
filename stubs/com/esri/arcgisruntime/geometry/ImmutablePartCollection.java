// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.geometry;

import java.util.AbstractList;
import java.util.List;

public class ImmutablePartCollection extends AbstractList<ImmutablePart> {
    private final List<ImmutablePart> parts;
    private final SpatialReference sr;

    ImmutablePartCollection(List<ImmutablePart> parts, SpatialReference sr) { this.parts = parts; this.sr = sr; }

    @Override public ImmutablePart get(int i) { return parts.get(i); }
    @Override public int size() { return parts.size(); }
    public SpatialReference getSpatialReference() { return sr; }

    public Iterable<Point> getPartsAsPoints() {
        java.util.List<Point> all = new java.util.ArrayList<>();
        for (ImmutablePart p : parts) all.addAll(p.pts);
        return all;
    }
}
