// Stand-in for Amap location SDK (com.amap.api:location needs ARM native libraries and Amap's servers): a fix in
// GCJ-02 with error code and a coarse address (province, city, city-level adcode of the nearest of a few cities).
package com.amap.api.location;

import android.location.Location;

import com.amap.api.maps.CoordinateConverter;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    // province, city, adcode, latitude, longitude (GCJ-02 centre)
    private static final String[][] CITIES = {
            {"北京市", "北京市", "110100", "39.9042", "116.4074"},
            {"上海市", "上海市", "310100", "31.2304", "121.4737"},
            {"广东省", "广州市", "440100", "23.1291", "113.2644"},
            {"广东省", "深圳市", "440300", "22.5431", "114.0579"},
            {"浙江省", "杭州市", "330100", "30.2741", "120.1551"},
            {"江苏省", "南京市", "320100", "32.0603", "118.7969"},
            {"四川省", "成都市", "510100", "30.5728", "104.0668"},
            {"湖北省", "武汉市", "420100", "30.5928", "114.3055"},
            {"陕西省", "西安市", "610100", "34.3416", "108.9398"},
            {"黑龙江省", "哈尔滨市", "230100", "45.8038", "126.5350"},
            {"云南省", "昆明市", "530100", "24.8801", "102.8329"},
            {"新疆维吾尔自治区", "乌鲁木齐市", "650100", "43.8256", "87.6168"},
    };

    int errorCode = LOCATION_SUCCESS;
    String errorInfo = "success";
    String province = "";
    String city = "";
    String adCode = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
        if (location instanceof AMapLocation) {
            AMapLocation a = (AMapLocation) location;
            errorCode = a.errorCode;
            errorInfo = a.errorInfo;
            province = a.province;
            city = a.city;
            adCode = a.adCode;
        }
    }

    /** A fix from Android's LocationManager (WGS84), converted to GCJ-02, with the nearest city's address when inside China. */
    static AMapLocation fromWgs84(Location fix, boolean needAddress) {
        AMapLocation result = new AMapLocation(fix);
        double[] gcj = CoordinateConverter.wgs84ToGcj02(fix.getLatitude(), fix.getLongitude());
        result.setLatitude(gcj[0]);
        result.setLongitude(gcj[1]);
        if (needAddress && (gcj[0] != fix.getLatitude() || gcj[1] != fix.getLongitude())) {
            String[] nearest = null;
            float best = Float.MAX_VALUE;
            float[] d = new float[1];
            for (String[] c : CITIES) {
                // The address is the nearest of the twelve listed city centres, so a point in any
                // other city gets one of these, unlike the SDK, which reverse-geocodes the actual
                // place.
                Location.distanceBetween(gcj[0], gcj[1], Double.parseDouble(c[3]), Double.parseDouble(c[4]), d);
                if (d[0] < best) {
                    best = d[0];
                    nearest = c;
                }
            }
            result.province = nearest[0];
            result.city = nearest[1];
            result.adCode = nearest[2];
        }
        return result;
    }

    static AMapLocation error(int code, String info) {
        AMapLocation result = new AMapLocation("lbs");
        result.errorCode = code;
        result.errorInfo = info;
        return result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAdCode() {
        return adCode;
    }
}
