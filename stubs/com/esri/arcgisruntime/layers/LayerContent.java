// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.layers;

public interface LayerContent {
    String getName();

    boolean isVisible();

    void setVisible(boolean visible);

    boolean canChangeVisibility();
}
