// Stand-in for ArcGIS Runtime Android 100.x (not served): Esri JSON geometry reading and writing.
package com.esri.arcgisruntime.geometry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

final class EsriJson {
    private EsriJson() {}

    static String write(Geometry g) {
        JsonObject o = new JsonObject();
        boolean z = g.hasZ();
        if (z && !(g instanceof Point)) o.addProperty("hasZ", true);
        switch (g.getGeometryType()) {
            case POINT: {
                Point p = (Point) g;
                if (p.isEmpty()) o.add("x", com.google.gson.JsonNull.INSTANCE);
                else { o.addProperty("x", p.getX()); o.addProperty("y", p.getY()); if (z) o.addProperty("z", p.getZ()); }
                break;
            }
            case ENVELOPE: {
                Envelope e = (Envelope) g;
                if (e.isEmpty()) o.add("xmin", com.google.gson.JsonNull.INSTANCE);
                else { o.addProperty("xmin", e.getXMin()); o.addProperty("ymin", e.getYMin()); o.addProperty("xmax", e.getXMax()); o.addProperty("ymax", e.getYMax()); }
                break;
            }
            case MULTIPOINT:
                o.add("points", arr(((Multipoint) g).points, z, false));
                break;
            default: {
                boolean ring = g instanceof Polygon;
                JsonArray parts = new JsonArray();
                for (List<Point> p : ((Multipart) g).parts) parts.add(arr(p, z, ring));
                o.add(ring ? "rings" : "paths", parts);
            }
        }
        SpatialReference sr = g.getSpatialReference();
        if (sr != null) {
            JsonObject s = new JsonObject();
            if (sr.getWkid() > 0) { s.addProperty("wkid", sr.getWkid()); if (sr.getLatestWkid() != sr.getWkid()) s.addProperty("latestWkid", sr.getLatestWkid()); }
            else s.addProperty("wkt", sr.getWKText());
            o.add("spatialReference", s);
        }
        return o.toString();
    }

    private static JsonArray arr(List<Point> pts, boolean z, boolean close) {
        JsonArray a = new JsonArray();
        for (Point p : pts) a.add(xy(p, z));
        if (close && !pts.isEmpty()) a.add(xy(pts.get(0), z));
        return a;
    }

    private static JsonArray xy(Point p, boolean z) {
        JsonArray c = new JsonArray();
        c.add(p.getX());
        c.add(p.getY());
        if (z) c.add(p.getZ());
        return c;
    }

    static Geometry read(String json, SpatialReference given) {
        JsonObject o;
        try {
            o = JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            throw new com.esri.arcgisruntime.ArcGISRuntimeException(2, "Invalid JSON geometry: " + e.getMessage(), e);
        }
        SpatialReference sr = given;
        if (sr == null && o.has("spatialReference") && o.get("spatialReference").isJsonObject()) {
            JsonObject s = o.getAsJsonObject("spatialReference");
            if (s.has("wkid") && !s.get("wkid").isJsonNull()) sr = SpatialReference.create(s.get("wkid").getAsInt());
            else if (s.has("latestWkid")) sr = SpatialReference.create(s.get("latestWkid").getAsInt());
            else if (s.has("wkt")) sr = SpatialReference.create(s.get("wkt").getAsString());
        }
        if (o.has("x")) {
            if (o.get("x").isJsonNull()) return new Point(Double.NaN, Double.NaN, sr);
            double z = o.has("z") && !o.get("z").isJsonNull() ? o.get("z").getAsDouble() : Double.NaN;
            return new Point(o.get("x").getAsDouble(), o.get("y").getAsDouble(), z, sr);
        }
        if (o.has("xmin")) {
            if (o.get("xmin").isJsonNull()) return Envelope.empty(sr);
            return new Envelope(o.get("xmin").getAsDouble(), o.get("ymin").getAsDouble(), o.get("xmax").getAsDouble(), o.get("ymax").getAsDouble(), sr);
        }
        if (o.has("points")) return new Multipoint(pts(o.getAsJsonArray("points"), sr), sr);
        if (o.has("paths")) return new Polyline(parts(o.getAsJsonArray("paths"), sr), sr);
        if (o.has("rings")) return new Polygon(parts(o.getAsJsonArray("rings"), sr), sr);
        throw new com.esri.arcgisruntime.ArcGISRuntimeException(2, "Unknown JSON geometry", null);
    }

    private static List<List<Point>> parts(JsonArray a, SpatialReference sr) {
        List<List<Point>> l = new ArrayList<>();
        for (JsonElement e : a) l.add(pts(e.getAsJsonArray(), sr));
        return l;
    }

    private static List<Point> pts(JsonArray a, SpatialReference sr) {
        List<Point> l = new ArrayList<>();
        for (JsonElement e : a) {
            JsonArray c = e.getAsJsonArray();
            double z = c.size() > 2 && !c.get(2).isJsonNull() ? c.get(2).getAsDouble() : Double.NaN;
            l.add(new Point(c.get(0).getAsDouble(), c.get(1).getAsDouble(), z, sr));
        }
        return l;
    }
}
