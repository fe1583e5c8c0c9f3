// Stand-in for ArcGIS Runtime Android 100.x (not served): base and reference layers (not drawn).
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.internal.LoadableBase;
import com.esri.arcgisruntime.layers.Layer;

public class Basemap extends LoadableBase {
    /**
     * Holds only some ArcGIS Runtime basemap types; the library also has others, such as OCEANS.
     */
    public enum Type { IMAGERY, IMAGERY_WITH_LABELS, STREETS, TOPOGRAPHIC, OPEN_STREET_MAP, DARK_GRAY_CANVAS_VECTOR, LIGHT_GRAY_CANVAS }

    private final LayerList baseLayers = new LayerList(), referenceLayers = new LayerList();
    private String name = "";

    public Basemap() {}

    public Basemap(Layer baseLayer) { baseLayers.add(baseLayer); }

    public Basemap(Iterable<Layer> base, Iterable<Layer> reference) {
        if (base != null) for (Layer l : base) baseLayers.add(l);
        if (reference != null) for (Layer l : reference) referenceLayers.add(l);
    }

    public LayerList getBaseLayers() { return baseLayers; }
    public LayerList getReferenceLayers() { return referenceLayers; }
    public String getName() { return name; }
    public void setName(String n) { name = n; }
}
