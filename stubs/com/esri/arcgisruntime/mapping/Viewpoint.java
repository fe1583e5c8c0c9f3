// Stand-in for ArcGIS Runtime Android 100.x (not served).
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

public class Viewpoint {
    public enum Type { BOUNDING_GEOMETRY, CENTER_AND_SCALE, UNKNOWN }

    private final Geometry target;
    private final double scale, rotation;

    public Viewpoint(Point center, double scale) { this(center, scale, 0); }

    public Viewpoint(Point center, double scale, double rotation) { target = center; this.scale = scale; this.rotation = rotation; }

    public Viewpoint(double latitude, double longitude, double scale) { this(new Point(longitude, latitude, SpatialReferences.getWgs84()), scale); }

    public Viewpoint(Envelope extent) { this(extent, 0); }

    public Viewpoint(Geometry target, double rotation) { this.target = target; scale = Double.NaN; this.rotation = rotation; }

    public Geometry getTargetGeometry() { return target; }

    public double getTargetScale() { return scale; }

    public double getRotation() { return rotation; }

    public String toJson() {
        return "{\"rotation\":" + rotation + (Double.isNaN(scale) ? "" : ",\"scale\":" + scale) + ",\"targetGeometry\":" + target.toJson() + "}";
    }

    public static Viewpoint fromJson(String json) {
        com.google.gson.JsonObject o = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        Geometry g = Geometry.fromJson(o.get("targetGeometry").toString());
        double rot = o.has("rotation") ? o.get("rotation").getAsDouble() : 0;
        if (o.has("scale") && g instanceof Point) return new Viewpoint((Point) g, o.get("scale").getAsDouble(), rot);
        return new Viewpoint(g, rot);
    }
}
