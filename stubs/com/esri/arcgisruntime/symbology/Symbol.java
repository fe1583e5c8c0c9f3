// Stand-in for ArcGIS Runtime Android 100.x (not served): symbols are plain holders with Esri JSON.
package com.esri.arcgisruntime.symbology;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public abstract class Symbol {
    abstract JsonObject json();

    public String toJson() { return json().toString(); }

    static JsonArray color(int c) {
        JsonArray a = new JsonArray();
        a.add((c >> 16) & 255); a.add((c >> 8) & 255); a.add(c & 255); a.add((c >>> 24) & 255);
        return a;
    }
}
