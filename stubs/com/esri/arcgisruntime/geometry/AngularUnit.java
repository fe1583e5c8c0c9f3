// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.geometry;

public class AngularUnit extends Unit {
    private final AngularUnitId id;

    public AngularUnit(AngularUnitId id) { this.id = id; }

    public AngularUnitId getAngularUnitId() { return id; }

    public double convertFromDegrees(double v) { return v / id.degrees; }

    public double convertToDegrees(double v) { return v * id.degrees; }

    @Override public String getName() { return id.name().toLowerCase(); }

    static double degrees(AngularUnit u) { return u == null ? 1 : u.id.degrees; }
}
