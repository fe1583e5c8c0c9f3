/*
 * Wraps one project's track.db. open must succeed before any other call does anything, and close
 * or a second open releases the file. Tracks are soft-deleted through an is_delete flag, so
 * deleteTrack keeps the row while both queries hide it. Every method that touches db is
 * synchronized on the instance.
 */
package com.telbetro.DataEngine;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telbetro.Struct.TrackInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A project's track.db: recorded tracks (times as text, length in metres, Esri JSON geometry). */
public class TrackDatabase {
    private SQLiteDatabase db;

    public TrackDatabase() {
    }

    /** Opens (creating when missing, if its folder exists) the track database at path. */
    public synchronized boolean open(String path) {
        // Any previously open file is closed first, so a failed open leaves the object closed
        // rather than still on the old database.
        close();
        try {
            File f = new File(path);
            // The folder is not created here: a missing parent directory returns false, while a
            // bare file name with no parent goes straight to opening.
            if (f.getParentFile() != null && !f.getParentFile().isDirectory()) return false;
            db = Sqlite.open(f, true);
            // Runs on every open so that older files gain the table; a table that already exists
            // is left as it is.
            db.execSQL("CREATE TABLE IF NOT EXISTS track (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, start_time TEXT, stop_time TEXT, length DOUBLE, geometry TEXT, description TEXT, is_delete INTEGER DEFAULT 0, visible INTEGER DEFAULT 1)");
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

    /** Inserts a track from columns name, start_time, stop_time, length, geometry, description...; returns its id or -1. */
    public synchronized long createTrack(ContentValues cv) {
        // Returns -1 while no database is open, the same value SQLiteDatabase.insert returns on
        // failure.
        if (db == null) return -1;
        return db.insert("track", null, cv);
    }

    public synchronized boolean updateTrack(long id, ContentValues cv) {
        // False when the database is closed or no row has that id. Rows already marked deleted can
        // still be updated, because the filter does not check is_delete.
        return db != null && db.update("track", cv, "id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    /** Marks the track deleted. */
    public boolean deleteTrack(long id) {
        ContentValues cv = new ContentValues();
        cv.put("is_delete", 1);
        return updateTrack(id, cv);
    }

    /**
     * Columns are looked up by name, so the column order of SELECT * doesn't matter. is_delete is
     * not copied because both queries already exclude deleted rows.
     */
    private static TrackInfo track(Cursor c) {
        TrackInfo t = new TrackInfo();
        t.id = c.getLong(c.getColumnIndexOrThrow("id"));
        t.name = c.getString(c.getColumnIndexOrThrow("name"));
        t.start_time = c.getString(c.getColumnIndexOrThrow("start_time"));
        t.stop_time = c.getString(c.getColumnIndexOrThrow("stop_time"));
        t.length = c.getDouble(c.getColumnIndexOrThrow("length"));
        t.geometry = c.getString(c.getColumnIndexOrThrow("geometry"));
        t.description = c.getString(c.getColumnIndexOrThrow("description"));
        t.visible = c.getInt(c.getColumnIndexOrThrow("visible"));
        return t;
    }

    /** Tracks not deleted, oldest first. */
    public synchronized List<TrackInfo> queryAllTrack() {
        List<TrackInfo> list = new ArrayList<>();
        if (db == null) return list;
        try (Cursor c = db.rawQuery("SELECT * FROM track WHERE is_delete = 0 ORDER BY id", null)) {
            while (c.moveToNext()) list.add(track(c));
        }
        return list;
    }

    public synchronized TrackInfo queryTrack(long id) {
        if (db == null) return null;
        // A deleted track reads as null, the same as an unknown id.
        try (Cursor c = db.rawQuery("SELECT * FROM track WHERE id = ? AND is_delete = 0", new String[]{String.valueOf(id)})) {
            return c.moveToFirst() ? track(c) : null;
        }
    }
}
