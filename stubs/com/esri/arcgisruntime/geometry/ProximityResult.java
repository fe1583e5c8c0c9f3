// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.geometry;

public final class ProximityResult {
    private final Point coordinate;
    private final double distance;
    private final int partIndex, pointIndex;

    ProximityResult(Point c, double d, int part, int point) { coordinate = c; distance = d; partIndex = part; pointIndex = point; }

    public Point getCoordinate() { return coordinate; }
    public double getDistance() { return distance; }
    public int getPartIndex() { return partIndex; }
    public int getPointIndex() { return pointIndex; }
}
