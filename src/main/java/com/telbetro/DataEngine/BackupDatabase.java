/*
 * Keeps an append-only SQLite log for one layer file, opening and closing it on each call so
 * nothing stays held between writes. Each feature becomes one row: geometry as JSON text,
 * attributes through Gson, and one timestamp shared by the whole batch. Both public methods are
 * synchronized, so calls on one instance never overlap on the file.
 */
package com.telbetro.DataEngine;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.esri.arcgisruntime.data.Feature;
import com.google.gson.Gson;
import com.telbetro.Algorithm.DateTool;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A layer's backup log ("<project>/备份/<layer>.db"): every feature written through it is kept with
 * its geometry (Esri JSON), attributes (JSON) and time, so that imported or pasted data can be
 * recovered if the layer file is damaged.
 */
public class BackupDatabase {
    private final String path;
    private final Gson gson = new Gson();

    public BackupDatabase(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    private SQLiteDatabase openDb() {
        File f = new File(path);
        // The database file, its folder and the table are all created on first use.
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        SQLiteDatabase db = Sqlite.open(f, true);
        db.execSQL("CREATE TABLE IF NOT EXISTS backup (id INTEGER PRIMARY KEY AUTOINCREMENT, geometry TEXT, attributes TEXT, create_time TEXT)");
        return db;
    }

    /** Records the features now, on the calling thread; false when the log can't be written. */
    public synchronized boolean addFeaturesSync(List<Feature> features) {
        SQLiteDatabase db;
        try {
            db = openDb();
        } catch (Exception e) {
            return false;
        }
        try {
            db.beginTransaction();
            // The time is taken once, so every row of a batch gets the same value.
            String now = DateTool.getCurrentDateTime();
            for (Feature f : features) {
                Map<String, Object> attrs = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : f.getAttributes().entrySet()) {
                    Object v = e.getValue();
                    // Calendar values are stored as "yyyy-MM-dd HH:mm:ss" text in their own time
                    // zone; other values go to Gson unchanged.
                    attrs.put(e.getKey(), v instanceof Calendar ? DateTool.convertGreCalToStr(toGregorian((Calendar) v)) : v);
                }
                ContentValues cv = new ContentValues();
                cv.put("geometry", f.getGeometry() == null ? null : f.getGeometry().toJson());
                cv.put("attributes", gson.toJson(attrs));
                cv.put("create_time", now);
                db.insert("backup", null, cv);
            }
            // Without this mark the transaction ends with a rollback, so a failed batch leaves no
            // partial rows.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // The transaction is ended only if beginTransaction ran, and the file is closed in
            // every case.
            if (db.inTransaction()) db.endTransaction();
            db.close();
        }
    }

    private static GregorianCalendar toGregorian(Calendar c) {
        if (c instanceof GregorianCalendar) return (GregorianCalendar) c;
        GregorianCalendar g = new GregorianCalendar(c.getTimeZone());
        g.setTimeInMillis(c.getTimeInMillis());
        return g;
    }

    /** Number of features recorded. */
    public synchronized long getCount() {
        // A missing file counts as zero without being created, which calling openDb would do.
        if (!new File(path).isFile()) return 0;
        SQLiteDatabase db = openDb();
        try (Cursor c = db.rawQuery("SELECT count(*) FROM backup", null)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            db.close();
        }
    }
}
