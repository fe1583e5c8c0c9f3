// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.symbology;

import com.google.gson.JsonObject;

public class SimpleFillSymbol extends FillSymbol {
    public enum Style {
        BACKWARD_DIAGONAL, CROSS, DIAGONAL_CROSS, FORWARD_DIAGONAL, HORIZONTAL, NULL, SOLID, VERTICAL;

        String esri() {
            StringBuilder b = new StringBuilder("esriSFS");
            for (String p : name().split("_")) b.append(p.charAt(0)).append(p.substring(1).toLowerCase());
            return b.toString();
        }

    }

    private Style style;

    public SimpleFillSymbol() { this(Style.SOLID, 0x80D3D3D3, null); }

    public SimpleFillSymbol(Style style, int color, LineSymbol outline) { this.style = style; this.color = color; this.outline = outline; }

    public Style getStyle() { return style; }
    public void setStyle(Style s) { style = s; }

    @Override JsonObject json() {
        JsonObject o = new JsonObject();
        o.addProperty("type", "esriSFS");
        o.addProperty("style", style.esri());
        o.add("color", color(color));
        if (outline != null) o.add("outline", outline.json());
        return o;
    }
}
