// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.geometry;

public class LinearUnit extends Unit {
    private final LinearUnitId id;

    public LinearUnit(LinearUnitId id) { this.id = id; }

    public LinearUnitId getLinearUnitId() { return id; }

    public double convertFromMeters(double v) { return v / id.metres; }

    public double convertToMeters(double v) { return v * id.metres; }

    public double convertTo(LinearUnit to, double v) { return to.convertFromMeters(convertToMeters(v)); }

    @Override public String getName() { return id.name().toLowerCase(); }

    static double metres(LinearUnit u) { return u == null ? 1 : u.id.metres; }
}
