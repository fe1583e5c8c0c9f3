// Stand-in for Amap navigation SDK (com.amap.api:navi-3dmap needs Android native libraries and Amap's servers):
// a navigator that records the route request and whether guidance was started; it opens nothing. As in the SDK,
// a route request is reported planned later, on the main thread, to the listeners, and guidance needs a planned route.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    private static AMapNavi instance;

    private final List<NaviLatLng> destinations = new ArrayList<>();
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private boolean navigating, planned;
    private int routes;

    private AMapNavi() {
    }

    /** Declared as the SDK does; this stand-in never throws. */
    public static synchronized AMapNavi getInstance(Context context) throws AMapException {
        if (instance == null) instance = new AMapNavi();
        return instance;
    }

    /** Records a drive route from the current position to the last of the given points. */
    public boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (to == null || to.isEmpty()) return false;
        destinations.clear();
        destinations.addAll(to);
        planned = false;
        int[] routeIds = {++routes};
        new Handler(Looper.getMainLooper()).post(() -> {
            planned = true;
            for (AMapNaviListener l : new ArrayList<>(listeners)) l.onCalculateRouteSuccess(routeIds);
        });
        return true;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public boolean startNavi(int naviType) {
        navigating = planned;
        return navigating;
    }

    public void stopNavi() {
        navigating = false;
    }

    /** Stand-in only: the destinations of the last route request. */
    public List<NaviLatLng> getDestinations() {
        return new ArrayList<>(destinations);
    }

    /** Stand-in only: whether guidance was started and not stopped. */
    public boolean isNavigating() {
        return navigating;
    }
}
