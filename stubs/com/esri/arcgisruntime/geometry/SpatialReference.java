// Stand-in for ArcGIS Runtime Android 100.x (not served): a coordinate system by WKID or WKT. It knows
// geographic systems (WGS84, CGCS2000, Beijing 1954, Xian 1980: no datum shift between them), Web Mercator,
// and transverse Mercator systems (CGCS2000/Xian 1980/Beijing 1954 Gauss-Kruger zones, WGS84 UTM, or a WKT
// PROJCS with Transverse_Mercator/Gauss_Kruger parameters), which GeometryEngine.project uses.
package com.esri.arcgisruntime.geometry;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpatialReference {
    static final int GEOGRAPHIC = 0, WEB_MERCATOR = 1, TM = 2, UNKNOWN = 3;

    private final int wkid;
    private final String wkt;
    final int kind;
    // transverse Mercator parameters
    double a = 6378137, f = 1 / 298.257223563, lon0, lat0, k0 = 1, fe, fn;

    private SpatialReference(int wkid, String wkt) {
        this.wkid = wkid;
        this.wkt = wkt;
        kind = wkt != null && wkid <= 0 ? fromWkt(wkt) : fromWkid(wkid);
    }

    public static SpatialReference create(int wkid) { return new SpatialReference(wkid, null); }

    public static SpatialReference create(String wkText) {
        if (wkText == null) return null;
        // A WKID is taken only from an EPSG AUTHORITY at the very end of the text, and only if
        // this class recognises it; otherwise the reference keeps WKID 0 and is read from the WKT,
        // unlike the runtime, which resolves the WKT itself.
        Matcher m = Pattern.compile("(?i)AUTHORITY\\[\"EPSG\",\\s*\"?(\\d+)\"?\\]\\s*\\]\\s*$").matcher(wkText.trim());
        int id = m.find() ? Integer.parseInt(m.group(1)) : 0;
        if (id > 0 && create(id).kind != UNKNOWN) return new SpatialReference(id, wkText) ;
        return new SpatialReference(0, wkText);
    }

    /**
     * Only the horizontal WKID is used here and the vertical one is dropped, so hasVertical is
     * always false, while the runtime keeps the vertical reference alongside the horizontal one.
     */
    public static SpatialReference create(int horizontalWkid, int verticalWkid) { return create(horizontalWkid); }

    public int getWkid() { return wkid; }

    public int getLatestWkid() { return wkid == 102100 ? 3857 : wkid; }

    public String getWKText() { return wkt != null ? wkt : defaultWkt(); }

    public boolean isGeographic() { return kind == GEOGRAPHIC; }

    public boolean isProjected() { return kind == WEB_MERCATOR || kind == TM || (kind == UNKNOWN && wkt != null && wkt.trim().toUpperCase(Locale.ROOT).startsWith("PROJCS")); }

    public boolean hasVertical() { return false; }

    /** Metres per unit of this reference (degrees are taken on the equator). */
    double metresPerUnit() { return kind == GEOGRAPHIC ? Math.PI / 180 * 6378137 : 1; }

    /**
     * A geographic reference gives null here, where the runtime returns its angular unit
     * (degrees); every other kind, including one it does not recognise, is reported in metres.
     */
    public LinearUnit getUnit() { return kind == GEOGRAPHIC ? null : new LinearUnit(LinearUnitId.METERS); }

    /**
     * Only the WKIDs listed in this switch and the zone ranges below are recognised, and any other
     * WKID becomes UNKNOWN, whereas the runtime knows the full EPSG and Esri catalogue. The a and
     * f set by the range checks stay on the object even when the WKID falls through to UNKNOWN.
     */
    private int fromWkid(int id) {
        switch (id) {
            case 4326: case 4490: case 4214: case 4610: case 4167: case 4283: case 4269: case 104896:
                if (id == 4214) krassowsky(); else if (id == 4610) xian();
                return GEOGRAPHIC;
            case 3857: case 102100: case 102113: case 900913:
                return WEB_MERCATOR;
        }
        f = 1 / 298.257222101; // CGCS2000
        if (id >= 4491 && id <= 4501) return gk(6, id - 4491 + 13, true);
        if (id >= 4502 && id <= 4512) return gk(6, id - 4502 + 13, false);
        if (id >= 4513 && id <= 4533) return gk(3, id - 4513 + 25, true);
        if (id >= 4534 && id <= 4554) return gk(3, id - 4534 + 25, false);
        xian();
        if (id >= 2327 && id <= 2337) return gk(6, id - 2327 + 13, true);
        if (id >= 2338 && id <= 2348) return gk(6, id - 2338 + 13, false);
        if (id >= 2349 && id <= 2369) return gk(3, id - 2349 + 25, true);
        if (id >= 2370 && id <= 2390) return gk(3, id - 2370 + 25, false);
        krassowsky();
        if (id >= 21413 && id <= 21423) return gk(6, id - 21413 + 13, true);
        if (id >= 21453 && id <= 21463) return gk(6, id - 21453 + 13, false);
        if (id >= 2401 && id <= 2421) return gk(3, id - 2401 + 25, true);
        if (id >= 2422 && id <= 2442) return gk(3, id - 2422 + 25, false);
        a = 6378137; f = 1 / 298.257223563;
        if (id >= 32601 && id <= 32660 || id >= 32701 && id <= 32760) {
            int zone = id % 100;
            lon0 = zone * 6 - 183; k0 = 0.9996; fe = 500000; fn = id > 32700 ? 10000000 : 0;
            return TM;
        }
        return UNKNOWN;
    }

    private void krassowsky() { a = 6378245; f = 1 / 298.3; }

    private void xian() { a = 6378140; f = 1 / 298.257; }

    private int gk(int width, int zone, boolean prefix) {
        lon0 = width == 6 ? zone * 6 - 3 : zone * 3;
        k0 = 1;
        fe = prefix ? zone * 1000000 + 500000 : 500000;
        fn = 0;
        return TM;
    }

    private int fromWkt(String w) {
        String u = w.trim().toUpperCase(Locale.ROOT);
        Matcher sph = Pattern.compile("SPHEROID\\[\"[^\"]*\",\\s*([0-9.eE+-]+),\\s*([0-9.eE+-]+)").matcher(u);
        if (sph.find()) {
            a = Double.parseDouble(sph.group(1));
            double inv = Double.parseDouble(sph.group(2));
            f = inv == 0 ? 0 : 1 / inv;
        }
        if (u.startsWith("GEOGCS")) return GEOGRAPHIC;
        if (!u.startsWith("PROJCS")) return UNKNOWN;
        if (u.contains("MERCATOR_AUXILIARY_SPHERE") || u.contains("POPULAR VISUALISATION")) return WEB_MERCATOR;
        if (!u.contains("TRANSVERSE_MERCATOR") && !u.contains("GAUSS_KRUGER")) return UNKNOWN;
        lon0 = param(u, "CENTRAL_MERIDIAN", 0);
        lat0 = param(u, "LATITUDE_OF_ORIGIN", 0);
        k0 = param(u, "SCALE_FACTOR", 1);
        fe = param(u, "FALSE_EASTING", 0);
        fn = param(u, "FALSE_NORTHING", 0);
        return TM;
    }

    private static double param(String u, String name, double def) {
        Matcher m = Pattern.compile("PARAMETER\\[\"" + name + "\",\\s*([0-9.eE+-]+)\\]").matcher(u);
        return m.find() ? Double.parseDouble(m.group(1)) : def;
    }

    private String defaultWkt() {
        if (kind == GEOGRAPHIC)
            return "GEOGCS[\"GCS_" + wkid + "\",DATUM[\"D_" + wkid + "\",SPHEROID[\"S\"," + a + "," + (f == 0 ? 0 : 1 / f) + "]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]";
        if (kind == WEB_MERCATOR)
            return "PROJCS[\"WGS_1984_Web_Mercator_Auxiliary_Sphere\",GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"Mercator_Auxiliary_Sphere\"],PARAMETER[\"False_Easting\",0.0],PARAMETER[\"False_Northing\",0.0],PARAMETER[\"Central_Meridian\",0.0],PARAMETER[\"Standard_Parallel_1\",0.0],PARAMETER[\"Auxiliary_Sphere_Type\",0.0],UNIT[\"Meter\",1.0]]";
        if (kind == TM)
            return "PROJCS[\"TM_" + wkid + "\",GEOGCS[\"GCS\",DATUM[\"D\",SPHEROID[\"S\"," + a + "," + (1 / f) + "]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"Gauss_Kruger\"],PARAMETER[\"False_Easting\"," + fe + "],PARAMETER[\"False_Northing\"," + fn + "],PARAMETER[\"Central_Meridian\"," + lon0 + "],PARAMETER[\"Scale_Factor\"," + k0 + "],PARAMETER[\"Latitude_Of_Origin\"," + lat0 + "],UNIT[\"Meter\",1.0]]";
        return "";
    }

    // ---- projection to and from longitude/latitude (degrees) ----

    /** x,y in this reference to {lon,lat}. */
    double[] toLonLat(double x, double y) {
        switch (kind) {
            case WEB_MERCATOR:
                return new double[]{Math.toDegrees(x / 6378137.0), Math.toDegrees(Math.atan(Math.sinh(y / 6378137.0)))};
            case TM:
                return tmInverse(x, y);
            default:
                return new double[]{x, y};
        }
    }

    /** lon,lat (degrees) to x,y in this reference. */
    double[] fromLonLat(double lon, double lat) {
        switch (kind) {
            case WEB_MERCATOR: {
                double la = Math.max(-85.0511287798, Math.min(85.0511287798, lat));
                return new double[]{Math.toRadians(lon) * 6378137.0, 6378137.0 * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(la) / 2))};
            }
            case TM:
                return tmForward(lon, lat);
            default:
                return new double[]{lon, lat};
        }
    }

    private double meridian(double phi) {
        double e2 = f * (2 - f), e4 = e2 * e2, e6 = e4 * e2;
        return a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi - (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
                + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi) - (35 * e6 / 3072) * Math.sin(6 * phi));
    }

    private double[] tmForward(double lon, double lat) {
        double e2 = f * (2 - f), ep2 = e2 / (1 - e2);
        double phi = Math.toRadians(lat), dl = Math.toRadians(lon - lon0);
        double s = Math.sin(phi), c = Math.cos(phi), t = Math.tan(phi);
        double n = a / Math.sqrt(1 - e2 * s * s), tt = t * t, cc = ep2 * c * c, aa = dl * c;
        double m = meridian(phi), m0 = meridian(Math.toRadians(lat0));
        double x = k0 * n * (aa + (1 - tt + cc) * Math.pow(aa, 3) / 6 + (5 - 18 * tt + tt * tt + 72 * cc - 58 * ep2) * Math.pow(aa, 5) / 120);
        double y = k0 * (m - m0 + n * t * (aa * aa / 2 + (5 - tt + 9 * cc + 4 * cc * cc) * Math.pow(aa, 4) / 24
                + (61 - 58 * tt + tt * tt + 600 * cc - 330 * ep2) * Math.pow(aa, 6) / 720));
        return new double[]{x + fe, y + fn};
    }

    private double[] tmInverse(double x, double y) {
        double e2 = f * (2 - f), ep2 = e2 / (1 - e2);
        double m = meridian(Math.toRadians(lat0)) + (y - fn) / k0;
        double mu = m / (a * (1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256));
        double e1 = (1 - Math.sqrt(1 - e2)) / (1 + Math.sqrt(1 - e2));
        double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu) + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
                + (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu) + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
        double s = Math.sin(phi1), c = Math.cos(phi1), t = Math.tan(phi1);
        double c1 = ep2 * c * c, t1 = t * t, n1 = a / Math.sqrt(1 - e2 * s * s), r1 = a * (1 - e2) / Math.pow(1 - e2 * s * s, 1.5);
        double d = (x - fe) / (n1 * k0);
        double lat = phi1 - (n1 * t / r1) * (d * d / 2 - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * ep2) * Math.pow(d, 4) / 24
                + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * ep2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
        double lon = (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6 + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * ep2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / c;
        return new double[]{lon0 + Math.toDegrees(lon), Math.toDegrees(lat)};
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SpatialReference)) return false;
        SpatialReference s = (SpatialReference) o;
        if (wkid > 0 || s.wkid > 0) return getLatestWkid() == s.getLatestWkid();
        return getWKText().equals(s.getWKText());
    }

    @Override public int hashCode() { return wkid > 0 ? getLatestWkid() : getWKText().hashCode(); }

    @Override public String toString() { return "SpatialReference[" + (wkid > 0 ? wkid : getWKText()) + "]"; }
}
