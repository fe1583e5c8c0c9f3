// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.symbology;

public abstract class FillSymbol extends Symbol {
    int color;
    LineSymbol outline;

    public int getColor() { return color; }
    public void setColor(int c) { color = c; }
    public LineSymbol getOutline() { return outline; }
    public void setOutline(LineSymbol o) { outline = o; }
}
