// Stand-in for ArcGIS Runtime Android 100.x (not served): geodesics on the WGS84 ellipsoid. Distances and
// azimuths by Vincenty's formulae; areas on the authalic sphere (equal area to the ellipsoid).
package com.esri.arcgisruntime.geometry;

final class Geodesy {
    static final double A = 6378137, F = 1 / 298.257223563, B = A * (1 - F);
    private static final double E2 = F * (2 - F), E = Math.sqrt(E2);
    /** Radius of the sphere with the ellipsoid's area. */
    static final double RA = A * Math.sqrt((1 + (1 - E2) / (2 * E) * Math.log((1 + E) / (1 - E))) / 2);

    private Geodesy() {}

    /** {distance m, azimuth1 deg, azimuth2 deg} between two lon/lat points. */
    static double[] inverse(double lon1, double lat1, double lon2, double lat2) {
        double L = Math.toRadians(lon2 - lon1);
        double U1 = Math.atan((1 - F) * Math.tan(Math.toRadians(lat1))), U2 = Math.atan((1 - F) * Math.tan(Math.toRadians(lat2)));
        double sinU1 = Math.sin(U1), cosU1 = Math.cos(U1), sinU2 = Math.sin(U2), cosU2 = Math.cos(U2);
        double lambda = L, prev, sinS = 0, cosS = 0, sigma = 0, cos2a = 0, cos2sm = 0, sinL, cosL;
        int iter = 0;
        do {
            sinL = Math.sin(lambda); cosL = Math.cos(lambda);
            sinS = Math.sqrt(Math.pow(cosU2 * sinL, 2) + Math.pow(cosU1 * sinU2 - sinU1 * cosU2 * cosL, 2));
            if (sinS == 0) return new double[]{0, 0, 0};
            cosS = sinU1 * sinU2 + cosU1 * cosU2 * cosL;
            sigma = Math.atan2(sinS, cosS);
            double sinA = cosU1 * cosU2 * sinL / sinS;
            cos2a = 1 - sinA * sinA;
            cos2sm = cos2a == 0 ? 0 : cosS - 2 * sinU1 * sinU2 / cos2a;
            double C = F / 16 * cos2a * (4 + F * (4 - 3 * cos2a));
            prev = lambda;
            lambda = L + (1 - C) * F * sinA * (sigma + C * sinS * (cos2sm + C * cosS * (-1 + 2 * cos2sm * cos2sm)));
        } while (Math.abs(lambda - prev) > 1e-12 && ++iter < 200);
        if (iter >= 200) { // nearly antipodal: fall back to the sphere
            double d = RA * Math.acos(Math.max(-1, Math.min(1, Math.sin(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
                    + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(L))));
            return new double[]{d, 0, 0};
        }
        double u2 = cos2a * (A * A - B * B) / (B * B);
        double AA = 1 + u2 / 16384 * (4096 + u2 * (-768 + u2 * (320 - 175 * u2)));
        double BB = u2 / 1024 * (256 + u2 * (-128 + u2 * (74 - 47 * u2)));
        double dS = BB * sinS * (cos2sm + BB / 4 * (cosS * (-1 + 2 * cos2sm * cos2sm) - BB / 6 * cos2sm * (-3 + 4 * sinS * sinS) * (-3 + 4 * cos2sm * cos2sm)));
        double s = B * AA * (sigma - dS);
        double a1 = Math.atan2(cosU2 * sinL, cosU1 * sinU2 - sinU1 * cosU2 * cosL);
        double a2 = Math.atan2(cosU1 * sinL, -sinU1 * cosU2 + cosU1 * sinU2 * cosL);
        return new double[]{s, (Math.toDegrees(a1) + 360) % 360, (Math.toDegrees(a2) + 360) % 360};
    }

    private static double authalic(double latDeg) {
        double s = Math.sin(Math.toRadians(latDeg));
        double q = (1 - E2) * (s / (1 - E2 * s * s) - Math.log((1 - E * s) / (1 + E * s)) / (2 * E));
        double qp = (1 - E2) * (1 / (1 - E2) - Math.log((1 - E) / (1 + E)) / (2 * E));
        return Math.asin(Math.max(-1, Math.min(1, q / qp)));
    }

    /** Unsigned area (m²) of a ring of lon/lat coordinates, on the authalic sphere. */
    static double ringArea(double[] lon, double[] lat) {
        int n = lon.length;
        if (n < 3) return 0;
        double sum = 0;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            double dl = Math.toRadians(lon[j] - lon[i]);
            if (dl > Math.PI) dl -= 2 * Math.PI; else if (dl < -Math.PI) dl += 2 * Math.PI;
            double b1 = authalic(lat[i]), b2 = authalic(lat[j]);
            sum += 2 * Math.atan2(Math.tan(dl / 2) * (Math.sin(b1) + Math.sin(b2)), 1 + Math.sin(b1) * Math.sin(b2) + Math.cos(b1) * Math.cos(b2) * Math.cos(dl));
        }
        return Math.abs(sum) * RA * RA;
    }
}
