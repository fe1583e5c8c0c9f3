// Stand-in for ArcGIS Runtime Android 100.x (not served): a service layer kept as its URL; nothing is fetched.
package com.esri.arcgisruntime.layers;

public class ArcGISVectorTiledLayer extends Layer {
    private final String uri;

    public ArcGISVectorTiledLayer(String uri) { this.uri = uri; }

    public String getUri() { return uri; }
}
