// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.symbology;

import java.util.Map;

public class SimpleRenderer extends Renderer {
    private Symbol symbol;
    private String label = "", description = "";

    public SimpleRenderer() {}

    public SimpleRenderer(Symbol symbol) { this.symbol = symbol; }

    public Symbol getSymbol() { return symbol; }
    public void setSymbol(Symbol s) { symbol = s; }
    public String getLabel() { return label; }
    public void setLabel(String l) { label = l; }
    public String getDescription() { return description; }
    public void setDescription(String d) { description = d; }

    @Override public Symbol getSymbol(Map<String, Object> attributes) { return symbol; }
}
