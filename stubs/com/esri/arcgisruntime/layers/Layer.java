// Stand-in for ArcGIS Runtime Android 100.x (not served): a layer's display settings (nothing is fetched
// or drawn for tiled and service layers).
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.internal.LoadableBase;
import com.esri.arcgisruntime.internal.Redraw;

public abstract class Layer extends LoadableBase implements LayerContent {
    private String name = "", description = "", id = "";
    private boolean visible = true, showInLegend = true;
    private float opacity = 1;
    private double minScale, maxScale;

    public String getName() { return name; }
    public void setName(String n) { name = n; }
    public String getDescription() { return description; }
    public void setDescription(String d) { description = d; }
    public String getId() { return id; }
    public void setId(String i) { id = i; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean v) { visible = v; Redraw.request(); }
    public boolean canChangeVisibility() { return true; }
    public boolean isShowInLegend() { return showInLegend; }
    public void setShowInLegend(boolean s) { showInLegend = s; }
    public float getOpacity() { return opacity; }
    public void setOpacity(float o) { opacity = o; Redraw.request(); }
    public double getMinScale() { return minScale; }
    public void setMinScale(double s) { minScale = s; }
    public double getMaxScale() { return maxScale; }
    public void setMaxScale(double s) { maxScale = s; }
    /**
     * Always empty here, whereas the runtime returns the attribution text of the layer's source.
     */
    public String getAttribution() { return ""; }

    public boolean isVisibleAtScale(double scale) {
        return (minScale <= 0 || scale <= minScale) && (maxScale <= 0 || scale >= maxScale);
    }

    public Envelope getFullExtent() { return null; }

    public SpatialReference getSpatialReference() { return null; }
}
