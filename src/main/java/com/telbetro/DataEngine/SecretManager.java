/*
 * Keeps a per-device identifier and a set of usage records in the singleton from getInstance,
 * which opens secret.db with the context SystemManager supplies. getDeviceId hashes a seed that
 * readSeed loads from a file under SystemManager's data root, or writes there on first use, so the
 * id stays the same until that file is lost. Each usage record is stored as Gson JSON in one row
 * of a single table. The create, get, save and delete methods all address a record by its row's
 * autoincrement id, and the synchronized methods serialise access through the one helper.
 */
package com.telbetro.DataEngine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.telbetro.Struct.UseRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.UUID;

/**
 * The device's private data: a stable device id (a random seed kept in a file, hashed with the
 * account phone, maker and model) and the usage records waiting to be uploaded (SQLite).
 */
public class SecretManager {
    private static SecretManager instance;
    private final Gson gson = new Gson();
    private final SQLiteOpenHelper helper;

    private SecretManager(Context context) {
        // onCreate runs only when secret.db does not exist yet; each row keeps a whole UseRecord
        // as JSON in one text column.
        helper = new SQLiteOpenHelper(context, "secret.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE use_record (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Built lazily on the first call; synchronized so two threads can't create two helpers.
     * SystemManager.getContext must already return a context by then.
     */
    public static synchronized SecretManager getInstance() {
        if (instance == null) {
            instance = new SecretManager(SystemManager.getContext());
        }
        return instance;
    }

    /** A 32-hex-digit id for this device and account; null when the seed can't be read or written. */
    public String getDeviceId(String phone, String manufacturer, String model) {
        String seed = readSeed();
        if (seed == null) return null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The fields are joined with "|" so that different splits of the same characters give
            // different input; a null argument is concatenated as the text "null". MD5 yields 16
            // bytes.
            byte[] d = md.digest((seed + "|" + phone + "|" + manufacturer + "|" + model).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Each byte becomes two lower-case hex digits, so 16 bytes give the 32 characters; a
            // byte of -1 prints as "ff".
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private String readSeed() {
        File file = new File(SystemManager.getDataRoot(), ".secret/device.seed");
        try {
            if (file.isFile()) {
                byte[] buf = new byte[(int) file.length()];
                try (FileInputStream in = new FileInputStream(file)) {
                    int n = in.read(buf);
                    // The seed is trimmed, so a file holding only whitespace counts as missing and
                    // is overwritten with a new seed.
                    String s = new String(buf, 0, Math.max(n, 0), StandardCharsets.UTF_8).trim();
                    if (!s.isEmpty()) return s;
                }
            }
            // Reached when the file is missing or blank: a random UUID becomes the new seed, so
            // the device id changes whenever this file is lost. Any I/O failure makes this method,
            // and therefore getDeviceId, return null.
            file.getParentFile().mkdirs();
            String seed = UUID.randomUUID().toString();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(seed.getBytes(StandardCharsets.UTF_8));
            }
            return seed;
        } catch (Exception e) {
            return null;
        }
    }

    /** Every stored usage record by its id. */
    public synchronized HashMap<Long, UseRecord> getUseRecords() {
        HashMap<Long, UseRecord> map = new HashMap<>();
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT id, json FROM use_record", null)) {
            while (c.moveToNext()) {
                // A row whose JSON parses to null gets a bare record instead of being skipped. The
                // row id always overrides any id in the JSON, so map keys and record ids agree.
                UseRecord r = gson.fromJson(c.getString(1), UseRecord.class);
                if (r == null) r = new UseRecord(c.getLong(0));
                r.setId(c.getLong(0));
                map.put(c.getLong(0), r);
            }
        }
        return map;
    }

    /** Starts a new, empty usage record and returns its id. */
    public synchronized long createUseRecord() {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // A placeholder row is inserted first only to obtain the autoincrement id. The record
        // built with that id is then written over it, so the stored JSON carries its own id.
        cv.put("json", "{}");
        long id = db.insert("use_record", null, cv);
        // insert returns -1 on failure; that value is passed back unchanged and nothing is saved.
        if (id > 0) saveUseRecord(new UseRecord(id));
        return id;
    }

    public synchronized UseRecord getUseRecord(long id) {
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT json FROM use_record WHERE id = ?", new String[]{String.valueOf(id)})) {
            // Null when the id has no row. Unlike getUseRecords, JSON that parses to null is
            // returned as null here too.
            if (!c.moveToFirst()) return null;
            UseRecord r = gson.fromJson(c.getString(0), UseRecord.class);
            if (r != null) r.setId(id);
            return r;
        }
    }

    /** Writes a record back under its id; false when no such record exists. */
    public synchronized boolean saveUseRecord(UseRecord record) {
        ContentValues cv = new ContentValues();
        cv.put("json", gson.toJson(record));
        // Matches on record.getId(), so the record must come from createUseRecord or a query; this
        // method never inserts a row.
        return helper.getWritableDatabase().update("use_record", cv, "id = ?", new String[]{String.valueOf(record.getId())}) > 0;
    }

    public synchronized void deleteUseRecord(long id) {
        helper.getWritableDatabase().delete("use_record", "id = ?", new String[]{String.valueOf(id)});
    }
}
