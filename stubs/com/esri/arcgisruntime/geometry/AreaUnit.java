// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.geometry;

public class AreaUnit extends Unit {
    private final AreaUnitId id;

    public AreaUnit(AreaUnitId id) { this.id = id; }

    public AreaUnitId getAreaUnitId() { return id; }

    public double convertFromSquareMeters(double v) { return v / id.squareMetres; }

    public double convertToSquareMeters(double v) { return v * id.squareMetres; }

    public double convertTo(AreaUnit to, double v) { return to.convertFromSquareMeters(convertToSquareMeters(v)); }

    @Override public String getName() { return id.name().toLowerCase(); }

    static double squareMetres(AreaUnit u) { return u == null ? 1 : u.id.squareMetres; }
}
