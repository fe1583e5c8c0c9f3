// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.mapping.view;

public class BackgroundGrid {
    /**
     * MapView here paints only this colour; the grid lines and size are stored but never drawn.
     */
    private int color = 0xFFC0C0C0, gridLineColor = 0xFF000000;
    private float gridLineWidth = 0.1f, gridSize = 32;

    public BackgroundGrid() {}

    public BackgroundGrid(int color, int gridLineColor, float gridLineWidth, float gridSize) {
        this.color = color; this.gridLineColor = gridLineColor; this.gridLineWidth = gridLineWidth; this.gridSize = gridSize;
    }

    public int getColor() { return color; }
    public void setColor(int c) { color = c; com.esri.arcgisruntime.internal.Redraw.request(); }
    public int getGridLineColor() { return gridLineColor; }
    public void setGridLineColor(int c) { gridLineColor = c; }
    public float getGridLineWidth() { return gridLineWidth; }
    public void setGridLineWidth(float w) { gridLineWidth = w; }
    public float getGridSize() { return gridSize; }
    public void setGridSize(float s) { gridSize = s; }
}
