/*
 * Turns a DXF text file into project layers in two passes. The first pass reads the file as
 * alternating group-code and value lines, walks the ENTITIES section entity by entity and builds a
 * JTS geometry for each supported type, recording its CAD layer name at the same index. The second
 * pass guesses one spatial reference for all geometries. Then, for each dimension present, it
 * creates a layer through LayerWriter and adds that dimension's features, with the CAD layer name
 * as their only field. Any exception ends the import and becomes the getError text.
 */
package com.telbetro.DataFactory;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Jts;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.telbetro.Algorithm.StringTool;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Struct.childField.MainFieldInfo;

import org.locationtech.jts.geom.Coordinate;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AutoCAD DXF (text) files: POINT, LINE, LWPOLYLINE, POLYLINE/VERTEX, CIRCLE and ARC of the
 * ENTITIES section become points, lines and (closed outlines) polygons in new layers, with the
 * CAD layer name as a field. Coordinates are taken as longitude/latitude when they fit, else as
 * in the project's coordinate system.
 */
public class DxfFile {
    private String error;

    public String getError() {
        return error;
    }

    /** Imports the file; false (see getError) when it can't be read or holds nothing usable. */
    public boolean importToDatabase(String path) {
        try {
            List<String[]> pairs = new ArrayList<>();
            // The file is a run of two-line pairs, a group code followed by its value; a trailing
            // code without a value is dropped. Both are trimmed because codes are often padded
            // with spaces.
            try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
                String code;
                while ((code = r.readLine()) != null) {
                    String value = r.readLine();
                    if (value == null) break;
                    pairs.add(new String[]{code.trim(), value.trim()});
                }
            }
            List<org.locationtech.jts.geom.Geometry> geoms = new ArrayList<>();
            List<String> cadLayers = new ArrayList<>();
            boolean inEntities = false;
            for (int i = 0; i < pairs.size(); i++) {
                String[] p = pairs.get(i);
                // The section starts only where the ENTITIES name directly follows a pair whose
                // value is SECTION, so the same word used elsewhere, such as in a layer name, does
                // not switch it on.
                if (p[0].equals("2") && p[1].equals("ENTITIES") && i > 0 && pairs.get(i - 1)[1].equals("SECTION")) inEntities = true;
                // Inside the section, only pairs with code 0 start an entity; every other pair
                // belongs to the entity before it.
                if (!inEntities || !p[0].equals("0")) continue;
                if (p[1].equals("ENDSEC")) break;
                // The entity's own pairs run up to the next code 0, and ent is a view of that
                // range.
                int end = i + 1;
                while (end < pairs.size() && !pairs.get(end)[0].equals("0")) end++;
                List<String[]> ent = pairs.subList(i + 1, end);
                org.locationtech.jts.geom.Geometry g = null;
                String type = p[1];
                List<Coordinate> cs = new ArrayList<>();
                boolean closed = false;
                if (type.equals("POLYLINE")) {
                    // Bit 1 of flag 70 marks a closed polyline; a missing 70 counts as 0, meaning
                    // open.
                    closed = (intOf(ent, "70") & 1) == 1;
                    // An old-style POLYLINE keeps its points in the VERTEX entities that follow
                    // it, and each one's 10/20 pair becomes a vertex. The outer loop later visits
                    // those VERTEX entities and the closing SEQEND again, but they build nothing
                    // because their types match no branch.
                    int k = end;
                    while (k < pairs.size() && pairs.get(k)[1].equals("VERTEX")) {
                        int e2 = k + 1;
                        while (e2 < pairs.size() && !pairs.get(e2)[0].equals("0")) e2++;
                        List<String[]> v = pairs.subList(k + 1, e2);
                        cs.add(new Coordinate(num(v, "10"), num(v, "20")));
                        k = e2;
                    }
                } else if (type.equals("LWPOLYLINE")) {
                    closed = (intOf(ent, "70") & 1) == 1;
                    Double x = null;
                    for (String[] c : ent) {
                        // A lightweight polyline lists all its points in one entity as repeated
                        // 10-then-20 codes. Each 20 pairs with the latest 10 seen, and a 20 that
                        // comes before any 10 is ignored.
                        if (c[0].equals("10")) x = Double.parseDouble(c[1]);
                        else if (c[0].equals("20") && x != null) cs.add(new Coordinate(x, Double.parseDouble(c[1])));
                    }
                } else if (type.equals("LINE")) {
                    cs.add(new Coordinate(num(ent, "10"), num(ent, "20")));
                    cs.add(new Coordinate(num(ent, "11"), num(ent, "21")));
                } else if (type.equals("POINT")) {
                    g = Jts.F.createPoint(new Coordinate(num(ent, "10"), num(ent, "20")));
                } else if (type.equals("CIRCLE") || type.equals("ARC")) {
                    double cx = num(ent, "10"), cy = num(ent, "20"), rr = num(ent, "40");
                    // Angles 50 and 51 are in degrees; a circle takes the whole turn from 0 to
                    // 360.
                    double a0 = type.equals("ARC") ? num(ent, "50") : 0, a1 = type.equals("ARC") ? num(ent, "51") : 360;
                    // An arc that crosses 0 degrees, such as 350 to 10, becomes 350 to 370, a
                    // 20-degree sweep, rather than running the long way round.
                    if (a1 <= a0) a1 += 360;
                    // Always 65 points, 64 equal steps including both ends, whatever the radius.
                    for (int s = 0; s <= 64; s++) {
                        double a = Math.toRadians(a0 + (a1 - a0) * s / 64);
                        cs.add(new Coordinate(cx + rr * Math.cos(a), cy + rr * Math.sin(a)));
                    }
                    closed = type.equals("CIRCLE");
                }
                // Fewer than two coordinates build nothing, which is how unsupported or empty
                // entities are dropped.
                if (g == null && cs.size() >= 2) {
                    if (closed && cs.size() >= 3) {
                        // The ring is closed by repeating the first point when needed, so three
                        // distinct points give the four that a JTS ring needs. A closed outline
                        // with only two points stays a line.
                        if (!cs.get(0).equals2D(cs.get(cs.size() - 1))) cs.add(new Coordinate(cs.get(0)));
                        g = Jts.F.createPolygon(cs.toArray(new Coordinate[0]));
                    } else g = Jts.F.createLineString(cs.toArray(new Coordinate[0]));
                }
                if (g != null) {
                    geoms.add(g);
                    // Code 8 is the entity's CAD layer; an entity without it gets an empty string,
                    // kept at the same index as its geometry.
                    cadLayers.add(value(ent, "8"));
                }
            }
            if (geoms.isEmpty()) {
                error = "文件中没有可导入的图形";
                return false;
            }
            // One reference is chosen for the whole file, judged from all the geometries together.
            SpatialReference sr = ShpFile.guessReference(geoms);
            String base = StringTool.getFileNameNoEx(StringTool.getFileName(path));
            String[] kinds = {"点", "线", "面"};
            for (int dim = 0; dim <= 2; dim++) {
                List<Geometry> gs = new ArrayList<>();
                List<Map<String, Object>> attrs = new ArrayList<>();
                List<MainFieldInfo> fields = new ArrayList<>();
                fields.add(LayerWriter.field("图层", 0));
                for (int i = 0; i < geoms.size(); i++) {
                    // getDimension gives 0 for points, 1 for lines and 2 for polygons; the same
                    // value picks the layer type (dim + 1) and the kinds suffix.
                    if (geoms.get(i).getDimension() != dim) continue;
                    gs.add(Jts.fromJts(geoms.get(i), sr, dim));
                    attrs.add(new HashMap<>());
                }
                if (gs.isEmpty()) continue;
                long id = LayerWriter.createLayer(base + "_" + kinds[dim], dim + 1, fields);
                // A failed layer creation aborts the import, leaving any layers already written
                // for lower dimensions in place.
                if (id < 0) throw new IllegalStateException("无法创建图层");
                // attrs was filled in the same order as gs, so this second pass over geoms, with
                // its own counter k, puts each CAD layer name on the matching feature.
                int k = 0;
                for (int i = 0; i < geoms.size(); i++) {
                    if (geoms.get(i).getDimension() == dim) attrs.get(k++).put(ST1Database.makeFieldName(fields.get(0).id), cadLayers.get(i));
                }
                LayerWriter.addFeatures(id, gs, attrs);
            }
            return true;
        } catch (Exception e) {
            error = e.getMessage() == null ? e.toString() : e.getMessage();
            return false;
        }
    }

    private static String value(List<String[]> ent, String code) {
        for (String[] c : ent) if (c[0].equals(code)) return c[1];
        return "";
    }

    private static double num(List<String[]> ent, String code) {
        String v = value(ent, code);
        // A missing code reads as 0. A value that isn't a number throws and ends the whole import
        // with that exception's message.
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static int intOf(List<String[]> ent, String code) {
        String v = value(ent, code);
        return v.isEmpty() ? 0 : Integer.parseInt(v);
    }
}
