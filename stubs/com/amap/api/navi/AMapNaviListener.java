// Stand-in for Amap navigation SDK's navigator listener: only the route planning result.
package com.amap.api.navi;

public interface AMapNaviListener {
    void onCalculateRouteSuccess(int[] routeIds);
}
