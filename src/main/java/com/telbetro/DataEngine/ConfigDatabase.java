/*
 * Holds one SQLite connection to a project's config database and wraps its three tables. Every
 * query checks the connection first and returns an empty result (def, an empty list, 0, null, -1
 * or false) until open succeeds. setST1DBManager lets layer configs come from layer files that are
 * already open, instead of opening each file again. Layer order is a number where a higher value
 * is drawn earlier, so new layers take the lowest value and land on top.
 */
package com.telbetro.DataEngine;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.telbetro.Struct.BookmarkInfo;
import com.telbetro.Struct.FeatureLayerConfig;
import com.telbetro.Struct.FeatureLayerInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A project's config.db: project properties (key/value), the layer registry (id, name, drawing
 * order) and the bookmarks. Layer files live in the vector folder beside it ("矢量数据/name.st1").
 */
public class ConfigDatabase {
    /** How many bookmarks are shown (the newest ones). */
    public static final int DISPLAY_BOOKMARKS = 3;

    private SQLiteDatabase db;
    private String path;
    /**
     * Set by the owning project. While it is null, configOf opens each layer file on its own.
     */
    private ST1DBManager st1DBManager;

    public ConfigDatabase() {
    }

    /** Opens (creating when missing) the config database at path. */
    public synchronized boolean open(String path) {
        // Any earlier connection is closed first, so a failed open leaves this object closed.
        close();
        try {
            File f = new File(path);
            // The folder is not created here; a missing folder makes the open fail.
            if (f.getParentFile() != null && !f.getParentFile().isDirectory()) return false;
            db = Sqlite.open(f, true);
            db.execSQL("CREATE TABLE IF NOT EXISTS project_property (key TEXT PRIMARY KEY, value TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS feature_layer (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, layer_order INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS bookmark (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, bookmark_geo TEXT, create_time TEXT)");
            // path changes only after the tables exist, so getVectorFolder keeps the last
            // successfully opened location.
            this.path = path;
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

    public boolean isOpen() {
        return db != null && db.isOpen();
    }

    void setST1DBManager(ST1DBManager manager) {
        st1DBManager = manager;
    }

    /** Folder of the layer files: "矢量数据/" beside this database. */
    public String getVectorFolder() {
        return new File(path).getParent() + "/矢量数据/";
    }

    // ---- project properties

    public synchronized String getProperty(String key, String def) {
        if (db == null) return def;
        try (Cursor c = db.rawQuery("SELECT value FROM project_property WHERE key = ?", new String[]{key})) {
            // A stored NULL is treated like a missing key and returns def.
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : def;
        }
    }

    public synchronized boolean setProperty(String key, String value) {
        if (db == null) return false;
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        // Replacing on the primary key turns this into an insert-or-update of the single row for
        // key.
        return db.insertWithOnConflict("project_property", null, cv, SQLiteDatabase.CONFLICT_REPLACE) >= 0;
    }

    // ---- layer registry

    /** Layers in drawing order: the first is drawn lowest; the layer manager lists them reversed. */
    public synchronized List<FeatureLayerInfo> getFeatureLayerList() {
        List<FeatureLayerInfo> list = new ArrayList<>();
        if (db == null) return list;
        // Highest layer_order comes first, with ties broken by id, so the list runs from the
        // bottom layer to the top one.
        try (Cursor c = db.rawQuery("SELECT id, name, layer_order FROM feature_layer ORDER BY layer_order DESC, id", null)) {
            while (c.moveToNext()) list.add(new FeatureLayerInfo(c.getLong(0), c.getString(1), c.getInt(2)));
        }
        return list;
    }

    public synchronized long getFeatureLayerListCount() {
        if (db == null) return 0;
        try (Cursor c = db.rawQuery("SELECT count(*) FROM feature_layer", null)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    public synchronized FeatureLayerInfo getFeatureLayerInfo(long id) {
        if (db == null) return null;
        try (Cursor c = db.rawQuery("SELECT id, name, layer_order FROM feature_layer WHERE id = ?", new String[]{String.valueOf(id)})) {
            return c.moveToFirst() ? new FeatureLayerInfo(c.getLong(0), c.getString(1), c.getInt(2)) : null;
        }
    }

    private FeatureLayerConfig configOf(FeatureLayerInfo info) {
        // With a manager, the cached layer database is used and left open. Without one, the file
        // is opened only to read its config and then closed.
        if (st1DBManager != null) {
            ST1Database d = st1DBManager.getDatabase(info.id);
            return d == null ? null : d.getFeatureLayerConfig();
        }
        ST1Database d = new ST1Database();
        if (!d.open(getVectorFolder() + info.name + ".st1")) return null;
        FeatureLayerConfig config = d.getFeatureLayerConfig();
        d.close();
        return config;
    }

    /** Number of visible layers that may be selected. */
    public int getFeatureLayerCanSelectNum() {
        int n = 0;
        for (FeatureLayerInfo info : getFeatureLayerList()) {
            FeatureLayerConfig c = configOf(info);
            // A layer whose file can't be opened gives a null config and is not counted.
            if (c != null && c.isVisible() && c.canSelect()) n++;
        }
        return n;
    }

    /** Visible, editable and unlocked layers. */
    public List<FeatureLayerInfo> getFeatureLayerListByCanEdit() {
        List<FeatureLayerInfo> list = new ArrayList<>();
        for (FeatureLayerInfo info : getFeatureLayerList()) {
            FeatureLayerConfig c = configOf(info);
            if (c != null && c.isVisible() && c.canEdit() && !c.isLock()) list.add(info);
        }
        return list;
    }

    /**
     * Registers a layer under name on top of the others and writes the name into the layer's
     * config; returns its id, or the existing id when the name is already registered, -1 on failure.
     */
    public synchronized long insertFeatureLayer(String name, ST1Database database) {
        if (db == null || name == null) return -1;
        try (Cursor c = db.rawQuery("SELECT id FROM feature_layer WHERE name = ?", new String[]{name})) {
            // A name that is already registered returns its id and changes nothing, not even the
            // layer's config.
            if (c.moveToFirst()) return c.getLong(0);
        }
        int order = 0;
        try (Cursor c = db.rawQuery("SELECT min(layer_order) FROM feature_layer", null)) {
            // The new layer gets one below the current minimum: with orders 0 and -1 it gets -2
            // and sorts last, so it is drawn on top. In an empty registry it gets 0.
            if (c.moveToFirst() && !c.isNull(0)) order = c.getInt(0) - 1;
        }
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("layer_order", order);
        long id = db.insert("feature_layer", null, cv);
        // insert returns -1 on failure, and the layer config is then left untouched.
        if (id > 0 && database != null) {
            ContentValues n = new ContentValues();
            n.put("name", name);
            database.updateFeatureLayerConfig(n);
        }
        return id;
    }

    /** Removes the layer from the registry and deletes its file. */
    public boolean deleteFeatureLayer(long id) {
        FeatureLayerInfo info = getFeatureLayerInfo(id);
        if (info == null) return false;
        // Only the row removal runs under the lock; closing and deleting the file happen outside
        // it.
        synchronized (this) {
            if (db.delete("feature_layer", "id = ?", new String[]{String.valueOf(id)}) <= 0) return false;
        }
        // The layer's open connection is closed before its file is deleted.
        if (st1DBManager != null) st1DBManager.closeDatabase(id);
        File file = new File(getVectorFolder() + info.name + ".st1");
        file.delete();
        // Returns true once the registry row is gone, whatever file.delete returned.
        return true;
    }

    /** Stores new orders: (layer id, position in the layer manager, 0 = top). */
    public synchronized boolean updateFeatureLayerOrder(List<Pair<Long, Integer>> orders) {
        if (db == null) return false;
        db.beginTransaction();
        try {
            for (Pair<Long, Integer> p : orders) {
                ContentValues cv = new ContentValues();
                // The layer manager position is stored directly as layer_order. Position 0, the
                // top, has the smallest value, so it comes last in getFeatureLayerList and is
                // drawn on top.
                cv.put("layer_order", p.second);
                db.update("feature_layer", cv, "id = ?", new String[]{String.valueOf(p.first)});
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            // If an update throws, the transaction ends without the success mark and every order
            // rolls back; the exception still reaches the caller.
            db.endTransaction();
        }
    }

    // ---- bookmarks

    private static BookmarkInfo bookmark(Cursor c) {
        BookmarkInfo b = new BookmarkInfo();
        b.id = c.getLong(0);
        b.name = c.getString(1);
        b.bookmark_geo = c.getString(2);
        b.create_time = c.getString(3);
        return b;
    }

    public synchronized List<BookmarkInfo> getBookmarkInfoList() {
        List<BookmarkInfo> list = new ArrayList<>();
        if (db == null) return list;
        try (Cursor c = db.rawQuery("SELECT id, name, bookmark_geo, create_time FROM bookmark ORDER BY id", null)) {
            while (c.moveToNext()) list.add(bookmark(c));
        }
        return list;
    }

    /** The newest DISPLAY_BOOKMARKS bookmarks, oldest first. */
    public synchronized List<BookmarkInfo> getDisplayBookmarkInfoList() {
        List<BookmarkInfo> list = new ArrayList<>();
        if (db == null) return list;
        try (Cursor c = db.rawQuery("SELECT id, name, bookmark_geo, create_time FROM bookmark ORDER BY id DESC LIMIT ?", new String[]{String.valueOf(DISPLAY_BOOKMARKS)})) {
            while (c.moveToNext()) list.add(0, bookmark(c));
        }
        return list;
    }

    public int getDisplayBookmarkCount() {
        return getDisplayBookmarkInfoList().size();
    }

    public synchronized long insertBookmark(BookmarkInfo info) {
        if (db == null) return -1;
        ContentValues cv = new ContentValues();
        cv.put("name", info.name);
        cv.put("bookmark_geo", info.bookmark_geo);
        cv.put("create_time", info.create_time);
        // The new id, or -1 on failure, is written back into info as well as returned.
        info.id = db.insert("bookmark", null, cv);
        return info.id;
    }

    public synchronized boolean updateBookmark(BookmarkInfo info) {
        if (db == null) return false;
        ContentValues cv = new ContentValues();
        cv.put("name", info.name);
        cv.put("bookmark_geo", info.bookmark_geo);
        cv.put("create_time", info.create_time);
        return db.update("bookmark", cv, "id = ?", new String[]{String.valueOf(info.id)}) > 0;
    }

    public synchronized boolean deleteBookmark(long id) {
        return db != null && db.delete("bookmark", "id = ?", new String[]{String.valueOf(id)}) > 0;
    }
}
