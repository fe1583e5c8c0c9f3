// Stand-in for Amap search SDK (com.amap.api:search asks Amap's servers with a key): searches a small built-in
// table of POIs (GCJ-02) by keyword (title, address, district or city contains it; empty matches all) and by
// distance from the bound's centre, nearest first, one page at a time; the result reaches the listener on the
// main thread with code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {
    // id, title, address, district, city, latitude, longitude
    private static final String[][] POIS = {
            {"B000A60DA1", "天安门广场", "东长安街", "东城区", "北京市", "39.903179", "116.397755"},
            {"B000A8UIN8", "故宫博物院", "景山前街4号", "东城区", "北京市", "39.917839", "116.397029"},
            {"B000A83M61", "北京西站", "莲花池东路118号", "丰台区", "北京市", "39.894962", "116.321683"},
            {"B000A7BGMG", "颐和园", "新建宫门路19号", "海淀区", "北京市", "39.999982", "116.275475"},
            {"B00155L3KA", "外滩", "中山东一路", "黄浦区", "上海市", "31.240018", "121.490317"},
            {"B00156NIKC", "东方明珠广播电视塔", "世纪大道1号", "浦东新区", "上海市", "31.239703", "121.499718"},
            {"B00155LBD1", "上海虹桥站", "申贵路1500号", "闵行区", "上海市", "31.194062", "121.320205"},
            {"B00155FJ0U", "人民广场", "人民大道", "黄浦区", "上海市", "31.230416", "121.473701"},
            {"B023B173VP", "西湖风景名胜区", "龙井路1号", "西湖区", "杭州市", "30.242489", "120.148532"},
            {"B0FFFAB6J2", "杭州东站", "天城路1号", "上城区", "杭州市", "30.290851", "120.212597"},
            {"B023B0A1CT", "浙江大学紫金港校区", "余杭塘路866号", "西湖区", "杭州市", "30.308005", "120.086032"},
            {"B00140TK8D", "广州塔", "阅江西路222号", "海珠区", "广州市", "23.106414", "113.324553"},
            {"B00140ULGT", "广州南站", "石壁街道南站北路", "番禺区", "广州市", "22.988673", "113.269442"},
            {"B00140UL8E", "天河体育中心", "天河路299号", "天河区", "广州市", "23.137556", "113.325393"},
            {"B001C7XB7L", "天府广场", "人民南路一段", "青羊区", "成都市", "30.657420", "104.065861"},
            {"B001C8VPL3", "春熙路", "春熙路", "锦江区", "成都市", "30.654237", "104.080928"},
            {"B0FFG6HJ5B", "成都东站", "邛崃山路333号", "成华区", "成都市", "30.629522", "104.141383"},
            {"B001B0ZL9X", "黄鹤楼", "蛇山西山坡特1号", "武昌区", "武汉市", "30.544803", "114.302490"},
            {"B00190AQ1H", "夫子庙", "贡院街152号", "秦淮区", "南京市", "32.020634", "118.788559"},
            {"B001D0A7HC", "西安钟楼", "东大街与西大街交汇处", "碑林区", "西安市", "34.261091", "108.942711"},
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String ctgr;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String ctgr) {
            this(query, ctgr, null);
        }

        public Query(String query, String ctgr, String city) {
            this.query = query == null ? "" : query.trim();
            // This stub stores ctgr but never reads it in the search, while the SDK limits results
            // to these POI types.
            this.ctgr = ctgr;
            this.city = city == null ? "" : city.trim();
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize <= 0 ? 20 : pageSize;
        }

        /** Pages count from 1. */
        public void setPageNum(int pageNum) {
            this.pageNum = Math.max(1, pageNum);
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }

        public LatLonPoint getCenter() {
            return center;
        }
    }

    public PoiSearch(Context context, Query query) throws AMapException {
        if (context == null || query == null) throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER);
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        // This stub does the matching on the calling thread and posts only the callback; the SDK
        // sends its request from a worker thread.
        final Query q = query;
        final SearchBound b = bound;
        ArrayList<PoiItem> matches = new ArrayList<>();
        float[] d = new float[1];
        String key = q.query.toLowerCase();
        for (String[] row : POIS) {
            if (!key.isEmpty() && !(row[1] + "|" + row[2] + "|" + row[3] + "|" + row[4]).toLowerCase().contains(key)) continue;
            // Here a given city always drops rows whose city name does not start with it; the SDK
            // keeps strictly to the city only when its city limit is switched on.
            if (!q.city.isEmpty() && !row[4].startsWith(q.city)) continue;
            double lat = Double.parseDouble(row[5]), lon = Double.parseDouble(row[6]);
            PoiItem item = new PoiItem(row[0], new LatLonPoint(lat, lon), row[1], row[2]);
            item.setAdName(row[3]);
            item.setCityName(row[4]);
            if (b != null && b.center != null) {
                Location.distanceBetween(b.center.getLatitude(), b.center.getLongitude(), lat, lon, d);
                if (d[0] > b.radiusInMeters) continue;
                item.setDistance(Math.round(d[0]));
            }
            matches.add(item);
        }
        if (b != null && b.center != null) Collections.sort(matches, Comparator.comparingInt(PoiItem::getDistance));
        int from = Math.min(matches.size(), (q.pageNum - 1) * q.pageSize);
        ArrayList<PoiItem> page = new ArrayList<>(matches.subList(from, Math.min(matches.size(), from + q.pageSize)));
        PoiResult result = new PoiResult(q, page, (matches.size() + q.pageSize - 1) / q.pageSize);
        handler.post(() -> {
            if (listener != null) listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
