package com.telbetro.Map;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.NaviLatLng;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Road navigation to GCJ-02 points through Amap's navigator, shown in the host's navigation
 * window view, and the GCJ-02 / WGS84 / Web Mercator conversions (the published GCJ-02 formula on
 * the Krasovsky ellipsoid; its inverse by fixed-point iteration).
 */
public class NaviController implements LifecycleObserver, AMapNaviListener {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double R = 6378137.0;

    private final Context context;
    private final View windowLayout;
    /** Whether the navigation page is showing. */
    public boolean isNavPage;
    /** Whether a route this controller asked for is still being planned. */
    private boolean planning;

    public NaviController(Context context, View windowLayout) {
        this.context = context;
        this.windowLayout = windowLayout;
    }

    /** Matches the navigation view's lifecycle; nothing to restore here. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Plans a drive to the last point (the others are way points) from the current position;
     * guidance starts once the navigator reports the route. False when the list is empty or the
     * navigator refuses.
     */
    public boolean startNavi(List<NaviLatLng> points) {
        if (points == null || points.isEmpty()) return false;
        try {
            AMapNavi navi = AMapNavi.getInstance(context);
            List<NaviLatLng> to = new ArrayList<>();
            to.add(points.get(points.size() - 1));
            List<NaviLatLng> way = new ArrayList<>(points.subList(0, points.size() - 1));
            navi.addAMapNaviListener(this);
            planning = navi.calculateDriveRoute(to, way, 0);
        } catch (Exception e) {
            return false;
        }
        return planning;
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        if (!planning) return;
        planning = false;
        try {
            if (!AMapNavi.getInstance(context).startNavi(1)) return;
        } catch (Exception e) {
            return;
        }
        isNavPage = true;
        if (windowLayout != null) windowLayout.setVisibility(View.VISIBLE);
    }

    public void closeNavi() {
        planning = false;
        try {
            AMapNavi.getInstance(context).stopNavi();
        } catch (Exception ignored) {
        }
        isNavPage = false;
        if (windowLayout != null) windowLayout.setVisibility(View.GONE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (isNavPage) closeNavi();
        try {
            AMapNavi.getInstance(context).removeAMapNaviListener(this);
        } catch (Exception ignored) {
        }
    }

    // ---- coordinate conversions

    public static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    /** WGS84 to GCJ-02 as {lat, lon}; unchanged outside China. */
    public static double[] wgs84ToGcj02(double lat, double lon) {
        if (outOfChina(lat, lon)) return new double[]{lat, lon};
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lon + dLon};
    }

    /** GCJ-02 to WGS84 as {lat, lon}, by iterating the forward formula (error well under 1 cm). */
    public static double[] gcj02ToWgs84(double lat, double lon) {
        if (outOfChina(lat, lon)) return new double[]{lat, lon};
        double wLat = lat, wLon = lon;
        for (int i = 0; i < 10; i++) {
            double[] g = wgs84ToGcj02(wLat, wLon);
            double dLat = g[0] - lat, dLon = g[1] - lon;
            wLat -= dLat;
            wLon -= dLon;
            if (Math.abs(dLat) < 1e-10 && Math.abs(dLon) < 1e-10) break;
        }
        return new double[]{wLat, wLon};
    }

    /** A GCJ-02 position as a WGS84 point (x longitude, y latitude). */
    public static Point gcj02_To_Wgs84(double lat, double lon) {
        double[] w = gcj02ToWgs84(lat, lon);
        return new Point(w[1], w[0], SpatialReferences.getWgs84());
    }

    /** A GCJ-02 position as a Web Mercator point (metres). */
    public static Point gcj02_To_WebMercator(double lat, double lon) {
        double[] w = gcj02ToWgs84(lat, lon);
        return wgs84_To_WebMercator(w[0], w[1]);
    }

    public static Point wgs84_To_WebMercator(double lat, double lon) {
        double x = Math.toRadians(lon) * R;
        double clamped = Math.max(-85.05112878, Math.min(85.05112878, lat));
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(clamped) / 2)) * R;
        return new Point(x, y, SpatialReferences.getWebMercator());
    }
}
