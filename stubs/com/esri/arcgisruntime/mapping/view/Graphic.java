// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.internal.Redraw;
import com.esri.arcgisruntime.mapping.GeoElement;
import com.esri.arcgisruntime.symbology.Symbol;

import java.util.LinkedHashMap;
import java.util.Map;

public class Graphic implements GeoElement {
    private Geometry geometry;
    private Symbol symbol;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private boolean selected, visible = true;
    private int zIndex;
    GraphicsOverlay overlay;

    public Graphic() {}

    public Graphic(Geometry geometry) { this.geometry = geometry; }

    public Graphic(Geometry geometry, Symbol symbol) { this.geometry = geometry; this.symbol = symbol; }

    public Graphic(Geometry geometry, Map<String, Object> attributes) { this(geometry, attributes, null); }

    public Graphic(Geometry geometry, Map<String, Object> attributes, Symbol symbol) {
        this.geometry = geometry;
        this.symbol = symbol;
        if (attributes != null) this.attributes.putAll(attributes);
    }

    @Override public Geometry getGeometry() { return geometry; }
    public void setGeometry(Geometry g) { geometry = g; Redraw.request(); }
    public Symbol getSymbol() { return symbol; }
    public void setSymbol(Symbol s) { symbol = s; Redraw.request(); }
    @Override public Map<String, Object> getAttributes() { return attributes; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean s) { selected = s; Redraw.request(); }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean v) { visible = v; Redraw.request(); }
    public int getZIndex() { return zIndex; }
    /**
     * Unlike ArcGIS Runtime, the z-index does not change draw order here: MapView draws graphics
     * in list order, and no redraw is requested.
     */
    public void setZIndex(int z) { zIndex = z; }
    public GraphicsOverlay getGraphicsOverlay() { return overlay; }
}
