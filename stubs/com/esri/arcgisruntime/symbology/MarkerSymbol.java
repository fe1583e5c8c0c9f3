// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.symbology;

import com.google.gson.JsonObject;

public abstract class MarkerSymbol extends Symbol {
    public enum AngleAlignment { MAP, SCREEN }

    float angle, offsetX, offsetY;
    AngleAlignment angleAlignment = AngleAlignment.SCREEN;

    public float getAngle() { return angle; }
    public void setAngle(float angle) { this.angle = angle; }
    public AngleAlignment getAngleAlignment() { return angleAlignment; }
    public void setAngleAlignment(AngleAlignment a) { angleAlignment = a; }
    public float getOffsetX() { return offsetX; }
    public void setOffsetX(float x) { offsetX = x; }
    public float getOffsetY() { return offsetY; }
    public void setOffsetY(float y) { offsetY = y; }

    void common(JsonObject o) {
        o.addProperty("angle", angle);
        o.addProperty("xoffset", offsetX);
        o.addProperty("yoffset", offsetY);
    }
}
