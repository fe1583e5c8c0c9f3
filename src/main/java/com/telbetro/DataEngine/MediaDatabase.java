/*
 * Holds one SQLite connection to a project's media database and maps its two photo tables to
 * ProjectPhotoInfo and FeaturePhotoInfo. Both tables share the same file, time and location
 * columns, written by putCommon and read back by s and readLocation, so a shared column added on
 * one side must be added on the other. Every call checks the connection and returns -1, false,
 * null or an empty list until open succeeds. The public methods are synchronized on the instance.
 */
package com.telbetro.DataEngine;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telbetro.Struct.FeaturePhotoInfo;
import com.telbetro.Struct.LocationRecordInfo;
import com.telbetro.Struct.ProjectPhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A project's media.db: project photos (z_project_file_table, with the map-album flag) and photos
 * attached to features (z_feature_file_table, by layer id and feature id).
 */
public class MediaDatabase {
    /**
     * Table names are concatenated into the SQL, so they must stay plain identifiers.
     */
    private static final String PROJECT = "z_project_file_table";
    private static final String FEATURE = "z_feature_file_table";
    private SQLiteDatabase db;

    public MediaDatabase() {
    }

    public synchronized boolean open(String path) {
        close();
        try {
            File f = new File(path);
            // A missing parent folder makes the open fail instead of being created.
            if (f.getParentFile() != null && !f.getParentFile().isDirectory()) return false;
            db = Sqlite.open(f, true);
            // Latitude, longitude and altitude are stored as text columns, taken from the strings
            // in LocationRecordInfo.
            String common = "create_time TEXT, update_time TEXT, file_name TEXT, file_alias TEXT, file_path TEXT, file_description TEXT, latitude TEXT, longitude TEXT, altitude TEXT";
            // The map-album flag defaults to 0 when a row gives no value, so such rows are not
            // shown on the map.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + PROJECT + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + common + ", file_map_album_flag INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + FEATURE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, layerId INTEGER, featureId INTEGER, " + common + ")");
            return true;
        } catch (Exception e) {
            if (db != null) db.close();
            db = null;
            return false;
        }
    }

    public synchronized void close() {
        if (db != null) db.close();
        db = null;
    }

    /**
     * Writes the columns both tables share. l is the photo object itself, read through its
     * location fields.
     */
    private static void putCommon(ContentValues cv, LocationRecordInfo l, String create, String update, String name,
                                  String alias, String path, String description) {
        cv.put("create_time", create);
        cv.put("update_time", update);
        cv.put("file_name", name);
        cv.put("file_alias", alias);
        cv.put("file_path", path);
        cv.put("file_description", description);
        cv.put("latitude", l.latitude);
        cv.put("longitude", l.longitude);
        cv.put("altitude", l.altitude);
    }

    private static String s(Cursor c, String col) {
        // Throws when the column is absent, which is why the queries select every column. A NULL
        // value becomes "".
        String v = c.getString(c.getColumnIndexOrThrow(col));
        return v == null ? "" : v;
    }

    private static void readLocation(Cursor c, LocationRecordInfo l) {
        l.latitude = s(c, "latitude");
        l.longitude = s(c, "longitude");
        l.altitude = s(c, "altitude");
    }

    // ---- project photos

    private static ContentValues values(ProjectPhotoInfo p) {
        ContentValues cv = new ContentValues();
        putCommon(cv, p, p.create_time, p.update_time, p.file_name, p.file_alias, p.file_path, p.file_description);
        // The flag is always written, so an update also sets it to whatever p holds.
        cv.put("file_map_album_flag", p.file_map_album_flag);
        return cv;
    }

    private static ProjectPhotoInfo projectPhoto(Cursor c) {
        ProjectPhotoInfo p = new ProjectPhotoInfo();
        p.id = c.getLong(c.getColumnIndexOrThrow("id"));
        p.create_time = s(c, "create_time");
        p.update_time = s(c, "update_time");
        p.file_name = s(c, "file_name");
        p.file_alias = s(c, "file_alias");
        p.file_path = s(c, "file_path");
        p.file_description = s(c, "file_description");
        p.file_map_album_flag = c.getInt(c.getColumnIndexOrThrow("file_map_album_flag"));
        readLocation(c, p);
        return p;
    }

    /** Returns the new photo's id (also set on p), or -1. */
    public synchronized long insertProjectPhoto(ProjectPhotoInfo p) {
        if (db == null) return -1;
        long id = db.insert(PROJECT, null, values(p));
        // insert returns -1 on failure, and p.id is then left unchanged.
        if (id > 0) p.id = id;
        return id;
    }

    public synchronized boolean updateProjectPhoto(ProjectPhotoInfo p) {
        // Returns true only when a row with p.id existed and was changed.
        return db != null && db.update(PROJECT, values(p), "id = ?", new String[]{String.valueOf(p.id)}) > 0;
    }

    public synchronized boolean deleteProjectPhoto(long id) {
        return db != null && db.delete(PROJECT, "id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    /** The photo with this id, or null. */
    public synchronized ProjectPhotoInfo getProjectPhotoInfo(long id) {
        if (db == null) return null;
        try (Cursor c = db.rawQuery("SELECT * FROM " + PROJECT + " WHERE id = ?", new String[]{String.valueOf(id)})) {
            return c.moveToFirst() ? projectPhoto(c) : null;
        }
    }

    private List<ProjectPhotoInfo> projectPhotos(String where, String[] args) {
        List<ProjectPhotoInfo> list = new ArrayList<>();
        if (db == null) return list;
        // where must start with a space, as the callers' " WHERE ..." strings do. Rows come in id
        // order, which is insertion order.
        try (Cursor c = db.rawQuery("SELECT * FROM " + PROJECT + where + " ORDER BY id", args)) {
            while (c.moveToNext()) list.add(projectPhoto(c));
        }
        return list;
    }

    public synchronized List<ProjectPhotoInfo> getProjectPhotoList() {
        return projectPhotos("", null);
    }

    /** Photos shown on the map (file_map_album_flag = 1). */
    public synchronized List<ProjectPhotoInfo> getMapAlbumPhotoList() {
        // The flag is compared with the bound string "1", which SQLite converts to a number
        // because the column has INTEGER affinity.
        return projectPhotos(" WHERE file_map_album_flag = ?", new String[]{"1"});
    }

    // ---- feature photos

    private static ContentValues values(FeaturePhotoInfo p) {
        ContentValues cv = new ContentValues();
        putCommon(cv, p, p.create_time, p.update_time, p.file_name, p.file_alias, p.file_path, p.file_description);
        // layerId and featureId tie the photo to one feature of one layer by their ids.
        cv.put("layerId", p.layerId);
        cv.put("featureId", p.featureId);
        return cv;
    }

    private static FeaturePhotoInfo featurePhoto(Cursor c) {
        FeaturePhotoInfo p = new FeaturePhotoInfo();
        p.id = c.getLong(c.getColumnIndexOrThrow("id"));
        p.layerId = c.getLong(c.getColumnIndexOrThrow("layerId"));
        p.featureId = c.getLong(c.getColumnIndexOrThrow("featureId"));
        p.create_time = s(c, "create_time");
        p.update_time = s(c, "update_time");
        p.file_name = s(c, "file_name");
        p.file_alias = s(c, "file_alias");
        p.file_path = s(c, "file_path");
        p.file_description = s(c, "file_description");
        readLocation(c, p);
        return p;
    }

    public synchronized long insertFeaturePhoto(FeaturePhotoInfo p) {
        if (db == null) return -1;
        long id = db.insert(FEATURE, null, values(p));
        // Same failure rule as insertProjectPhoto: p.id changes only on success.
        if (id > 0) p.id = id;
        return id;
    }

    public synchronized boolean updateFeaturePhoto(FeaturePhotoInfo p) {
        return db != null && db.update(FEATURE, values(p), "id = ?", new String[]{String.valueOf(p.id)}) > 0;
    }

    public synchronized boolean deleteFeaturePhoto(long id) {
        return db != null && db.delete(FEATURE, "id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    public synchronized FeaturePhotoInfo getFeaturePhotoInfo(long id) {
        if (db == null) return null;
        try (Cursor c = db.rawQuery("SELECT * FROM " + FEATURE + " WHERE id = ?", new String[]{String.valueOf(id)})) {
            return c.moveToFirst() ? featurePhoto(c) : null;
        }
    }

    private List<FeaturePhotoInfo> featurePhotos(String where, String[] args) {
        List<FeaturePhotoInfo> list = new ArrayList<>();
        if (db == null) return list;
        try (Cursor c = db.rawQuery("SELECT * FROM " + FEATURE + where + " ORDER BY id", args)) {
            while (c.moveToNext()) list.add(featurePhoto(c));
        }
        return list;
    }

    public synchronized List<FeaturePhotoInfo> getAllFeaturePhotoList() {
        return featurePhotos("", null);
    }

    public synchronized List<FeaturePhotoInfo> getFeaturePhotoList(long layerId, long featureId) {
        // Both ids must match, so photos of features with the same featureId in other layers are
        // left out.
        return featurePhotos(" WHERE layerId = ? AND featureId = ?", new String[]{String.valueOf(layerId), String.valueOf(featureId)});
    }

    /** Photos of any feature of the layer. */
    public synchronized List<FeaturePhotoInfo> getLayerPhotoList(long layerId) {
        // Returns every photo of the layer in insertion order, whatever feature it belongs to.
        return featurePhotos(" WHERE layerId = ?", new String[]{String.valueOf(layerId)});
    }
}
