/*
 * Reads and writes app-wide preferences through static methods over one SharedPreferences file,
 * and provides the data folders the other classes build their paths on. Every call first resolves
 * a context through getContext, which prefers the running application and falls back to whatever
 * setContext stored. The getters return their built-in default while no context is available. The
 * setters write with apply, so later getters see the value at once while the disk write happens in
 * the background.
 */
package com.telbetro.DataEngine;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.io.File;

/** App-wide settings (display colours, compass, units, track recording), kept in SharedPreferences. */
public class SystemManager {
    private static final String PREFS = "system_manager";

    private static Context context;

    /**
     * The application context: the running application (ActivityThread.currentApplication, which
     * Android and Robolectric both provide), else the one given to setContext.
     */
    public static Context getContext() {
        try {
            // Looked up by reflection because ActivityThread is not public API. Any failure, or a
            // null result before the application exists, falls through to the stored context.
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) return ((Context) app).getApplicationContext();
        } catch (Exception ignored) {
        }
        return context;
    }

    public static void setContext(Context c) {
        // Only the application context is kept, so the static field never holds an Activity.
        context = c.getApplicationContext();
    }

    /** Root for the app's data: external files dir, or the internal one when there is none. */
    public static File getDataRoot() {
        Context c = getContext();
        // getExternalFilesDir returns null when shared storage is unavailable, and internal
        // storage is used instead. Files written while one root is in use are not found under the
        // other.
        File base = c.getExternalFilesDir(null);
        return base != null ? base : c.getFilesDir();
    }

    private static SharedPreferences sp() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static boolean getBool(String key, boolean def) {
        // Guards against a call made before any context exists by returning def instead of
        // throwing.
        return getContext() == null ? def : sp().getBoolean(key, def);
    }

    private static int getInt(String key, int def) {
        return getContext() == null ? def : sp().getInt(key, def);
    }

    private static float getFloat(String key, float def) {
        return getContext() == null ? def : sp().getFloat(key, def);
    }

    /** Folder for the app's own files (snapshots and the like), ending with "/". */
    public static String getSystemPath() {
        File dir = new File(getDataRoot(), "system");
        // The folder is created on every call, so callers can write into it straight away. The
        // trailing slash lets them append a file name directly.
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public static boolean getShowCompass() { return getBool("show_compass", true); }

    public static void setShowCompass(boolean show) { sp().edit().putBoolean("show_compass", show).apply(); }

    public static boolean getShowThreeDimension() { return getBool("show_3d", false); }

    public static void setShowThreeDimension(boolean show) { sp().edit().putBoolean("show_3d", show).apply(); }

    public static int getSelectColor() { return getInt("select_color", Color.CYAN); }

    public static void setSelectColor(int color) { sp().edit().putInt("select_color", color).apply(); }

    public static int getDrawBorderColor() { return getInt("draw_border_color", Color.RED); }

    public static void setDrawBorderColor(int color) { sp().edit().putInt("draw_border_color", color).apply(); }

    /**
     * An ARGB value: alpha 0x40 over pure red, giving a translucent red fill.
     */
    public static int getDrawFillColor() { return getInt("draw_fill_color", 0x40FF0000); }

    public static void setDrawFillColor(int color) { sp().edit().putInt("draw_fill_color", color).apply(); }

    public static int getMapBackgroundColor() { return getInt("map_background_color", Color.WHITE); }

    public static void setMapBackgroundColor(int color) { sp().edit().putInt("map_background_color", color).apply(); }

    /** 0 square metres, 1 mu, 2 hectares, 3 square kilometres. */
    public static int getAreaUnit() { return getInt("area_unit", 1); }

    public static void setAreaUnit(int unit) { sp().edit().putInt("area_unit", unit).apply(); }

    /** 0 metres, 1 kilometres. */
    public static int getDistanceUnit() { return getInt("distance_unit", 0); }

    public static void setDistanceUnit(int unit) { sp().edit().putInt("distance_unit", unit).apply(); }

    public static int getTrackRecordLineColor() { return getInt("track_line_color", Color.BLUE); }

    public static void setTrackRecordLineColor(int color) { sp().edit().putInt("track_line_color", color).apply(); }

    public static float getTrackRecordLineWidth() { return getFloat("track_line_width", 3f); }

    public static void setTrackRecordLineWidth(float width) { sp().edit().putFloat("track_line_width", width).apply(); }

    /** Shortest time between two recorded track points, in seconds. */
    public static long getTrackRecordMinTime() { return getInt("track_min_time", 2); }

    /**
     * Stored as an int, which getTrackRecordMinTime widens to long; when nothing has been saved,
     * the minimum is 2 seconds.
     */
    public static void setTrackRecordMinTime(int seconds) { sp().edit().putInt("track_min_time", seconds).apply(); }

    /** Shortest distance between two recorded track points, in metres. */
    public static float getTrackRecordMinDistance() { return getFloat("track_min_distance", 5f); }

    public static void setTrackRecordMinDistance(float meters) { sp().edit().putFloat("track_min_distance", meters).apply(); }
}
