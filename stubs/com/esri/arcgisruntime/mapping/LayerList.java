// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.internal.ListImpl;
import com.esri.arcgisruntime.internal.Redraw;
import com.esri.arcgisruntime.layers.Layer;

public class LayerList extends ListImpl<Layer> {
    @Override protected void onAdded(Layer l) { l.loadAsync(); Redraw.request(); }

    @Override protected void onRemoved(Layer l) { Redraw.request(); }
}
