// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.layers.LayerContent;
import com.esri.arcgisruntime.mapping.GeoElement;

import java.util.Collections;
import java.util.List;

public class IdentifyLayerResult {
    private final LayerContent layerContent;
    private final List<GeoElement> elements;

    IdentifyLayerResult(LayerContent layerContent, List<GeoElement> elements) { this.layerContent = layerContent; this.elements = elements; }

    public LayerContent getLayerContent() { return layerContent; }
    public List<GeoElement> getElements() { return elements; }
    /**
     * Sublayer results and popups are always empty, and the error always null, in this stub.
     */
    public List<IdentifyLayerResult> getSublayerResults() { return Collections.emptyList(); }
    public List<Object> getPopups() { return Collections.emptyList(); }
    public ArcGISRuntimeException getError() { return null; }
}
