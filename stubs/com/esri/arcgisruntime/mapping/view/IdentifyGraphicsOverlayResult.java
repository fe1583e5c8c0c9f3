// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.util.Collections;
import java.util.List;

public class IdentifyGraphicsOverlayResult {
    private final GraphicsOverlay overlay;
    private final List<Graphic> graphics;

    IdentifyGraphicsOverlayResult(GraphicsOverlay overlay, List<Graphic> graphics) { this.overlay = overlay; this.graphics = graphics; }

    public GraphicsOverlay getGraphicsOverlay() { return overlay; }
    public List<Graphic> getGraphics() { return graphics; }
    /**
     * Popups are always empty and the error always null in this stub.
     */
    public List<Object> getPopups() { return Collections.emptyList(); }
    public ArcGISRuntimeException getError() { return null; }
}
