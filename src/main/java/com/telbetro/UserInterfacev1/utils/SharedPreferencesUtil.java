/*
 * Wraps one private preferences file named "config" behind a process-wide singleton. Getters pass
 * fixed defaults, and writers commit with apply(), so a read right after a write in the same
 * process sees the new value while the disk write finishes in the background.
 */
package com.telbetro.UserInterfacev1.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings store. Missing keys read as 0, false, "" or an empty set.
 */
public class SharedPreferencesUtil {

    private static SharedPreferencesUtil instance;
    private final SharedPreferences sp;
    private final Context app;

    private SharedPreferencesUtil(Context context) {
        // Holding the application context rather than an Activity lets the singleton outlive
        // screens without keeping one alive.
        app = context.getApplicationContext();
        sp = app.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** The store of context's application (made again when the application is another one). */
    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        // Compares the application contexts by identity; within one process they are normally the
        // same object, so the instance is built once.
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new SharedPreferencesUtil(context);
        }
        return instance;
    }

    public int getIntSP(String key) {
        return sp.getInt(key, 0);
    }

    public int getIntSP(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putIntSP(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBooleanSP(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBooleanSP(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBooleanSP(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getStringSP(String key) {
        return sp.getString(key, "");
    }

    public void putStringSP(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public float getFloatSP(String key) {
        return sp.getFloat(key, 0f);
    }

    public HashSet<String> getStringSetSp(String key) {
        // Copies the stored set, because the set SharedPreferences hands out must not be modified;
        // callers may change the copy freely.
        return new HashSet<>(sp.getStringSet(key, new HashSet<>()));
    }

    public void putStringSetSp(String key, Set<String> value) {
        // Stores a copy, so later changes to the caller's set do not alter what was written.
        sp.edit().putStringSet(key, new HashSet<>(value)).apply();
    }

    public void removeSP(String key) {
        sp.edit().remove(key).apply();
    }
}
