/*
 * Small static helpers for path pieces, name checks, number parsing with defaults, and display of
 * lengths and areas. The unit helpers read the chosen unit index from SystemManager, bound it with
 * clamp, and pick the matching name and factor from parallel arrays. The name and ratio arrays
 * must therefore stay the same length and order.
 */
package com.telbetro.Algorithm;

import com.telbetro.DataEngine.SystemManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/** String helpers: paths and file names, name checks, dates, numbers, and the length and area units. */
public class StringTool {
    private static final Pattern LEGAL_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_\\-()（）]+$");
    private static final String[] AREA_UNITS = {"平方米", "亩", "公顷", "平方公里"};
    /**
     * Factors from square metres, matched index for index with AREA_UNITS.
     */
    private static final double[] AREA_RATIOS = {1, 0.0015, 0.0001, 0.000001};
    private static final String[] DISTANCE_UNITS = {"米", "公里"};
    private static final double[] DISTANCE_RATIOS = {1, 0.001};

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** Suffix after the last dot of the file name, without the dot; "" when there is none. */
    public static String getFileSuffix(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Only the last suffix is returned: "a.tar.gz" gives "gz".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** Last path element. */
    public static String getFileName(String path) {
        if (path == null) return "";
        // Both separators count. With neither present, i is -1 and the whole string is returned.
        int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(i + 1);
    }

    /** File name without its last extension. */
    public static String getFileNameNoEx(String fileName) {
        if (fileName == null) return "";
        int dot = fileName.lastIndexOf('.');
        // A leading dot on its own is not an extension, so ".nomedia" is returned whole.
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** Directory part of a path, ending with the separator. */
    public static String getFilePath(String path) {
        if (path == null) return "";
        int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return i < 0 ? "" : path.substring(0, i + 1);
    }

    /** Chinese characters, letters, digits, '_', '-', '(' and ')' only. */
    public static boolean isLegelName(String str) {
        return str != null && LEGAL_NAME.matcher(str).matches();
    }

    public static String dateToString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    public static int convertToInt(String str, int def) {
        try {
            // A null string throws inside the try, so it also yields def.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static double convertToDouble(String str, double def) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** A length in metres in the chosen unit, e.g. "12.50米" or "1.25公里". */
    public static String getDistanceString(double meters) {
        return String.format(Locale.CHINA, "%.2f", meters * getDistanceRatio()) + getDistanceUnit();
    }

    /** An area in square metres in the chosen unit, e.g. "1.50亩". */
    public static String getAreaString(double squareMeters) {
        // With area unit 2, 10000 m² becomes 10000 x 0.0001, shown as "1.00公顷".
        return String.format(Locale.CHINA, "%.2f", squareMeters * getAreaRatio()) + getAreaUnit();
    }

    /** Factor from square metres to the chosen area unit. */
    public static double getAreaRatio() {
        return AREA_RATIOS[clamp(SystemManager.getAreaUnit(), AREA_RATIOS.length)];
    }

    public static String getAreaUnit() {
        return AREA_UNITS[clamp(SystemManager.getAreaUnit(), AREA_UNITS.length)];
    }

    /** Factor from metres to the chosen length unit. */
    public static double getDistanceRatio() {
        return DISTANCE_RATIOS[clamp(SystemManager.getDistanceUnit(), DISTANCE_RATIOS.length)];
    }

    public static String getDistanceUnit() {
        return DISTANCE_UNITS[clamp(SystemManager.getDistanceUnit(), DISTANCE_UNITS.length)];
    }

    private static int clamp(int i, int n) {
        // An index outside the arrays falls back to 0, which is square metres or metres.
        return i < 0 || i >= n ? 0 : i;
    }
}
