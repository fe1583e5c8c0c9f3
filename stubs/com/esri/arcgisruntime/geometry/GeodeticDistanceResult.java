// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.geometry;

public final class GeodeticDistanceResult {
    private final double distance, azimuth1, azimuth2;
    private final LinearUnit distanceUnit;
    private final AngularUnit azimuthUnit;

    GeodeticDistanceResult(double distance, LinearUnit du, double az1, double az2, AngularUnit au) {
        this.distance = distance; distanceUnit = du; azimuth1 = az1; azimuth2 = az2; azimuthUnit = au;
    }

    public double getDistance() { return distance; }
    public LinearUnit getDistanceUnit() { return distanceUnit; }
    public double getAzimuth1() { return azimuth1; }
    public double getAzimuth2() { return azimuth2; }
    public AngularUnit getAzimuthUnit() { return azimuthUnit; }
}
