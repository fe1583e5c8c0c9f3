// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.symbology;

import com.google.gson.JsonObject;

public class TextSymbol extends MarkerSymbol {
    public enum HorizontalAlignment { LEFT, CENTER, RIGHT, JUSTIFY }

    public enum VerticalAlignment { TOP, MIDDLE, BASELINE, BOTTOM }

    public enum FontWeight { NORMAL, BOLD }

    public enum FontStyle { NORMAL, ITALIC, OBLIQUE }

    private String text = "", fontFamily = "";
    private int color = 0xFF000000, haloColor, backgroundColor, outlineColor;
    private float size = 8, haloWidth, outlineWidth;
    private HorizontalAlignment horizontalAlignment = HorizontalAlignment.CENTER;
    private VerticalAlignment verticalAlignment = VerticalAlignment.MIDDLE;
    private FontWeight fontWeight = FontWeight.NORMAL;
    private FontStyle fontStyle = FontStyle.NORMAL;

    public TextSymbol() {}

    public TextSymbol(float size, String text, int color, HorizontalAlignment h, VerticalAlignment v) {
        this.size = size; this.text = text; this.color = color; horizontalAlignment = h; verticalAlignment = v;
    }

    public String getText() { return text; }
    public void setText(String t) { text = t; }
    public int getColor() { return color; }
    public void setColor(int c) { color = c; }
    public float getSize() { return size; }
    public void setSize(float s) { size = s; }
    public int getHaloColor() { return haloColor; }
    public void setHaloColor(int c) { haloColor = c; }
    public float getHaloWidth() { return haloWidth; }
    public void setHaloWidth(float w) { haloWidth = w; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(int c) { backgroundColor = c; }
    public int getOutlineColor() { return outlineColor; }
    public void setOutlineColor(int c) { outlineColor = c; }
    public float getOutlineWidth() { return outlineWidth; }
    public void setOutlineWidth(float w) { outlineWidth = w; }
    public String getFontFamily() { return fontFamily; }
    public void setFontFamily(String f) { fontFamily = f; }
    public FontWeight getFontWeight() { return fontWeight; }
    public void setFontWeight(FontWeight w) { fontWeight = w; }
    public FontStyle getFontStyle() { return fontStyle; }
    public void setFontStyle(FontStyle s) { fontStyle = s; }
    public HorizontalAlignment getHorizontalAlignment() { return horizontalAlignment; }
    public void setHorizontalAlignment(HorizontalAlignment h) { horizontalAlignment = h; }
    public VerticalAlignment getVerticalAlignment() { return verticalAlignment; }
    public void setVerticalAlignment(VerticalAlignment v) { verticalAlignment = v; }

    @Override JsonObject json() {
        JsonObject o = new JsonObject();
        o.addProperty("type", "esriTS");
        o.add("color", color(color));
        if (haloWidth > 0) { o.add("haloColor", color(haloColor)); o.addProperty("haloSize", haloWidth); }
        o.addProperty("text", text);
        o.addProperty("horizontalAlignment", horizontalAlignment.name().toLowerCase());
        o.addProperty("verticalAlignment", verticalAlignment.name().toLowerCase());
        common(o);
        JsonObject font = new JsonObject();
        font.addProperty("size", size);
        if (!fontFamily.isEmpty()) font.addProperty("family", fontFamily);
        font.addProperty("weight", fontWeight.name().toLowerCase());
        font.addProperty("style", fontStyle.name().toLowerCase());
        o.add("font", font);
        return o;
    }
}
