// Stand-in for ArcGIS Runtime Android 100.x (not served): a scene's basemap and operational layers (not drawn).
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.internal.LoadableBase;

public class ArcGISScene extends LoadableBase {
    private final LayerList operationalLayers = new LayerList();
    private Basemap basemap;

    public ArcGISScene() {}

    public ArcGISScene(Basemap basemap) { this.basemap = basemap; }

    public LayerList getOperationalLayers() { return operationalLayers; }
    public Basemap getBasemap() { return basemap; }
    public void setBasemap(Basemap b) { basemap = b; }
}
