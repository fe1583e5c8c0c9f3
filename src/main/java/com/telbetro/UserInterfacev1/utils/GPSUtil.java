/*
 * Converts coordinates between WGS84, GCJ-02 and BD-09. The WGS84 to GCJ-02 shift comes from two
 * polynomial-and-sine series evaluated at the point, turned into degrees with the ellipsoid's
 * radii of curvature. BD-09 is a small polar stretch and rotation of GCJ-02 plus fixed offsets,
 * and the WGS84/BD-09 helpers chain through GCJ-02. The reverse GCJ-02 step has no closed form
 * here, so it inverts the forward shift by repeated correction. All methods are static and share
 * no state.
 */
package com.telbetro.UserInterfacev1.utils;

/**
 * Conversions between WGS84 (GPS), GCJ-02 (the Chinese "Mars" datum used by AMap) and BD-09
 * (Baidu), by the published closed-form formulas. Arguments and results are in (longitude,
 * latitude) order, the order the app calls them in. Points outside China are returned unchanged
 * by the GCJ-02 shift, as the datum defines no offset there.
 */
public class GPSUtil {
    private static final double PI = Math.PI;
    /**
     * Angular factor applied to degree values inside the BD-09 sine and cosine correction terms.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private static final double A = 6378245.0;              // Krasovsky ellipsoid semi-major axis
    private static final double EE = 0.00669342162296594323; // its eccentricity squared

    /**
     * Only a rectangular lon/lat box in degrees is tested, so every point inside the rectangle is
     * treated as in range.
     */
    public static boolean outOfChina(double lon, double lat) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * Raw latitude offset series in x and y, taken relative to the reference point in delta; the
     * result is a distance that delta divides by the meridian radius to get degrees.
     */
    private static double transformLat(double x, double y) {
        double r = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        r += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        r += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        r += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return r;
    }

    /**
     * Longitude counterpart of transformLat; delta divides its result by the radius of the
     * parallel.
     */
    private static double transformLon(double x, double y) {
        double r = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        r += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        r += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        r += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return r;
    }

    /** The GCJ-02 offset {dLon, dLat} at a WGS84 point. */
    private static double[] delta(double lon, double lat) {
        // Both series take the point relative to the fixed reference lon 105, lat 35 that delta
        // subtracts.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        // magic = 1 − e²·sin²φ, the common term of both radii of curvature below.
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Meridian radius M = a(1−e²)/(1−e²sin²φ)^1.5; dividing the distance by M·π/180 turns it
        // into degrees of latitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        // Radius of the parallel N·cosφ with N = a/√(1−e²sin²φ) turns the longitude distance into
        // degrees; delta is only reached after the in-range check, which keeps cosφ away from
        // zero.
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{dLon, dLat};
    }

    /** WGS84 (lon, lat) to GCJ-02 {lon, lat}. */
    public static double[] gps84_To_Gcj02(double lon, double lat) {
        // Outside the box the point is returned unchanged, in a new array.
        if (outOfChina(lon, lat)) return new double[]{lon, lat};
        double[] d = delta(lon, lat);
        return new double[]{lon + d[0], lat + d[1]};
    }

    /** GCJ-02 (lon, lat) to WGS84 {lon, lat}, by iterating the forward shift (error well under 1 cm). */
    public static double[] gcj02_To_Gps84(double lon, double lat) {
        if (outOfChina(lon, lat)) return new double[]{lon, lat};
        // The GCJ-02 point is the first WGS84 guess; each pass shifts the guess forward, measures
        // how far it lands from the target and subtracts that error from the guess.
        double wLon = lon, wLat = lat;
        for (int i = 0; i < 10; i++) {
            double[] g = gps84_To_Gcj02(wLon, wLat);
            double eLon = g[0] - lon, eLat = g[1] - lat;
            wLon -= eLon;
            wLat -= eLat;
            // Stops once both errors are under 1e-10 degrees, else after ten passes; the
            // correction is applied before the test, so the returned point includes the last step.
            if (Math.abs(eLon) < 1e-10 && Math.abs(eLat) < 1e-10) break;
        }
        return new double[]{wLon, wLat};
    }

    /** GCJ-02 (lon, lat) to BD-09 {lon, lat}. */
    public static double[] gcj02_To_Bd09(double lon, double lat) {
        // Treats the point as a polar vector: radius z grows by a latitude-dependent term and
        // angle theta turns by a longitude-dependent term, then the fixed offsets are added.
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }

    /** BD-09 (lon, lat) to GCJ-02 {lon, lat}. */
    public static double[] bd09_To_Gcj02(double lon, double lat) {
        // Reverses gcj02_To_Bd09 step by step: removes the offsets, then subtracts the same
        // correction terms evaluated at the offset-free point rather than the GCJ-02 point, so a
        // round trip is close but not exact.
        double x = lon - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.cos(theta), z * Math.sin(theta)};
    }

    /**
     * WGS84 to BD-09 through GCJ-02; the in-range check applies only to the GCJ-02 step, the BD-09
     * step runs everywhere.
     */
    public static double[] gps84_To_Bd09(double lon, double lat) {
        double[] g = gps84_To_Gcj02(lon, lat);
        return gcj02_To_Bd09(g[0], g[1]);
    }

    /**
     * BD-09 to WGS84 through GCJ-02, undoing the two forward steps in reverse order.
     */
    public static double[] bd09_To_Gps84(double lon, double lat) {
        double[] g = bd09_To_Gcj02(lon, lat);
        return gcj02_To_Gps84(g[0], g[1]);
    }
}
