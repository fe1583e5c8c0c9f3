/*
 * Reads and writes shapefiles by hand from raw bytes, using JTS geometries as the intermediate
 * form and the dbf reader for attribute rows. Import loads the main file whole into a ByteBuffer
 * and parses every shape. It then picks a spatial reference, creates the layer through LayerWriter
 * and adds features in batches of 200, keeping the listener informed. Export reads all features
 * through LayerWriter and encodes each record into bytes. It writes the main and index files
 * together, then the attribute table, the code page and, when the reference is known, the
 * projection file.
 */
package com.telbetro.DataFactory;

import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Jts;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Struct.childField.MainFieldInfo;
import com.telbetro.UserInterfacev1.utils.jdbf.core.DbfField;
import com.telbetro.UserInterfacev1.utils.jdbf.core.DbfRecord;
import com.telbetro.UserInterfacev1.utils.jdbf.reader.DbfReader;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Polygon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ESRI shapefiles: imports a .shp (with its .dbf attributes and .prj reference) into a new layer
 * of the current project, and exports a layer as .shp/.shx/.dbf/.prj/.cpg.
 */
public class ShpFile {
    /**
     * Callbacks for one import, all on the importing thread: start once, progress in percent, an
     * error message on failure and finished always last. When onImportRunning returns false, no
     * further features are added.
     */
    public interface ShpFileImportListener {
        void onImportStart();

        void onImportProgress(int value);

        void onImportFinished();

        void onImportError(String msg);

        boolean onImportRunning();
    }

    /** Imports folder/name.shp as layer "name"; reports through the listener (on this thread). */
    public void importToDatabase3(String folder, String name, ShpFileImportListener l) {
        l.onImportStart();
        try {
            // An empty folder or one ending in a slash is used as is; otherwise a slash is added,
            // so folder data and name a give data/a.
            String base = (folder.endsWith("/") || folder.isEmpty() ? folder : folder + "/") + name;
            ByteBuffer shp = ByteBuffer.wrap(Files.readAllBytes(new File(base + ".shp").toPath()));
            // The shape type sits at byte 32 of the header, and modulo 10 folds the Z and M
            // variants onto their plain types, so 15 and 25 both read as 5.
            int shapeType = shp.order(ByteOrder.LITTLE_ENDIAN).getInt(32) % 10;
            // Points and multipoints become layer type 1, polylines 2 and polygons 3; any other
            // type, the null type 0 included, is refused before a layer exists.
            int geoType = shapeType == 1 || shapeType == 8 ? 1 : shapeType == 3 ? 2 : shapeType == 5 ? 3 : 0;
            if (geoType == 0) throw new IOException("不支持的shp类型 " + shapeType);
            List<DbfField> dbfFields = new ArrayList<>();
            List<DbfRecord> records = new ArrayList<>();
            File dbf = new File(base + ".dbf");
            // Without a .dbf the layer gets no fields and every feature an empty attribute map.
            if (dbf.exists()) {
                try (DbfReader r = new DbfReader(new FileInputStream(dbf))) {
                    dbfFields.addAll(r.getFields());
                    DbfRecord rec;
                    while ((rec = r.read()) != null) records.add(rec);
                }
            }
            List<MainFieldInfo> fields = new ArrayList<>();
            for (DbfField f : dbfFields) {
                // A numeric dbf field becomes type 1 when it has no decimals and a length of at
                // most 10, else type 2, and every other dbf type becomes text type 0: N(10,0)
                // gives 1, N(11,0) and N(12,3) give 2.
                int t = f.type == 'N' || f.type == 'F' ? (f.decimals == 0 && f.length <= 10 ? 1 : 2) : 0;
                fields.add(LayerWriter.field(f.name, t));
            }
            List<Geometry> geoms = new ArrayList<>();
            SpatialReference sr = readPrj(new File(base + ".prj"));
            // Records start after the 100-byte header; the file length at byte 24 and each
            // record's content length are counted in 16-bit words, hence the doubling.
            int pos = 100, index = 0, length = shp.order(ByteOrder.BIG_ENDIAN).getInt(24) * 2;
            List<org.locationtech.jts.geom.Geometry> raw = new ArrayList<>();
            // Stops at the declared length or at the real end of the buffer, whichever comes
            // first. A point record has a content length of 10 words, so pos moves by 8 + 20 = 28.
            while (pos + 8 <= Math.min(length, shp.capacity())) {
                int len = shp.order(ByteOrder.BIG_ENDIAN).getInt(pos + 4) * 2;
                raw.add(readShape(shp.order(ByteOrder.LITTLE_ENDIAN), pos + 8));
                pos += 8 + len;
            }
            // Every shape is parsed before the layer is created, so a main file that fails to
            // parse leaves no empty layer behind.
            if (sr == null) sr = guessReference(raw);
            long layerId = LayerWriter.createLayer(name, geoType, fields);
            if (layerId < 0) throw new IOException("无法创建图层 " + name);
            List<Map<String, Object>> attrs = new ArrayList<>();
            for (org.locationtech.jts.geom.Geometry g : raw) {
                // Cancelling stops the loop, but the features already in the current batch are
                // still added below.
                if (!l.onImportRunning()) break;
                Map<String, Object> a = new HashMap<>();
                // Rows are paired with shapes by position, and a shape beyond the last row gets an
                // empty map.
                DbfRecord rec = index < records.size() ? records.get(index) : null;
                for (int i = 0; rec != null && i < fields.size(); i++) {
                    String v = rec.getString(dbfFields.get(i).name);
                    // Each value is stored under the column name built from its field's id,
                    // converted to that field's type.
                    a.put(ST1Database.makeFieldName(fields.get(i).id), convert(fields.get(i).field_type, v));
                }
                geoms.add(g == null ? null : Jts.fromJts(g, sr, geoType == 1 ? 0 : geoType - 1));
                attrs.add(a);
                index++;
                // Every 200 shapes the batch is written and emptied, which bounds memory use;
                // progress is index * 100 / total, so 400 of 1000 gives 40.
                if (index % 200 == 0) {
                    LayerWriter.addFeatures(layerId, geoms, attrs);
                    geoms.clear();
                    attrs.clear();
                    l.onImportProgress(index * 100 / Math.max(1, raw.size()));
                }
            }
            // Writes what is left, which is empty when the count is a multiple of 200.
            LayerWriter.addFeatures(layerId, geoms, attrs);
            l.onImportProgress(100);
        } catch (Exception e) {
            // A failure, even in a layer already partly filled, is reported only through
            // onImportError, and onImportFinished still runs below.
            l.onImportError(e.getMessage() == null ? e.toString() : e.getMessage());
        }
        l.onImportFinished();
    }

    /**
     * Null or blank text gives null. Type 1 parses to a Long and type 2 to a Double after
     * trimming, so " 42 " becomes 42L, and an unparsable number gives null; other types keep the
     * raw string.
     */
    static Object convert(int type, String v) {
        if (v == null || v.trim().isEmpty()) return null;
        try {
            if (type == 1) return Long.parseLong(v.trim());
            if (type == 2) return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        return v;
    }

    /**
     * Returns null when the file is missing or any step fails, so the caller falls back to
     * guessReference. WKT starting with GEOGCS is taken as WGS84, the web mercator names map to
     * Web Mercator, and anything else goes to SpatialReference.create.
     */
    static SpatialReference readPrj(File prj) {
        try {
            if (!prj.exists()) return null;
            String wkt = new String(Files.readAllBytes(prj.toPath()), StandardCharsets.UTF_8).trim();
            String u = wkt.toUpperCase();
            if (u.startsWith("GEOGCS")) return SpatialReferences.getWgs84();
            if (u.contains("MERCATOR_AUXILIARY") || u.contains("PSEUDO-MERCATOR") || u.contains("WEB_MERCATOR")) return SpatialReferences.getWebMercator();
            return SpatialReference.create(wkt);
        } catch (Exception e) {
            return null;
        }
    }

    /** Without a .prj: longitude/latitude when every coordinate fits, else the project's reference. */
    static SpatialReference guessReference(List<org.locationtech.jts.geom.Geometry> geoms) {
        // The first non-null shape whose envelope leaves -180..180 by -90..90 selects the
        // project's reference, as a point at x 500000 does; an empty or all-null list yields
        // WGS84.
        for (org.locationtech.jts.geom.Geometry g : geoms) {
            if (g == null) continue;
            org.locationtech.jts.geom.Envelope e = g.getEnvelopeInternal();
            if (e.getMinX() < -180 || e.getMaxX() > 180 || e.getMinY() < -90 || e.getMaxY() > 90)
                return ProjectManager.getCurrentProject().getSpatialReference();
        }
        return SpatialReferences.getWgs84();
    }

    private static org.locationtech.jts.geom.Geometry readShape(ByteBuffer b, int p) {
        // p points at the record content, whose first int is the shape type, folded modulo 10 as
        // in the header.
        int type = b.getInt(p) % 10;
        if (type == 1) return Jts.F.createPoint(new Coordinate(b.getDouble(p + 4), b.getDouble(p + 12)));
        if (type == 8) {
            // Multipoint content: the type, a 32-byte box, the point count at +36 and x,y pairs
            // from +40.
            int n = b.getInt(p + 36);
            Coordinate[] cs = new Coordinate[n];
            for (int i = 0; i < n; i++) cs[i] = new Coordinate(b.getDouble(p + 40 + i * 16), b.getDouble(p + 48 + i * 16));
            return Jts.F.createMultiPointFromCoords(cs);
        }
        if (type != 3 && type != 5) return null;
        // Polyline and polygon content: the type, the box, the part count at +36, the point count
        // at +40, part start indices from +44, then every point at pts.
        int parts = b.getInt(p + 36), points = b.getInt(p + 40), pts = p + 44 + parts * 4;
        List<Coordinate[]> rings = new ArrayList<>();
        for (int i = 0; i < parts; i++) {
            // Each part ends where the next one starts and the last ends at the point count: 10
            // points with starts 0 and 6 give parts of 6 and 4 coordinates.
            int s = b.getInt(p + 44 + i * 4), e = i + 1 < parts ? b.getInt(p + 48 + i * 4) : points;
            Coordinate[] cs = new Coordinate[e - s];
            for (int k = s; k < e; k++) cs[k - s] = new Coordinate(b.getDouble(pts + k * 16), b.getDouble(pts + k * 16 + 8));
            rings.add(cs);
        }
        if (type == 3) {
            LineString[] ls = new LineString[rings.size()];
            for (int i = 0; i < ls.length; i++) ls[i] = Jts.F.createLineString(rings.get(i));
            return ls.length == 1 ? ls[0] : Jts.F.createMultiLineString(ls);
        }
        List<LinearRing> shells = new ArrayList<>(), holes = new ArrayList<>();
        // Clockwise rings become shells and counter-clockwise rings become holes; rings with fewer
        // than 4 coordinates or an open end are dropped, since a LinearRing needs both.
        for (Coordinate[] cs : rings) {
            if (cs.length < 4) continue;
            if (!cs[0].equals2D(cs[cs.length - 1])) continue;
            LinearRing r = Jts.F.createLinearRing(cs);
            (Orientation.isCCW(cs) ? holes : shells).add(r);
        }
        // When no ring is clockwise, every ring is taken as a shell without holes.
        if (shells.isEmpty()) {
            shells = holes;
            holes = new ArrayList<>();
        }
        List<Polygon> polys = new ArrayList<>();
        List<List<LinearRing>> inner = new ArrayList<>();
        for (LinearRing s : shells) inner.add(new ArrayList<>());
        for (LinearRing h : holes) {
            for (int i = 0; i < shells.size(); i++) {
                // A hole goes to the first shell that contains its first vertex, and a hole inside
                // no shell is dropped.
                if (Jts.F.createPolygon(shells.get(i)).contains(Jts.F.createPoint(h.getCoordinateN(0)))) {
                    inner.get(i).add(h);
                    break;
                }
            }
        }
        for (int i = 0; i < shells.size(); i++) polys.add(Jts.F.createPolygon(shells.get(i), inner.get(i).toArray(new LinearRing[0])));
        // A single shell gives a Polygon, otherwise a MultiPolygon, which is empty when every ring
        // was dropped.
        return polys.size() == 1 ? polys.get(0) : Jts.F.createMultiPolygon(polys.toArray(new Polygon[0]));
    }

    // ---- export

    /** Writes the layer to path (.shp) with .shx, .dbf (UTF-8, see .cpg) and .prj; the record count. */
    public static int exportLayer(long layerId, String path) throws Exception {
        ST1Database db = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId);
        int geoType = db.getFeatureLayerConfig().geo_type;
        List<MainFieldInfo> fields = db.getMainFieldInfoList();
        List<Feature> features = LayerWriter.query(layerId, null, null);
        SpatialReference sr = LayerWriter.withTable(layerId, t -> t.getSpatialReference());
        // A trailing .shp is stripped so that all five files share one base; any other path serves
        // as the base as is.
        String base = path.endsWith(".shp") ? path.substring(0, path.length() - 4) : path;
        new File(base).getAbsoluteFile().getParentFile().mkdirs();
        // Layer type 1 gives shape type 1 (point), 2 gives 3 (polyline), and anything else gives 5
        // (polygon).
        int shapeType = geoType == 1 ? 1 : geoType == 2 ? 3 : 5;
        List<byte[]> recs = new ArrayList<>();
        org.locationtech.jts.geom.Envelope all = new org.locationtech.jts.geom.Envelope();
        for (Feature f : features) {
            // A feature without geometry still gets a null-shape record, so record numbers stay
            // aligned with the dbf rows, and the returned count includes it.
            org.locationtech.jts.geom.Geometry g = f.getGeometry() == null || f.getGeometry().isEmpty() ? null : Jts.toJts(f.getGeometry());
            if (g != null) all.expandToInclude(g.getEnvelopeInternal());
            recs.add(shape(shapeType, g));
        }
        // With no geometry at all, the header box is written as zeros.
        if (all.isNull()) all.init(0, 0, 0, 0);
        try (OutputStream shp = new FileOutputStream(base + ".shp"); OutputStream shx = new FileOutputStream(base + ".shx")) {
            // Lengths are in 16-bit words: 50 for the 100-byte header plus, per record, 4 for its
            // header and half its content. Two 20-byte point records give 50 + 14 + 14 = 78.
            int total = 50;
            for (byte[] r : recs) total += 4 + r.length / 2;
            shp.write(header(shapeType, total, all));
            // The index holds one 8-byte entry, 4 words, per record after the same header.
            shx.write(header(shapeType, 50 + recs.size() * 4, all));
            int offset = 50;
            for (int i = 0; i < recs.size(); i++) {
                // Record numbers start at 1, and the record header is big-endian.
                ByteBuffer h = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(recs.get(i).length / 2);
                shp.write(h.array());
                shp.write(recs.get(i));
                // Each index entry holds the record's offset in words from the file start, so the
                // two points above sit at 50 and 64.
                shx.write(ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN).putInt(offset).putInt(recs.get(i).length / 2).array());
                offset += 4 + recs.get(i).length / 2;
            }
        }
        writeDbf(base + ".dbf", fields, features);
        Files.write(new File(base + ".cpg").toPath(), "UTF-8".getBytes(StandardCharsets.UTF_8));
        if (sr != null) Files.write(new File(base + ".prj").toPath(), sr.getWKText().getBytes(StandardCharsets.UTF_8));
        return recs.size();
    }

    /**
     * The file code and length are big-endian, while the version, type and box are little-endian;
     * the remaining bytes, the Z and M ranges among them, stay zero.
     */
    private static byte[] header(int type, int lengthWords, org.locationtech.jts.geom.Envelope e) {
        ByteBuffer b = ByteBuffer.allocate(100);
        b.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, lengthWords);
        b.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, type);
        b.putDouble(36, e.getMinX()).putDouble(44, e.getMinY()).putDouble(52, e.getMaxX()).putDouble(60, e.getMaxY());
        return b.array();
    }

    private static byte[] shape(int type, org.locationtech.jts.geom.Geometry g) {
        if (g == null) return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0).array();
        if (type == 1) {
            // A point record carries only the geometry's first coordinate.
            Coordinate c = g.getCoordinate();
            return ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putDouble(c.x).putDouble(c.y).array();
        }
        List<Coordinate[]> parts = new ArrayList<>();
        for (int i = 0; i < g.getNumGeometries(); i++) {
            org.locationtech.jts.geom.Geometry p = g.getGeometryN(i);
            if (p instanceof Polygon) {
                Polygon poly = (Polygon) p;
                // Shells are written clockwise and holes counter-clockwise, the orientation
                // readShape relies on when importing.
                parts.add(oriented(poly.getExteriorRing().getCoordinates(), false));
                for (int k = 0; k < poly.getNumInteriorRing(); k++) parts.add(oriented(poly.getInteriorRingN(k).getCoordinates(), true));
            } else parts.add(p.getCoordinates());
        }
        int n = 0;
        for (Coordinate[] cs : parts) n += cs.length;
        // Takes 44 fixed bytes, 4 per part start and 16 per point, so a polygon with a 5-point
        // shell takes 44 + 4 + 80 = 128 bytes.
        ByteBuffer b = ByteBuffer.allocate(44 + parts.size() * 4 + n * 16).order(ByteOrder.LITTLE_ENDIAN);
        org.locationtech.jts.geom.Envelope e = g.getEnvelopeInternal();
        b.putInt(type).putDouble(e.getMinX()).putDouble(e.getMinY()).putDouble(e.getMaxX()).putDouble(e.getMaxY()).putInt(parts.size()).putInt(n);
        int start = 0;
        for (Coordinate[] cs : parts) {
            // Part starts are running indices into the single point array that follows.
            b.putInt(start);
            start += cs.length;
        }
        for (Coordinate[] cs : parts) for (Coordinate c : cs) b.putDouble(c.x).putDouble(c.y);
        return b.array();
    }

    private static Coordinate[] oriented(Coordinate[] cs, boolean ccw) {
        // Returns the same array when the orientation already matches, else a reversed copy,
        // leaving cs unchanged.
        if (Orientation.isCCW(cs) == ccw) return cs;
        Coordinate[] r = new Coordinate[cs.length];
        for (int i = 0; i < cs.length; i++) r[i] = cs[cs.length - 1 - i];
        return r;
    }

    private static void writeDbf(String path, List<MainFieldInfo> fields, List<Feature> features) throws IOException {
        // recLen starts at 1 for the deletion flag byte that begins each record.
        int n = fields.size(), recLen = 1;
        byte[][] names = new byte[n][];
        int[] lens = new int[n];
        for (int i = 0; i < n; i++) {
            MainFieldInfo f = fields.get(i);
            // Drops one character at a time until the name fits 10 UTF-8 bytes; an empty name
            // falls back to F plus the field id.
            String name = f.field_name;
            while (name.getBytes(StandardCharsets.UTF_8).length > 10) name = name.substring(0, name.length() - 1);
            names[i] = name.isEmpty() ? ("F" + f.id).getBytes(StandardCharsets.UTF_8) : name.getBytes(StandardCharsets.UTF_8);
            // Types 1 and 4 get width 10, the other numeric types 19 and everything else 254, so
            // fields of types 0, 1 and 2 give 1 + 254 + 10 + 19 = 284 bytes per record.
            lens[i] = f.field_type == 1 || f.field_type == 4 ? 10 : isNumber(f.field_type) ? 19 : 254;
            recLen += lens[i];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteBuffer h = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
        // The record count follows, then the header length of 32 per field plus 32 plus the
        // terminator byte, then the record length.
        h.put((byte) 3).put((byte) 125).put((byte) 1).put((byte) 1).putInt(features.size()).putShort((short) (33 + 32 * n)).putShort((short) recLen);
        out.write(h.array());
        for (int i = 0; i < n; i++) {
            byte[] d = new byte[32];
            System.arraycopy(names[i], 0, d, 0, names[i].length);
            int t = fields.get(i).field_type;
            // Numeric types are written as N and others as C; non-integer numbers declare 6
            // decimals, matching the %.6f formatting below.
            d[11] = (byte) (t == 1 || t == 4 || isNumber(t) ? 'N' : 'C');
            d[16] = (byte) lens[i];
            d[17] = (byte) (isNumber(t) && t != 1 && t != 4 ? 6 : 0);
            out.write(d);
        }
        // 0x0D ends the field descriptors.
        out.write(0x0D);
        for (Feature f : features) {
            // A space marks the record as not deleted.
            out.write(' ');
            for (int i = 0; i < n; i++) {
                Object v = f.getAttributes().get(ST1Database.makeFieldName(fields.get(i).id));
                // Locale.ROOT keeps the decimal separator a dot whatever the default locale.
                String s = v == null ? "" : v instanceof Double ? String.format(java.util.Locale.ROOT, "%.6f", (Double) v) : v.toString();
                byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
                byte[] cell = new byte[lens[i]];
                java.util.Arrays.fill(cell, (byte) ' ');
                // Cells are space-padded on the right and cut off at the field width.
                System.arraycopy(bytes, 0, cell, 0, Math.min(bytes.length, cell.length));
                out.write(cell);
            }
        }
        // 0x1A ends the file; the whole table is built in memory and written in one call.
        out.write(0x1A);
        Files.write(new File(path).toPath(), out.toByteArray());
    }

    private static boolean isNumber(int t) {
        // Types 1, 2, 4 and 5 to 8 count as numeric; every other type is written as text.
        return t == 1 || t == 2 || t == 4 || t >= 5 && t <= 8;
    }
}
