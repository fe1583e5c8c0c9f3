/*
 * Wraps one SQLite handle for a layer file. The static create builds a new file in a single
 * transaction, closes it and returns a fresh instance opened through open. Instance methods are
 * synchronized on the object, and most return an empty list, 0, -1, false or null instead of
 * throwing when the handle is closed or SQL fails. The feature table name is re-read from the
 * layer_config row on every call rather than cached. Attribute columns are named by makeFieldName
 * from the ids stored in main_field and child_field, which keeps the schema rows and the real
 * columns matched.
 */
package com.telbetro.DataEngine;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telbetro.Struct.FeatureData;
import com.telbetro.Struct.FeatureLayerConfig;
import com.telbetro.Struct.childField.ChildFieldInfo;
import com.telbetro.Struct.childField.ChildFieldTable;
import com.telbetro.Struct.childField.MainFieldInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One layer file (.st1): a standard GeoPackage (gpkg_spatial_ref_sys, gpkg_contents,
 * gpkg_geometry_columns and one feature table with primary key "fid" and geometry column "geom"
 * in GeoPackage WKB) plus the layer's own tables in the same file: layer_config (one row, the
 * FeatureLayerConfig columns), main_field (attribute columns F{id} of the feature table),
 * child_field_table, child_field and one child_field_value{tableId} table per child table.
 */
public class ST1Database {
    public static final String FID = "fid";
    public static final String GEOM = "geom";
    private static final String[] GEO_TYPE_NAMES = {"GEOMETRY", "POINT", "LINESTRING", "POLYGON"};

    private SQLiteDatabase db;
    private String path;

    public ST1Database() {
    }

    /** Column name of main or child field {fieldId} in the feature and child tables. */
    public static String makeFieldName(long fieldId) {
        return "F" + fieldId;
    }

    /** SQL column type of a field type code. */
    public static String sqlType(int fieldType) {
        // Unknown codes, including 0 and negatives, fall to TEXT; for example sqlType(9) is "TEXT"
        // and sqlType(4) is "INTEGER".
        switch (fieldType) {
            case 1:
            case 4:
                return "INTEGER";
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
                return "DOUBLE";
            case 3:
                return "DATETIME";
            default:
                return "TEXT";
        }
    }

    /**
     * Creates a new layer file with an empty feature table "features" of geometry type geoType
     * (1 point, 2 line, 3 polygon) in wkid, and the given main fields (their ids are assigned
     * here). Returns the opened database, or null when the file exists or can't be written.
     */
    public static ST1Database create(String path, String name, int geoType, int wkid, List<MainFieldInfo> fields) {
        File file = new File(path);
        // An existing file is never overwritten; create returns null and the caller must pick
        // another path.
        if (file.exists()) return null;
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        SQLiteDatabase db;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
        } catch (Exception e) {
            return null;
        }
        String table = "features";
        // Every statement below runs in one transaction, so a failure leaves no half-made schema
        // behind.
        try {
            db.beginTransaction();
            // Writes the SQLite header fields application_id and user_version that GeoPackage
            // readers check.
            db.execSQL("PRAGMA application_id = 1196444487");
            db.execSQL("PRAGMA user_version = 10200");
            db.execSQL("CREATE TABLE gpkg_spatial_ref_sys (srs_name TEXT NOT NULL, srs_id INTEGER NOT NULL PRIMARY KEY, organization TEXT NOT NULL, organization_coordsys_id INTEGER NOT NULL, definition TEXT NOT NULL, description TEXT)");
            db.execSQL("CREATE TABLE gpkg_contents (table_name TEXT NOT NULL PRIMARY KEY, data_type TEXT NOT NULL, identifier TEXT UNIQUE, description TEXT DEFAULT '', last_change DATETIME NOT NULL DEFAULT (strftime('%Y-%m-%dT%H:%M:%fZ','now')), min_x DOUBLE, min_y DOUBLE, max_x DOUBLE, max_y DOUBLE, srs_id INTEGER)");
            db.execSQL("CREATE TABLE gpkg_geometry_columns (table_name TEXT NOT NULL, column_name TEXT NOT NULL, geometry_type_name TEXT NOT NULL, srs_id INTEGER NOT NULL, z TINYINT NOT NULL, m TINYINT NOT NULL, CONSTRAINT pk_geom_cols PRIMARY KEY (table_name, column_name))");
            // Three SRS rows are always written: the undefined cartesian (-1), the undefined
            // geographic (0) and 4326.
            insertSrs(db, "Undefined cartesian SRS", -1, "NONE", -1, "undefined");
            insertSrs(db, "Undefined geographic SRS", 0, "NONE", 0, "undefined");
            insertSrs(db, "WGS 84 geodetic", 4326, "EPSG", 4326, "GEOGCS[\"WGS 84\",DATUM[\"WGS_1984\",SPHEROID[\"WGS 84\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"degree\",0.0174532925199433]]");
            // A row is added for any other positive wkid: 3857 gets its full definition, and any
            // other id gets the name "EPSG:<wkid>" with definition "undefined", e.g. wkid 4490
            // becomes "EPSG:4490". A wkid of 0 or below adds nothing and relies on the rows above.
            if (wkid != 4326 && wkid > 0) {
                insertSrs(db, wkid == 3857 ? "WGS 84 / Pseudo-Mercator" : "EPSG:" + wkid, wkid, "EPSG", wkid,
                        wkid == 3857 ? "PROJCS[\"WGS 84 / Pseudo-Mercator\",GEOGCS[\"WGS 84\",DATUM[\"WGS_1984\",SPHEROID[\"WGS 84\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"degree\",0.0174532925199433]],PROJECTION[\"Mercator_1SP\"],PARAMETER[\"central_meridian\",0],PARAMETER[\"scale_factor\",1],PARAMETER[\"false_easting\",0],PARAMETER[\"false_northing\",0],UNIT[\"metre\",1]]" : "undefined");
            }
            // A geoType outside 1..3 falls back to index 0, "GEOMETRY". Example: geoType 1 and two
            // fields of type codes 0 and 1 build "CREATE TABLE features (fid INTEGER PRIMARY KEY
            // AUTOINCREMENT, geom POINT, F1 TEXT, F2 INTEGER)".
            StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (" + FID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + GEOM + " " + GEO_TYPE_NAMES[geoType >= 1 && geoType <= 3 ? geoType : 0]);
            List<MainFieldInfo> list = fields == null ? new ArrayList<>() : fields;
            for (int i = 0; i < list.size(); i++) {
                // The caller's field objects are changed in place: any id they carried is
                // overwritten by the 1-based position, so the ids match the F columns built here.
                list.get(i).id = i + 1;
                sql.append(", ").append(makeFieldName(i + 1)).append(' ').append(sqlType(list.get(i).field_type));
            }
            db.execSQL(sql.append(")").toString());
            ContentValues cv = new ContentValues();
            cv.put("table_name", table);
            cv.put("data_type", "features");
            cv.put("identifier", name);
            // gpkg_contents and gpkg_geometry_columns both carry the same wkid, so it must match
            // an srs_id inserted above for readers to resolve it.
            cv.put("srs_id", wkid);
            db.insertOrThrow("gpkg_contents", null, cv);
            cv = new ContentValues();
            cv.put("table_name", table);
            cv.put("column_name", GEOM);
            cv.put("geometry_type_name", GEO_TYPE_NAMES[geoType >= 1 && geoType <= 3 ? geoType : 0]);
            cv.put("srs_id", wkid);
            cv.put("z", 0);
            cv.put("m", 0);
            db.insertOrThrow("gpkg_geometry_columns", null, cv);
            // Runs after the feature table exists and before the main_field inserts, which need
            // the table it creates.
            createOwnTables(db);
            for (int i = 0; i < list.size(); i++) {
                // Display order starts as the list order, 0-based, while ids are 1-based.
                list.get(i).field_order = i;
                db.insertOrThrow("main_field", null, fieldValues(list.get(i)));
            }
            FeatureLayerConfig config = new FeatureLayerConfig();
            config.name = name;
            config.table_name = table;
            config.geo_type = geoType;
            config.wkid = wkid;
            db.insertOrThrow("layer_config", null, configValues(config));
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Ending without setTransactionSuccessful rolls back; the file is then deleted so the
            // exists check above doesn't block a later retry.
            db.endTransaction();
            db.close();
            file.delete();
            return null;
        }
        db.endTransaction();
        db.close();
        ST1Database st1 = new ST1Database();
        // Reopening through open gives the returned instance the same handle setup and path as any
        // opened file.
        return st1.open(path) ? st1 : null;
    }

    private static void insertSrs(SQLiteDatabase db, String name, int id, String org, int orgId, String def) {
        ContentValues cv = new ContentValues();
        cv.put("srs_name", name);
        cv.put("srs_id", id);
        cv.put("organization", org);
        cv.put("organization_coordsys_id", orgId);
        cv.put("definition", def);
        // CONFLICT_IGNORE skips a row whose srs_id is already present instead of throwing, so an
        // extra wkid that repeats an earlier id can't abort create.
        db.insertWithOnConflict("gpkg_spatial_ref_sys", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private static void createOwnTables(SQLiteDatabase db) {
        // IF NOT EXISTS lets create and initGeometryType both call this; existing tables and their
        // rows are left as they are.
        db.execSQL("CREATE TABLE IF NOT EXISTS layer_config (id INTEGER PRIMARY KEY, name TEXT, table_name TEXT, geo_type INTEGER, wkid INTEGER, visible INTEGER, can_select INTEGER, can_edit INTEGER, show_label INTEGER, lock INTEGER, lock_password TEXT, renderer TEXT, label_name TEXT, has_child_field INTEGER, multimedia_field INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS main_field (id INTEGER PRIMARY KEY, field_name TEXT, field_type INTEGER, field_text_length INTEGER, field_float_length INTEGER, dictionary TEXT, default_value TEXT, field_order INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS child_field_table (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS child_field (id INTEGER PRIMARY KEY AUTOINCREMENT, table_id INTEGER, field_name TEXT, field_type INTEGER, field_text_length INTEGER, field_float_length INTEGER, dictionary TEXT, relative_field_id INTEGER)");
    }

    private static ContentValues fieldValues(MainFieldInfo f) {
        ContentValues cv = new ContentValues();
        cv.put("id", f.id);
        cv.put("field_name", f.field_name);
        cv.put("field_type", f.field_type);
        cv.put("field_text_length", f.field_text_length);
        cv.put("field_float_length", f.field_float_length);
        cv.put("dictionary", f.dictionary);
        cv.put("default_value", f.default_value);
        cv.put("field_order", f.field_order);
        return cv;
    }

    private static ContentValues configValues(FeatureLayerConfig c) {
        ContentValues cv = new ContentValues();
        // The config row always has id 1; the other methods read and update layer_config without a
        // WHERE, so they rely on it holding this single row.
        cv.put("id", 1);
        cv.put("name", c.name);
        cv.put("table_name", c.table_name);
        cv.put("geo_type", c.geo_type);
        cv.put("wkid", c.wkid);
        cv.put("visible", c.visible);
        cv.put("can_select", c.can_select);
        cv.put("can_edit", c.can_edit);
        cv.put("show_label", c.show_label);
        cv.put("lock", c.lock);
        cv.put("lock_password", c.lock_password);
        cv.put("renderer", c.renderer);
        cv.put("label_name", c.label_name);
        cv.put("has_child_field", c.has_child_field);
        cv.put("multimedia_field", c.multimedia_field);
        return cv;
    }

    /** Opens an existing file read-write; false when it is missing or not SQLite. */
    public synchronized boolean open(String path) {
        // Any previous handle is released first, so one instance can be reopened on another file.
        close();
        if (path == null || !new File(path).isFile()) return false;
        try {
            db = Sqlite.open(new File(path), false);
            // Forces a real read, so a file that isn't SQLite fails here and the catch leaves the
            // instance closed.
            db.rawQuery("SELECT count(*) FROM sqlite_master", null).close();
            // The path is stored only after a successful open.
            this.path = path;
            return true;
        } catch (Exception e) {
            close();
            return false;
        }
    }

    public synchronized void close() {
        // Setting db to null makes every method's null check fail fast after close.
        if (db != null) db.close();
        db = null;
    }

    public boolean isOpen() {
        return db != null && db.isOpen();
    }

    public String getPath() {
        return path;
    }

    /**
     * Reads the feature table and its geometry type from the GeoPackage tables; a GeoPackage made
     * elsewhere gets the layer tables and a config row here (its attribute columns become main
     * fields only if they are named F{id}). False when the file has no feature table with a
     * point, line or polygon type.
     */
    public synchronized boolean initGeometryType() {
        if (db == null) return false;
        try {
            String table = null, type = null;
            // Stays 4326 only when no row is found, and in that case the method returns false
            // anyway.
            int srs = 4326;
            try (Cursor c = db.rawQuery("SELECT g.table_name, g.geometry_type_name, g.srs_id FROM gpkg_geometry_columns g JOIN gpkg_contents c ON c.table_name = g.table_name WHERE c.data_type = 'features'", null)) {
                // Only the first feature table returned is used, so a file with several feature
                // tables maps to just one of them.
                if (c.moveToFirst()) {
                    table = c.getString(0);
                    // Locale.ROOT keeps the upper-casing independent of the device language.
                    type = c.getString(1).toUpperCase(Locale.ROOT);
                    srs = c.getInt(2);
                }
            }
            if (table == null) return false;
            // && binds tighter than ||, so "LINE" alone gives 2 while "CURVE" gives 2 only without
            // "POLYGON". Examples: "MULTIPOINT" gives 1, "MULTILINESTRING" gives 2, "CURVEPOLYGON"
            // and "MULTISURFACE" give 3, and "GEOMETRY" gives 0, which returns false.
            int geoType = type.contains("POINT") ? 1 : type.contains("LINE") || type.contains("CURVE") && !type.contains("POLYGON") ? 2 : type.contains("POLYGON") || type.contains("SURFACE") ? 3 : 0;
            if (geoType == 0) return false;
            createOwnTables(db);
            FeatureLayerConfig config = readConfig();
            // A file without a config row gets one named after its feature table, with the other
            // columns taken from FeatureLayerConfig's defaults.
            if (config == null) {
                config = new FeatureLayerConfig();
                config.name = table;
                config.table_name = table;
                config.geo_type = geoType;
                config.wkid = srs;
                db.insert("layer_config", null, configValues(config));
            } else if (config.geo_type != geoType || !table.equals(config.table_name)) {
                ContentValues cv = new ContentValues();
                cv.put("geo_type", geoType);
                cv.put("table_name", table);
                db.update("layer_config", cv, null, null);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private FeatureLayerConfig readConfig() {
        // LIMIT 1 reads only the first row; a missing column makes getColumnIndexOrThrow throw,
        // which callers catch.
        try (Cursor c = db.rawQuery("SELECT * FROM layer_config LIMIT 1", null)) {
            if (!c.moveToFirst()) return null;
            FeatureLayerConfig f = new FeatureLayerConfig();
            f.name = str(c, "name");
            f.table_name = str(c, "table_name");
            f.geo_type = c.getInt(c.getColumnIndexOrThrow("geo_type"));
            f.wkid = c.getInt(c.getColumnIndexOrThrow("wkid"));
            f.visible = c.getInt(c.getColumnIndexOrThrow("visible"));
            f.can_select = c.getInt(c.getColumnIndexOrThrow("can_select"));
            f.can_edit = c.getInt(c.getColumnIndexOrThrow("can_edit"));
            f.show_label = c.getInt(c.getColumnIndexOrThrow("show_label"));
            f.lock = c.getInt(c.getColumnIndexOrThrow("lock"));
            f.lock_password = str(c, "lock_password");
            f.renderer = str(c, "renderer");
            f.label_name = str(c, "label_name");
            f.has_child_field = c.getInt(c.getColumnIndexOrThrow("has_child_field"));
            f.multimedia_field = c.getLong(c.getColumnIndexOrThrow("multimedia_field"));
            return f;
        }
    }

    private static String str(Cursor c, String col) {
        String s = c.getString(c.getColumnIndexOrThrow(col));
        // SQL NULL text becomes "", so string fields of a config or field are never null.
        return s == null ? "" : s;
    }

    /** The layer's configuration; a default one when the file has none (or is closed). */
    public synchronized FeatureLayerConfig getFeatureLayerConfig() {
        // No caching: each call re-reads the row, so getTableName, getLockPassword and the others
        // each cost one query.
        FeatureLayerConfig config = null;
        if (db != null) {
            try {
                config = readConfig();
            } catch (Exception ignored) {
            }
        }
        return config != null ? config : new FeatureLayerConfig();
    }

    /** Updates columns of the config row (renderer, label_name, visible, lock...). */
    public synchronized boolean updateFeatureLayerConfig(ContentValues cv) {
        if (db == null) return false;
        try {
            // The null WHERE updates every row, which is the single config row; an empty
            // layer_config gives 0 rows and false.
            return db.update("layer_config", cv, null, null) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public String getTableName() {
        return getFeatureLayerConfig().table_name;
    }

    public String getLockPassword() {
        return getFeatureLayerConfig().lock_password;
    }

    /** Sets (md5 of) the lock password and the lock flag; an empty password unlocks. */
    public boolean setLockPassword(String md5) {
        ContentValues cv = new ContentValues();
        // A null or empty argument clears the password and sets lock 0; any other string is stored
        // as given with lock 1.
        cv.put("lock_password", md5 == null ? "" : md5);
        cv.put("lock", md5 == null || md5.isEmpty() ? 0 : 1);
        return updateFeatureLayerConfig(cv);
    }

    public String getLabelJson() {
        return getFeatureLayerConfig().label_name;
    }

    public String getRenderJson() {
        return getFeatureLayerConfig().renderer;
    }

    public synchronized long getFeatureCount() {
        if (db == null) return 0;
        // The table name is wrapped in double quotes so names with spaces or keywords still work;
        // a closed file or failed query also gives 0, the same as an empty table.
        try (Cursor c = db.rawQuery("SELECT count(*) FROM \"" + getFeatureLayerConfig().table_name + "\"", null)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Main fields in display order. */
    public synchronized List<MainFieldInfo> getMainFieldInfoList() {
        List<MainFieldInfo> list = new ArrayList<>();
        if (db == null) return list;
        // id breaks ties when two fields share a field_order.
        try (Cursor c = db.rawQuery("SELECT * FROM main_field ORDER BY field_order, id", null)) {
            while (c.moveToNext()) {
                MainFieldInfo f = new MainFieldInfo();
                f.id = c.getLong(c.getColumnIndexOrThrow("id"));
                f.field_name = str(c, "field_name");
                f.field_type = c.getInt(c.getColumnIndexOrThrow("field_type"));
                f.field_text_length = c.getInt(c.getColumnIndexOrThrow("field_text_length"));
                f.field_float_length = c.getInt(c.getColumnIndexOrThrow("field_float_length"));
                f.dictionary = str(c, "dictionary");
                f.default_value = str(c, "default_value");
                f.field_order = c.getInt(c.getColumnIndexOrThrow("field_order"));
                list.add(f);
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    public MainFieldInfo getMainFieldInfoById(long id) {
        // Linear scan over a freshly read list; null when no field has this id.
        for (MainFieldInfo f : getMainFieldInfoList()) {
            if (f.id == id) return f;
        }
        return null;
    }

    /** Adds a main field (a new column F{id} of the feature table); returns its id or -1. */
    public synchronized long addMainField(MainFieldInfo field) {
        if (db == null) return -1;
        try {
            db.beginTransaction();
            long id = 1;
            // Both values come from one query inside the transaction: an empty main_field gives id
            // 1 and order 0, and ids 1, 2, 5 with orders 0, 1, 2 give id 6 and order 3.
            try (Cursor c = db.rawQuery("SELECT ifnull(max(id), 0) + 1, ifnull(max(field_order), -1) + 1 FROM main_field", null)) {
                c.moveToFirst();
                id = c.getLong(0);
                field.field_order = c.getInt(1);
            }
            field.id = id;
            // The column type is fixed here from field_type; updateMainField never changes it.
            db.execSQL("ALTER TABLE \"" + getFeatureLayerConfig().table_name + "\" ADD COLUMN " + makeFieldName(id) + " " + sqlType(field.field_type));
            // ALTER TABLE and the main_field insert share the transaction, so if either fails the
            // other is rolled back too.
            db.insertOrThrow("main_field", null, fieldValues(field));
            db.setTransactionSuccessful();
            return id;
        } catch (Exception e) {
            return -1;
        } finally {
            // Ends the transaction on every path; without setTransactionSuccessful it rolls back.
            // The field object keeps the id and order set above even when -1 is returned.
            if (db.inTransaction()) db.endTransaction();
        }
    }

    /** Updates a main field's description (name, lengths, dictionary, order); the type stays. */
    public synchronized boolean updateMainField(MainFieldInfo field) {
        if (db == null) return false;
        ContentValues cv = fieldValues(field);
        // id is only the WHERE key, and field_type is dropped so the stored type keeps matching
        // the column type made by addMainField.
        cv.remove("id");
        cv.remove("field_type");
        return db.update("main_field", cv, "id = ?", new String[]{String.valueOf(field.id)}) > 0;
    }

    /** The attribute row of feature fid (without geometry); null when there is none. */
    public synchronized FeatureData getFeatureData(long fid) {
        if (db == null) return null;
        // Keys in the result are raw column names, so fid and F{id} both appear.
        try (Cursor c = db.rawQuery("SELECT * FROM \"" + getFeatureLayerConfig().table_name + "\" WHERE " + FID + " = ?", new String[]{String.valueOf(fid)})) {
            if (!c.moveToFirst()) return null;
            FeatureData data = new FeatureData();
            data.fid = fid;
            for (int i = 0; i < c.getColumnCount(); i++) {
                String name = c.getColumnName(i);
                // The geometry is skipped by name, and any other BLOB column is left out by the
                // case below.
                if (GEOM.equals(name)) continue;
                switch (c.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        data.values.put(name, c.getLong(i));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        data.values.put(name, c.getDouble(i));
                        break;
                    case Cursor.FIELD_TYPE_NULL:
                        // A SQL NULL is kept as a key with a null value, so callers can tell an
                        // empty value from a missing column.
                        data.values.put(name, null);
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        break;
                    default:
                        data.values.put(name, c.getString(i));
                }
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes attribute values (column name to value) of feature fid. */
    public synchronized boolean updateFeatureData(long fid, ContentValues cv) {
        if (db == null) return false;
        // Keys in cv must be column names such as F3; the result is true only if a row with this
        // fid exists and was changed.
        return db.update("\"" + getFeatureLayerConfig().table_name + "\"", cv, FID + " = ?", new String[]{String.valueOf(fid)}) > 0;
    }

    public synchronized List<ChildFieldTable> getChildFieldTables() {
        List<ChildFieldTable> list = new ArrayList<>();
        if (db == null) return list;
        try (Cursor c = db.rawQuery("SELECT id, name FROM child_field_table ORDER BY id", null)) {
            while (c.moveToNext()) list.add(new ChildFieldTable(c.getLong(0), c.getString(1)));
        } catch (Exception ignored) {
        }
        return list;
    }

    /**
     * table_id comes from the argument rather than the row, which is equal by the WHERE clause.
     */
    public synchronized List<ChildFieldInfo> getChildFieldInfo(long tableId) {
        List<ChildFieldInfo> list = new ArrayList<>();
        if (db == null) return list;
        try (Cursor c = db.rawQuery("SELECT * FROM child_field WHERE table_id = ? ORDER BY id", new String[]{String.valueOf(tableId)})) {
            while (c.moveToNext()) {
                ChildFieldInfo f = new ChildFieldInfo();
                f.id = c.getLong(c.getColumnIndexOrThrow("id"));
                f.table_id = tableId;
                f.field_name = str(c, "field_name");
                f.field_type = c.getInt(c.getColumnIndexOrThrow("field_type"));
                f.field_text_length = c.getInt(c.getColumnIndexOrThrow("field_text_length"));
                f.field_float_length = c.getInt(c.getColumnIndexOrThrow("field_float_length"));
                f.dictionary = str(c, "dictionary");
                f.relative_field_id = c.getLong(c.getColumnIndexOrThrow("relative_field_id"));
                list.add(f);
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    /** Creates a child table with its fields (ids assigned here); returns the table id or -1. */
    public synchronized long addChildFieldTable(String name, List<ChildFieldInfo> fields) {
        if (db == null) return -1;
        try {
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("name", name);
            // AUTOINCREMENT means a table id is never reused, so the name child_field_value{id}
            // built from it can't collide with an earlier table.
            long tableId = db.insertOrThrow("child_field_table", null, cv);
            StringBuilder sql = new StringBuilder("CREATE TABLE child_field_value" + tableId + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (ChildFieldInfo f : fields) {
                cv = new ContentValues();
                cv.put("table_id", tableId);
                cv.put("field_name", f.field_name);
                cv.put("field_type", f.field_type);
                cv.put("field_text_length", f.field_text_length);
                cv.put("field_float_length", f.field_float_length);
                cv.put("dictionary", f.dictionary);
                cv.put("relative_field_id", f.relative_field_id);
                // Child field ids come from the shared child_field table, so they are unique
                // across all child tables. Example: table id 3 whose fields get ids 7 and 8 builds
                // child_field_value3 with columns F7 and F8.
                f.id = db.insertOrThrow("child_field", null, cv);
                f.table_id = tableId;
                sql.append(", ").append(makeFieldName(f.id)).append(' ').append(sqlType(f.field_type));
            }
            db.execSQL(sql.append(")").toString());
            cv = new ContentValues();
            cv.put("has_child_field", 1);
            // Marks the layer as having child tables, updating the single config row in the same
            // transaction.
            db.update("layer_config", cv, null, null);
            db.setTransactionSuccessful();
            return tableId;
        } catch (Exception e) {
            return -1;
        } finally {
            // A failure anywhere, including a null fields list, rolls back the child_field_table
            // row and the child_field rows, so no table id without a value table is left behind.
            if (db.inTransaction()) db.endTransaction();
        }
    }

    /** Adds a row (column F{childFieldId} to value) to child table tableId; returns its id or -1. */
    public synchronized long insertChildFieldData(long tableId, ContentValues cv) {
        if (db == null) return -1;
        try {
            // An unknown tableId names a table that doesn't exist, so the insert throws and the
            // method returns -1.
            return db.insertOrThrow("child_field_value" + tableId, null, cv);
        } catch (Exception e) {
            return -1;
        }
    }

    /** Changes row rowId of child table tableId; false when no row was changed. */
    public synchronized boolean updateChildFieldData(long tableId, long rowId, ContentValues cv) {
        if (db == null) return false;
        try {
            // Returns false both when rowId doesn't exist and when the update throws.
            return db.update("child_field_value" + tableId, cv, "id = ?", new String[]{String.valueOf(rowId)}) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs a "select count(*) ..." query over the child tables; 0 when it fails. */
    public synchronized int getChildFieldDataCount(String sql) {
        if (db == null) return 0;
        // The SQL string is run as given; only the first column of the first row is read, as an
        // int.
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
