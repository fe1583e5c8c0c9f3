// Stand-in for ArcGIS Runtime Android 100.x (not served): a GeoPackage feature table read and written with
// Android's SQLite. The layout is the standard one: gpkg_contents / gpkg_geometry_columns /
// gpkg_spatial_ref_sys, the table's INTEGER PRIMARY KEY is its object id, and the geometry column holds
// GeoPackage binary (GP header + WKB, through JTS). Where clauses are SQLite SQL; spatial filters are
// tested with JTS on the rows.
package com.esri.arcgisruntime.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.Jts;
import com.esri.arcgisruntime.geometry.SpatialReference;

import org.locationtech.jts.io.ByteOrderValues;
import org.locationtech.jts.io.WKBReader;
import org.locationtech.jts.io.WKBWriter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class GeoPackageFeatureTable extends FeatureTable {
    private final GeoPackage geoPackage;
    private final String tableName;
    private String geometryColumn, pk = "fid", gpkgType = "GEOMETRY", description = "";
    private int srsId;
    private boolean hasZ, hasM;
    private SpatialReference sr;
    private GeometryType geometryType = GeometryType.UNKNOWN;
    private final List<Field> fields = new ArrayList<>();
    private final Map<String, Field> byLowerName = new LinkedHashMap<>();

    GeoPackageFeatureTable(GeoPackage gpkg, String tableName) {
        geoPackage = gpkg;
        this.tableName = tableName;
    }

    public GeoPackage getGeoPackage() { return geoPackage; }

    @Override public String getTableName() { return tableName; }

    public String getDescription() { return description; }

    @Override public List<Field> getFields() { ensureLoaded(); return Collections.unmodifiableList(fields); }

    @Override public GeometryType getGeometryType() { ensureLoaded(); return geometryType; }

    @Override public SpatialReference getSpatialReference() { ensureLoaded(); return sr; }

    public String getObjectIdField() { return pk; }

    public boolean hasZ() { return hasZ; }

    public boolean hasM() { return hasM; }

    private SQLiteDatabase db() { return geoPackage.db(); }

    private static String q(String id) { return "\"" + id.replace("\"", "\"\"") + "\""; }

    @Override protected void doLoad() {
        SQLiteDatabase d = db();
        try (Cursor c = d.rawQuery("SELECT column_name, geometry_type_name, srs_id, z, m FROM gpkg_geometry_columns WHERE table_name=?", new String[]{tableName})) {
            if (c.moveToFirst()) {
                geometryColumn = c.getString(0);
                gpkgType = c.getString(1).toUpperCase(Locale.ROOT);
                srsId = c.getInt(2);
                hasZ = c.getInt(3) == 1;
                hasM = c.getInt(4) == 1;
            }
        }
        try (Cursor c = d.rawQuery("SELECT description FROM gpkg_contents WHERE table_name=?", new String[]{tableName})) {
            if (c.moveToFirst() && !c.isNull(0)) description = c.getString(0);
        }
        geometryType = gpkgType.contains("POLYGON") || gpkgType.equals("CURVE") || gpkgType.equals("SURFACE") ? GeometryType.POLYGON
                : gpkgType.equals("MULTIPOINT") ? GeometryType.MULTIPOINT
                : gpkgType.contains("POINT") ? GeometryType.POINT
                : gpkgType.contains("LINESTRING") || gpkgType.contains("CURVE") ? GeometryType.POLYLINE : GeometryType.UNKNOWN;
        sr = spatialReference(d, srsId);
        try (Cursor c = d.rawQuery("PRAGMA table_info(" + q(tableName) + ")", null)) {
            if (c.getCount() == 0) throw new ArcGISRuntimeException(3, "No such table: " + tableName, null);
            while (c.moveToNext()) {
                String name = c.getString(1), type = c.isNull(2) ? "" : c.getString(2).toUpperCase(Locale.ROOT);
                boolean isPk = c.getInt(5) > 0, notNull = c.getInt(3) == 1;
                if (isPk) pk = name;
                Field.Type t;
                if (name.equalsIgnoreCase(geometryColumn)) t = Field.Type.GEOMETRY;
                else if (isPk) t = Field.Type.OID;
                else if (type.startsWith("TINYINT") || type.startsWith("SMALLINT") || type.equals("BOOLEAN")) t = Field.Type.SHORT;
                else if (type.contains("INT")) t = Field.Type.INTEGER;
                else if (type.startsWith("FLOAT")) t = Field.Type.FLOAT;
                else if (type.startsWith("DOUBLE") || type.startsWith("REAL") || type.startsWith("NUMERIC") || type.startsWith("DECIMAL")) t = Field.Type.DOUBLE;
                else if (type.startsWith("DATE")) t = Field.Type.DATE;
                else if (type.startsWith("BLOB")) t = Field.Type.BLOB;
                else t = Field.Type.TEXT;
                int len = 0;
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\((\\d+)\\)").matcher(type);
                if (m.find()) len = Integer.parseInt(m.group(1));
                Field f = new Field(t, name, name, len, !isPk && t != Field.Type.GEOMETRY, !notNull);
                fields.add(f);
                byLowerName.put(name.toLowerCase(Locale.ROOT), f);
            }
        }
    }

    static SpatialReference spatialReference(SQLiteDatabase d, int srsId) {
        if (srsId <= 0) return null;
        try (Cursor c = d.rawQuery("SELECT organization, organization_coordsys_id, definition FROM gpkg_spatial_ref_sys WHERE srs_id=?", new String[]{String.valueOf(srsId)})) {
            if (c.moveToFirst()) {
                String org = c.getString(0);
                int id = c.getInt(1);
                if (("EPSG".equalsIgnoreCase(org) || "ESRI".equalsIgnoreCase(org)) && id > 0) return SpatialReference.create(id);
                String def = c.isNull(2) ? "" : c.getString(2);
                if (def.startsWith("PROJCS") || def.startsWith("GEOGCS")) return SpatialReference.create(def);
            }
        } catch (RuntimeException ignored) {
        }
        return SpatialReference.create(srsId);
    }

    @Override public long getTotalFeatureCount() {
        ensureLoaded();
        try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + q(tableName), null)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    // ---------- reading ----------

    @Override protected List<Feature> select(QueryParameters qp) {
        StringBuilder where = new StringBuilder();
        if (qp.getWhereClause() != null && !qp.getWhereClause().trim().isEmpty()) where.append("(").append(qp.getWhereClause()).append(")");
        if (!qp.getObjectIds().isEmpty()) {
            if (where.length() > 0) where.append(" AND ");
            where.append(q(pk)).append(" IN (");
            for (int i = 0; i < qp.getObjectIds().size(); i++) where.append(i > 0 ? "," : "").append(qp.getObjectIds().get(i));
            where.append(")");
        }
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(q(tableName));
        if (where.length() > 0) sql.append(" WHERE ").append(where);
        if (!qp.getOrderByFields().isEmpty()) {
            sql.append(" ORDER BY ");
            for (int i = 0; i < qp.getOrderByFields().size(); i++) {
                QueryParameters.OrderBy o = qp.getOrderByFields().get(i);
                sql.append(i > 0 ? "," : "").append(q(o.getFieldName())).append(o.getSortOrder() == QueryParameters.SortOrder.DESCENDING ? " DESC" : " ASC");
            }
        } else sql.append(" ORDER BY ").append(q(pk));
        List<Feature> out = new ArrayList<>();
        int skip = qp.getResultOffset(), max = qp.getMaxFeatures();
        try (Cursor c = db().rawQuery(sql.toString(), null)) {
            while (c.moveToNext()) {
                Feature f = read(c, new Feature(this));
                if (!spatialMatch(f.geometry, qp)) continue;
                if (skip > 0) { skip--; continue; }
                if (!qp.isReturnGeometry()) f.geometry = null;
                else if (qp.getOutSpatialReference() != null && f.geometry != null) f.geometry = GeometryEngine.project(f.geometry, qp.getOutSpatialReference());
                out.add(f);
                if (max > 0 && out.size() >= max) break;
            }
        } catch (android.database.SQLException e) {
            throw new ArcGISRuntimeException(4, "Invalid query: " + e.getMessage(), e);
        }
        return out;
    }

    private Feature read(Cursor c, Feature f) {
        f.attributes.clear();
        for (int i = 0; i < c.getColumnCount(); i++) {
            String name = c.getColumnName(i);
            Field fd = byLowerName.get(name.toLowerCase(Locale.ROOT));
            if (fd != null) name = fd.getName();
            if (fd != null && fd.getFieldType() == Field.Type.GEOMETRY) {
                f.geometry = c.isNull(i) ? null : decode(c.getBlob(i));
                continue;
            }
            f.attributes.put(name, value(c, i, fd == null ? Field.Type.UNKNOWN : fd.getFieldType()));
        }
        return f;
    }

    private static Object value(Cursor c, int i, Field.Type t) {
        int ct = c.getType(i);
        if (ct == Cursor.FIELD_TYPE_NULL) return null;
        if (ct == Cursor.FIELD_TYPE_BLOB) return c.getBlob(i);
        switch (t) {
            case OID: return c.getLong(i);
            case SHORT: return ct == Cursor.FIELD_TYPE_STRING ? c.getString(i) : (Object) c.getShort(i);
            case INTEGER: {
                if (ct == Cursor.FIELD_TYPE_STRING) return c.getString(i);
                long v = c.getLong(i);
                return v == (int) v ? (Object) (int) v : (Object) v;
            }
            case FLOAT: return ct == Cursor.FIELD_TYPE_STRING ? c.getString(i) : (Object) c.getFloat(i);
            case DOUBLE: return ct == Cursor.FIELD_TYPE_STRING ? c.getString(i) : (Object) c.getDouble(i);
            case DATE: return ct == Cursor.FIELD_TYPE_STRING ? parseDate(c.getString(i)) : millis(c.getLong(i));
            case TEXT: return c.getString(i);
            default:
                return ct == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i) : ct == Cursor.FIELD_TYPE_FLOAT ? (Object) c.getDouble(i) : c.getString(i);
        }
    }

    private static Calendar millis(long ms) {
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(ms);
        return cal;
    }

    private static Object parseDate(String s) {
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String p : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
            if (p.endsWith("'Z'")) f.setTimeZone(TimeZone.getTimeZone("UTC"));
            f.setLenient(false);
            try {
                Date d = f.parse(s);
                if (d != null) return millis(d.getTime());
            } catch (ParseException ignored) {
            }
        }
        return s;
    }

    @Override void reload(Feature f) {
        ensureLoaded();
        Object id = f.attributes.get(pk);
        if (id == null) return;
        try (Cursor c = db().rawQuery("SELECT * FROM " + q(tableName) + " WHERE " + q(pk) + "=?", new String[]{String.valueOf(id)})) {
            if (c.moveToFirst()) read(c, f);
        }
    }

    // ---------- writing ----------

    private ContentValues values(Feature f) {
        ContentValues cv = new ContentValues();
        for (Map.Entry<String, Object> e : f.attributes.entrySet()) {
            Field fd = byLowerName.get(e.getKey().toLowerCase(Locale.ROOT));
            if (fd == null || fd.getFieldType() == Field.Type.OID || fd.getFieldType() == Field.Type.GEOMETRY) continue;
            put(cv, fd, e.getValue());
        }
        if (geometryColumn != null) {
            Geometry g = f.geometry;
            if (g != null && sr != null && g.getSpatialReference() != null && !sr.equals(g.getSpatialReference())) g = GeometryEngine.project(g, sr);
            if (g == null) cv.putNull(geometryColumn);
            else cv.put(geometryColumn, encode(g));
        }
        return cv;
    }

    private static void put(ContentValues cv, Field fd, Object v) {
        String k = fd.getName();
        if (v == null) { cv.putNull(k); return; }
        if (v instanceof Calendar) v = ((Calendar) v).getTime();
        if (v instanceof Date) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            cv.put(k, f.format((Date) v));
            return;
        }
        if (v instanceof Boolean) v = ((Boolean) v) ? 1 : 0;
        if (v instanceof byte[]) { cv.put(k, (byte[]) v); return; }
        Field.Type t = fd.getFieldType();
        boolean integral = t == Field.Type.SHORT || t == Field.Type.INTEGER, real = t == Field.Type.DOUBLE || t == Field.Type.FLOAT;
        if (v instanceof String && (integral || real)) {
            String s = ((String) v).trim();
            try {
                if (s.isEmpty()) { cv.putNull(k); return; }
                v = integral ? (Object) Long.parseLong(s) : (Object) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                cv.put(k, (String) v);
                return;
            }
        }
        if (v instanceof Number) {
            Number n = (Number) v;
            if (integral) cv.put(k, n.longValue());
            else if (real || v instanceof Double || v instanceof Float) cv.put(k, n.doubleValue());
            else cv.put(k, n.longValue());
            return;
        }
        cv.put(k, String.valueOf(v));
    }

    @Override protected void insert(Feature f) {
        long id = db().insertOrThrow(q(tableName), null, values(f));
        f.attributes.put(pk, id);
        touched();
    }

    @Override protected void update(Feature f) {
        Object id = f.attributes.get(pk);
        if (id == null) throw new ArcGISRuntimeException(5, "Feature has no " + pk, null);
        db().update(q(tableName), values(f), q(pk) + "=?", new String[]{String.valueOf(id)});
        touched();
    }

    @Override protected void delete(Feature f) {
        Object id = f.attributes.get(pk);
        if (id == null) return;
        db().delete(q(tableName), q(pk) + "=?", new String[]{String.valueOf(id)});
        touched();
    }

    private void touched() {
        try {
            db().execSQL("UPDATE gpkg_contents SET last_change=strftime('%Y-%m-%dT%H:%M:%fZ','now') WHERE table_name=?", new Object[]{tableName});
        } catch (RuntimeException ignored) {
        }
    }

    // ---------- GeoPackage binary geometry ----------

    /** GP header (little endian, xy envelope) followed by little-endian WKB. */
    byte[] encode(Geometry g) {
        org.locationtech.jts.geom.Geometry j = Jts.toJts(g);
        if (gpkgType.startsWith("MULTI") && j.getNumGeometries() == 1 && !(j instanceof org.locationtech.jts.geom.GeometryCollection)) {
            if (j instanceof org.locationtech.jts.geom.Polygon) j = Jts.F.createMultiPolygon(new org.locationtech.jts.geom.Polygon[]{(org.locationtech.jts.geom.Polygon) j});
            else if (j instanceof org.locationtech.jts.geom.LineString) j = Jts.F.createMultiLineString(new org.locationtech.jts.geom.LineString[]{(org.locationtech.jts.geom.LineString) j});
            else if (j instanceof org.locationtech.jts.geom.Point) j = Jts.F.createMultiPoint(new org.locationtech.jts.geom.Point[]{(org.locationtech.jts.geom.Point) j});
        }
        boolean empty = j.isEmpty();
        // Writes only XY or XYZ, chosen by the geometry rather than by the table's z and m flags,
        // so M values are never stored, whereas ArcGIS keeps M on tables that have it.
        byte[] wkb = new WKBWriter(g.hasZ() ? 3 : 2, ByteOrderValues.LITTLE_ENDIAN).write(j);
        ByteBuffer b = ByteBuffer.allocate(8 + (empty ? 0 : 32) + wkb.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 'G').put((byte) 'P').put((byte) 0).put((byte) (empty ? 0x11 : 0x03)).putInt(srsId);
        if (!empty) {
            org.locationtech.jts.geom.Envelope e = j.getEnvelopeInternal();
            b.putDouble(e.getMinX()).putDouble(e.getMaxX()).putDouble(e.getMinY()).putDouble(e.getMaxY());
        }
        b.put(wkb);
        return b.array();
    }

    Geometry decode(byte[] blob) {
        if (blob == null || blob.length < 5) return null;
        int offset = 0;
        if (blob[0] == 'G' && blob[1] == 'P') {
            int env = (blob[3] >> 1) & 7;
            offset = 8 + (env == 1 ? 32 : env == 2 || env == 3 ? 48 : env == 4 ? 64 : 0);
        }
        try {
            org.locationtech.jts.geom.Geometry j = new WKBReader(Jts.F).read(java.util.Arrays.copyOfRange(blob, offset, blob.length));
            int dim = geometryType == GeometryType.POLYGON ? 2 : geometryType == GeometryType.POLYLINE ? 1 : geometryType == GeometryType.UNKNOWN ? -1 : 0;
            return Jts.fromJts(j, sr, dim);
        } catch (Exception e) {
            return null;
        }
    }
}
