// Stand-in for Amap location SDK (com.amap.api:location needs ARM native libraries and Amap's servers): takes
// fixes from Android's LocationManager (GPS and/or network provider by the option's mode), converts them from
// WGS84 to GCJ-02 and hands them to the listener on the main thread. Without permission the listener gets
// error 12 at once; with no fix within 30 s after start it gets error 13.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private static final long NO_FIX_TIMEOUT_MS = 30000;

    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocation last;
    private boolean started;
    private boolean fixSinceStart;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(AMapLocation.fromWgs84(location, option.needAddress));
        }
    };

    private final Runnable noFix = () -> {
        if (started && !fixSinceStart) deliver(AMapLocation.error(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "定位失败，GPS当前不可用，且未获得网络定位信息"));
    };

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    private List<String> providers() {
        List<String> result = new ArrayList<>();
        List<String> all = manager != null ? manager.getAllProviders() : new ArrayList<>();
        if (option.mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving && all.contains(LocationManager.GPS_PROVIDER))
            result.add(LocationManager.GPS_PROVIDER);
        if (option.mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors && all.contains(LocationManager.NETWORK_PROVIDER))
            result.add(LocationManager.NETWORK_PROVIDER);
        return result;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        fixSinceStart = false;
        try {
            for (String provider : providers()) {
                // Updates are asked for with no minimum time or distance, and the option's
                // interval is never read, so each system fix reaches the listener at once, unlike
                // the SDK, which spaces continuous fixes by the interval.
                manager.requestLocationUpdates(provider, 0L, 0f, systemListener, Looper.getMainLooper());
            }
            Location known = lastSystemFix();
            if (known != null) handler.post(() -> {
                if (started && !fixSinceStart) deliver(AMapLocation.fromWgs84(known, option.needAddress));
            });
            handler.postDelayed(noFix, NO_FIX_TIMEOUT_MS);
        } catch (SecurityException e) {
            handler.post(() -> {
                if (started) deliver(AMapLocation.error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限"));
            });
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(noFix);
        if (manager != null) manager.removeUpdates(systemListener);
    }

    public boolean isStarted() {
        return started;
    }

    /** The last successful fix of this client, else the system's last known fix converted, else null. */
    public AMapLocation getLastKnownLocation() {
        if (last != null) return new AMapLocation(last);
        try {
            Location known = lastSystemFix();
            return known == null ? null : AMapLocation.fromWgs84(known, option.needAddress);
        } catch (SecurityException e) {
            return null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private Location lastSystemFix() {
        Location best = null;
        for (String provider : providers()) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return best;
    }

    private void deliver(AMapLocation location) {
        if (!started) return;
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            fixSinceStart = true;
            last = location;
        }
        // The listener gets its own copy, so changing it leaves the client's last fix as it was.
        if (listener != null) listener.onLocationChanged(new AMapLocation(location));
    }
}
