/*
 * Formats and parses the app's date strings, always with the China locale so digits and patterns
 * don't follow the device language. A fresh SimpleDateFormat is built for each call because that
 * class keeps mutable state and is not thread-safe. Parsing tries several patterns and accepts one
 * only if it consumes the whole string. The interval helper builds on that parser.
 */
package com.telbetro.Algorithm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/** Date and time formatting in the app's formats. */
public class DateTool {
    public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentDateTime() {
        return format(FORMAT).format(new Date());
    }

    /** Now as "yyyy-MM-dd_HH-mm-ss", usable in file names. */
    public static String getCurrentDateTime2() {
        return format("yyyy-MM-dd_HH-mm-ss").format(new Date());
    }

    /** Now as "yyyy年MM月dd日 HH:mm:ss", for watermarks. */
    public static String getCurrentDateTime3() {
        return format("yyyy年MM月dd日 HH:mm:ss").format(new Date());
    }

    public static String convertGreCalToStr(GregorianCalendar calendar) {
        if (calendar == null) return "";
        SimpleDateFormat f = format(FORMAT);
        // The calendar's own time zone is used, so the text shows its wall-clock time rather than
        // the device zone's.
        f.setTimeZone(calendar.getTimeZone());
        return f.format(calendar.getTime());
    }

    /** Parses "yyyy-MM-dd HH:mm:ss" (or just "yyyy-MM-dd"); null when it is neither. */
    public static GregorianCalendar convertStrToGreCal(String str) {
        Date date = parse(str);
        if (date == null) return null;
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return calendar;
    }

    /** Reads "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" or GeoPackage's ISO UTC form. */
    public static Date parse(String str) {
        if (str == null) return null;
        String s = str.trim();
        // Each candidate pattern must read the whole string to count. The two ISO forms are read
        // in UTC.
        for (String p : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", FORMAT, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = format(p);
                if (p.endsWith("'Z'")) f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                java.text.ParsePosition pos = new java.text.ParsePosition(0);
                Date d = f.parse(s, pos);
                // Requiring the whole string to be consumed stops "yyyy-MM-dd" from accepting only
                // the date part of "2020-01-02 10:30".
                if (d != null && pos.getIndex() == s.length()) return d;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /** Time between two "yyyy-MM-dd HH:mm:ss" strings as "HH:mm:ss"; "00:00:00" if either is unreadable. */
    public static String getTimeInterval(String start, String stop) {
        Date a = parse(start), b = parse(stop);
        // A negative span counts as zero. From 10:00:00 to 11:30:05 is 5405 s, which prints
        // "01:30:05".
        long sec = a == null || b == null ? 0 : Math.max(0, (b.getTime() - a.getTime()) / 1000);
        return String.format(Locale.CHINA, "%02d:%02d:%02d", sec / 3600, sec % 3600 / 60, sec % 60);
    }
}
