// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.symbology;

import com.google.gson.JsonObject;

public class SimpleMarkerSymbol extends MarkerSymbol {
    public enum Style {
        CIRCLE, CROSS, DIAMOND, SQUARE, TRIANGLE, X;

        String esri() { return "esriSMS" + name().charAt(0) + name().substring(1).toLowerCase(); }

    }

    private Style style;
    private int color;
    private float size;
    private SimpleLineSymbol outline;

    public SimpleMarkerSymbol() { this(Style.CIRCLE, 0xFFD3D3D3, 8); }

    public SimpleMarkerSymbol(Style style, int color, float size) { this.style = style; this.color = color; this.size = size; }

    public Style getStyle() { return style; }
    public void setStyle(Style s) { style = s; }
    public int getColor() { return color; }
    public void setColor(int c) { color = c; }
    public float getSize() { return size; }
    public void setSize(float s) { size = s; }
    public SimpleLineSymbol getOutline() { return outline; }
    public void setOutline(SimpleLineSymbol o) { outline = o; }

    @Override JsonObject json() {
        JsonObject o = new JsonObject();
        o.addProperty("type", "esriSMS");
        o.addProperty("style", style.esri());
        o.add("color", color(color));
        o.addProperty("size", size);
        common(o);
        if (outline != null) o.add("outline", outline.json());
        return o;
    }
}
