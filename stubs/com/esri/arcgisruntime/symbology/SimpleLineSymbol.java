// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.symbology;

import com.google.gson.JsonObject;

public class SimpleLineSymbol extends LineSymbol {
    public enum Style {
        DASH, DASH_DOT, DASH_DOT_DOT, DOT, NULL, SOLID;

        String esri() {
            StringBuilder b = new StringBuilder("esriSLS");
            for (String p : name().split("_")) b.append(p.charAt(0)).append(p.substring(1).toLowerCase());
            return b.toString();
        }

    }

    public enum MarkerStyle { NONE, ARROW }

    public enum MarkerPlacement { BEGIN, END, BEGIN_AND_END }

    private Style style;
    private MarkerStyle markerStyle = MarkerStyle.NONE;
    private MarkerPlacement markerPlacement = MarkerPlacement.END;

    public SimpleLineSymbol() { this(Style.SOLID, 0xFFD3D3D3, 1); }

    public SimpleLineSymbol(Style style, int color, float width) { this.style = style; this.color = color; this.width = width; }

    public SimpleLineSymbol(Style style, int color, float width, MarkerStyle ms, MarkerPlacement mp) { this(style, color, width); markerStyle = ms; markerPlacement = mp; }

    public Style getStyle() { return style; }
    public void setStyle(Style s) { style = s; }
    public MarkerStyle getMarkerStyle() { return markerStyle; }
    public void setMarkerStyle(MarkerStyle m) { markerStyle = m; }
    public MarkerPlacement getMarkerPlacement() { return markerPlacement; }
    public void setMarkerPlacement(MarkerPlacement m) { markerPlacement = m; }

    @Override JsonObject json() {
        JsonObject o = new JsonObject();
        o.addProperty("type", "esriSLS");
        o.addProperty("style", style.esri());
        o.add("color", color(color));
        o.addProperty("width", width);
        return o;
    }
}
