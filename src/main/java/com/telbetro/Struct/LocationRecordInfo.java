/*
 * Captures the device position into string fields with makeGPSInfo, then turns them into watermark
 * text with getGPSInfo. makeGPSInfo must run first, or the lines show empty coordinates.
 */
package com.telbetro.Struct;

import com.telbetro.Platform.GPS;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A record with the position where it was taken (WGS84 degrees kept as strings). */
public class LocationRecordInfo {
    public String latitude = "";
    public String longitude = "";
    public String altitude = "";

    /** Fills the position from the last GPS fix; leaves it empty when there is none. */
    public void makeGPSInfo() {
        double lon = GPS.getLongitude(), lat = GPS.getLatitude();
        // A fix of exactly 0,0 counts as no fix, so all three fields keep their previous values.
        if (lon == 0 && lat == 0) return;
        // Locale.US keeps a dot as the decimal separator whatever the device locale is; e.g. 116.4
        // becomes "116.4000000".
        longitude = String.format(Locale.US, "%.7f", lon);
        latitude = String.format(Locale.US, "%.7f", lat);
        android.location.Location l = GPS.getLocation();
        // Altitude is cleared when the location has none, and getGPSInfo then shows it as unknown.
        altitude = l != null && l.hasAltitude() ? String.format(Locale.US, "%.1f", l.getAltitude()) : "";
    }

    /** Watermark lines for the position; the caller appends time and name. */
    public List<String> getGPSInfo() {
        List<String> list = new ArrayList<>();
        list.add("经纬度：" + longitude + "," + latitude);
        list.add("海拔：" + (altitude == null || altitude.isEmpty() ? "未知" : altitude + "米"));
        return list;
    }
}
