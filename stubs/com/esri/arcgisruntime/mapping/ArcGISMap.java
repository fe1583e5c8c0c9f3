// Stand-in for ArcGIS Runtime Android 100.x (not served): the map a MapView shows: basemap, operational
// layers, spatial reference (from the constructor, else the first feature layer's, else Web Mercator).
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.internal.LoadableBase;
import com.esri.arcgisruntime.layers.Layer;

public class ArcGISMap extends LoadableBase {
    private final LayerList operationalLayers = new LayerList();
    private Basemap basemap;
    private SpatialReference spatialReference;
    private Viewpoint initialViewpoint;
    private double minScale, maxScale;
    private int backgroundColor;

    public ArcGISMap() {}

    public ArcGISMap(SpatialReference sr) { spatialReference = sr; }

    public ArcGISMap(Basemap basemap) { this.basemap = basemap; }

    /**
     * Here the type is ignored and the basemap is left empty, unlike ArcGIS Runtime, which builds
     * a basemap of that type.
     */
    public ArcGISMap(Basemap.Type type, double latitude, double longitude, int levelOfDetail) {
        basemap = new Basemap();
        spatialReference = SpatialReferences.getWebMercator();
        initialViewpoint = new Viewpoint(latitude, longitude, 591657527.591555 / Math.pow(2, levelOfDetail));
    }

    @Override protected void doLoad() {
        if (basemap != null) basemap.loadAsync();
        for (Layer l : operationalLayers) l.loadAsync();
    }

    public LayerList getOperationalLayers() { return operationalLayers; }
    public Basemap getBasemap() { return basemap; }
    public void setBasemap(Basemap b) { basemap = b; }
    public Viewpoint getInitialViewpoint() { return initialViewpoint; }
    public void setInitialViewpoint(Viewpoint v) { initialViewpoint = v; }
    public double getMinScale() { return minScale; }
    public void setMinScale(double s) { minScale = s; }
    public double getMaxScale() { return maxScale; }
    public void setMaxScale(double s) { maxScale = s; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(int c) { backgroundColor = c; }

    /**
     * Never null here, even before loading, unlike ArcGIS Runtime, which returns null until the
     * map has loaded.
     */
    public SpatialReference getSpatialReference() {
        if (spatialReference != null) return spatialReference;
        for (Layer l : operationalLayers) {
            SpatialReference s = l.getSpatialReference();
            if (s != null) return s;
        }
        return SpatialReferences.getWebMercator();
    }
}
