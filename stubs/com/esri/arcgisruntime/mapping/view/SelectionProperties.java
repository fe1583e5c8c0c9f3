// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.mapping.view;

public class SelectionProperties {
    private int color = 0xFF00FFFF;

    public SelectionProperties() {}

    public SelectionProperties(int color) { this.color = color; }

    public int getColor() { return color; }

    public void setColor(int c) { color = c; com.esri.arcgisruntime.internal.Redraw.request(); }
}
