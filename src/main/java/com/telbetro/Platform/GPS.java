/*
 * Wraps one shared AMap location client and keeps its latest fix in static fields. Every
 * coordinate passes through NaviController.gcj02_To_Wgs84 before it is stored or returned, with
 * the returned Point's X used as longitude and Y as latitude. init builds the client once and must
 * run before start, and start also needs the fine-location permission that test checks. Each
 * error-free callback from the client replaces the cached Location and notifies every registered
 * GPSStatusChangeListener. unInit drops the listeners, destroys the client and clears the cache,
 * so a later init creates a fresh client.
 */
package com.telbetro.Platform;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.ObjectUtils;
import com.esri.arcgisruntime.geometry.Point;
import com.telbetro.Map.NaviController;
import com.telbetro.UserInterfacev1.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class GPS {
    /**
     * Null until init creates it and again after unInit; start, stop and both last-known queries
     * check for null before using it.
     */
    public static AMapLocationClient mlocationClient;
    public static AMapLocationClientOption mLocationOption;
    private static List<GPSStatusChangeListener> listenerList = new ArrayList<>();
    private static double longitude;
    private static double latitude;
    private static double altitude;
    private static double accuracy;
    private static LocationManager locationManager;
    /**
     * Latest converted fix from the callback; null until the first error-free update and again
     * after unInit.
     */
    private static Location location = null;

    public boolean isEnabled() {
        return mlocationClient.isStarted();
    }

    public static double getLongitude() {
        return longitude;
    }

    public static double getLatitude() {
        return latitude;
    }

    /**
     * Prefers the cached callback fix; before the first one arrives it falls back to the client's
     * last known location, which can also be null.
     */
    public static Location getLocation() {
        if (location != null) {
            return location;
        }
        return getLastKnownLocation();
    }

    public static Location getLastKnownLocation() {
        if (!test() || mlocationClient == null) return null;
        Location location = mlocationClient.getLastKnownLocation();
        if (location == null) {
            return null;
        }
        // Returns a new Location holding the converted coordinates, leaving the client's own
        // object as it was.
        Point point = NaviController.gcj02_To_Wgs84(location.getLatitude(), location.getLongitude());
        Location result = new Location(location);
        result.setLongitude(point.getX());
        result.setLatitude(point.getY());
        return result;
    }

    public static Integer getLastAdCode() {
        if (mlocationClient == null) {
            return null;
        }
        // Reads the raw AMap record because a plain Location has no administrative code to carry.
        AMapLocation last = mlocationClient.getLastKnownLocation();
        String adCode = last == null ? null : last.getAdCode();
        if (ObjectUtils.isEmpty(adCode)) {
            return null;
        }

        // A null or empty code returns null, but parseInt throws NumberFormatException if the code
        // is not purely numeric.
        return Integer.parseInt(adCode);
    }

    /**
     * Returns true only when permission is granted and the client is running; each failing case
     * shows a short toast.
     */
    public static boolean check() {
        if (test()) {
            if (!mlocationClient.isStarted()) {
                Toast.makeText(MyApplication.getInstance().getApplicationContext(),
                        "没有开启GPS", Toast.LENGTH_SHORT).show();
            } else {
                return true;
            }
        }
        return false;
    }

    public static boolean test() {
        // Runtime permissions exist only from API 23, so older devices always pass this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (ContextCompat.checkSelfPermission(MyApplication.getInstance().getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(MyApplication.getInstance().getApplicationContext(),
                        "没有获取到定位权限", Toast.LENGTH_SHORT).show();
                return false;
            }
        return true;
    }

    private static AMapLocationListener listener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A nonzero error code means there is no valid fix, so the cache and listeners are
            // left untouched.
            if (aMapLocation.getErrorCode() != 0) {
                return;
            }
            Point point = NaviController.gcj02_To_Wgs84(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            aMapLocation.setLongitude(point.getX());
            aMapLocation.setLatitude(point.getY());

            // The cached object is the same AMapLocation whose coordinates were just overwritten,
            // so location, longitude and latitude all hold converted values.
            location = aMapLocation;

            longitude = aMapLocation.getLongitude();
            latitude = aMapLocation.getLatitude();
            altitude = aMapLocation.getAltitude();
            accuracy = aMapLocation.getAccuracy();

            // Both callbacks fire for every accepted fix, in registration order.
            for (GPSStatusChangeListener listener : listenerList) {
                listener.onLocationChanged();
                listener.onSatelliteCountChanged();
            }
        }
    };

    public static void init() {
        try {
            // The guard makes repeated init calls keep the existing client and its options.
            if (mlocationClient == null) {
                mlocationClient = new AMapLocationClient(MyApplication.getInstance().getApplicationContext());
                // The options select high-accuracy mode with a 2000 ms interval between fixes once
                // location is started.
                mLocationOption = new AMapLocationClientOption();
                //设置定位回调监听
                mlocationClient.setLocationListener(listener);
                //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位间隔,单位毫秒
                mLocationOption.setInterval(2000);
                //给定位客户端对象设置定位参数
                mlocationClient.setLocationOption(mLocationOption);
            }
        } catch (Exception e) {
        }
        if (locationManager == null) {
            locationManager = (LocationManager) MyApplication.getInstance().getApplicationContext().getSystemService(MyApplication.getInstance().getApplicationContext().LOCATION_SERVICE);
        }
    }

    private GPS() {
    }

    /**
     * Listeners are cleared as well, so callers must register again after the next init.
     */
    public static void unInit() {
        listenerList.clear();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        location = null;
    }

    public static void addGPSStatusChangeListener(GPSStatusChangeListener listener) {
        // Duplicates are ignored, so each listener is notified once per fix.
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    public static void removeGPSStatusChangeListener(GPSStatusChangeListener listener) {
        listenerList.remove(listener);
    }

    /**
     * Returns false when permission is missing or init has not created the client; true only means
     * startLocation was requested.
     */
    public static boolean start() {
        if (!test()) return false;
        if (mlocationClient != null) {
            mlocationClient.startLocation();
            return true;
        }
        return false;
    }

    /**
     * Keeps the client and the cached fix, so start can resume without another init.
     */
    public static void stop() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }

    public interface GPSStatusChangeListener {
        void onSatelliteCountChanged();

        void onGPSEnabled();

        void onGPSDisabled();

        void onLocationChanged();
    }
}
