// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.symbology;

public abstract class LineSymbol extends Symbol {
    int color;
    float width;

    public int getColor() { return color; }
    public void setColor(int c) { color = c; }
    public float getWidth() { return width; }
    public void setWidth(float w) { width = w; }
}
