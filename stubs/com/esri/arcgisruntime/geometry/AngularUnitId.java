// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.geometry;

public enum AngularUnitId {
    DEGREES(1), MINUTES(1 / 60.0), SECONDS(1 / 3600.0), GRADS(0.9), RADIANS(180 / Math.PI), OTHER(1);

    final double degrees;

    AngularUnitId(double d) { degrees = d; }
}
