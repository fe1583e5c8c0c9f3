// Stand-in for ArcGIS Runtime Android 100.x (not served): a label definition kept as its JSON.
package com.esri.arcgisruntime.arcgisservices;

public class LabelDefinition {
    private final String json;

    private LabelDefinition(String json) { this.json = json; }

    public static LabelDefinition fromJson(String json) {
        com.google.gson.JsonParser.parseString(json);
        return new LabelDefinition(json);
    }

    public String toJson() { return json; }
}
