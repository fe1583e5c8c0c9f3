// Stand-in for Amap location SDK (com.amap.api:location needs ARM native libraries and Amap's servers): fix callback.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
