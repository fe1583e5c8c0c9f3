// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.geometry;

public abstract class Unit {
    public abstract String getName();

    /**
     * Unless a subclass overrides it, this returns the full name, whereas the runtime gives a
     * short form such as "m".
     */
    public String getAbbreviation() { return getName(); }

    public int getWkid() { return 0; }
}
