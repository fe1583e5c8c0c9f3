// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.arcgisservices.LabelDefinition;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.internal.ListImpl;
import com.esri.arcgisruntime.internal.Redraw;
import com.esri.arcgisruntime.symbology.Renderer;
import com.esri.arcgisruntime.util.ListenableList;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay {
    public enum RenderingMode { DYNAMIC, STATIC }

    private final ListenableList<Graphic> graphics = new ListImpl<Graphic>() {
        @Override protected void onAdded(Graphic g) { g.overlay = GraphicsOverlay.this; Redraw.request(); }

        @Override protected void onRemoved(Graphic g) { if (g.overlay == GraphicsOverlay.this) g.overlay = null; Redraw.request(); }
    };
    private final ListenableList<LabelDefinition> labelDefinitions = new ListImpl<>();
    private final RenderingMode renderingMode;
    private Renderer renderer;
    private boolean visible = true, labelsEnabled, selectionVisible = true;
    private float opacity = 1;
    private String overlayId = "";
    private double minScale, maxScale;

    public GraphicsOverlay() { this(RenderingMode.DYNAMIC); }

    public GraphicsOverlay(RenderingMode mode) { renderingMode = mode; }

    public ListenableList<Graphic> getGraphics() { return graphics; }
    public RenderingMode getRenderingMode() { return renderingMode; }
    public Renderer getRenderer() { return renderer; }
    public void setRenderer(Renderer r) { renderer = r; Redraw.request(); }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean v) { visible = v; Redraw.request(); }
    public float getOpacity() { return opacity; }
    /**
     * Opacity, labels, the scale range and the rendering mode are only stored; MapView's drawing
     * here applies none of them, unlike ArcGIS Runtime.
     */
    public void setOpacity(float o) { opacity = o; }
    public boolean isLabelsEnabled() { return labelsEnabled; }
    public void setLabelsEnabled(boolean e) { labelsEnabled = e; }
    public ListenableList<LabelDefinition> getLabelDefinitions() { return labelDefinitions; }
    public boolean isSelectionVisible() { return selectionVisible; }
    public void setSelectionVisible(boolean v) { selectionVisible = v; }
    public String getOverlayId() { return overlayId; }
    public void setOverlayId(String id) { overlayId = id; }
    public double getMinScale() { return minScale; }
    public void setMinScale(double s) { minScale = s; }
    public double getMaxScale() { return maxScale; }
    public void setMaxScale(double s) { maxScale = s; }

    /** The extent of the graphics, in the spatial reference of the first one. */
    public Envelope getExtent() {
        List<Geometry> l = new ArrayList<>();
        for (Graphic g : graphics) if (g.getGeometry() != null && !g.getGeometry().isEmpty()) l.add(g.getGeometry());
        return l.isEmpty() ? null : GeometryEngine.combineExtents(l);
    }

    public List<Graphic> getSelectedGraphics() {
        List<Graphic> l = new ArrayList<>();
        for (Graphic g : graphics) if (g.isSelected()) l.add(g);
        return l;
    }

    public void selectGraphics(List<Graphic> l) { for (Graphic g : l) g.setSelected(true); }

    public void unselectGraphics(List<Graphic> l) { for (Graphic g : l) g.setSelected(false); }

    public void clearSelection() { for (Graphic g : graphics) g.setSelected(false); }
}
