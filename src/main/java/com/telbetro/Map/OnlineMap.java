/*
 * Builds the list of online tile layers the map offers, each paired with a name, a type number and
 * a visibility flag read from preferences. It also reads user-defined maps from a JSON preference.
 * The fixed services come first, custom maps follow in stored order, and the label overlay comes
 * last. SCALES and levelOf relate map scales to tile levels.
 */
package com.telbetro.Map;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.esri.arcgisruntime.layers.WebTiledLayer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetro.Struct.NetworkMapInfo;
import com.telbetro.UserInterfacev1.bean.custommap.CustomMap;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The online base maps: Tianditu imagery, OSM terrain, Amap imagery, the user's custom tile maps
 * (SPUtils "maps") and Tianditu labels, as web tiled layers whose visibility is kept in
 * preferences; and the standard Web Mercator tile scales.
 */
public class OnlineMap {
    /** Map scales of tile levels 0..22 (256-pixel tiles at 96 dpi). */
    public static final double[] SCALES = new double[23];

    static {
        // Each level halves the scale: level 0 is 591657527.59, level 1 is 295828763.80 and level
        // 22 is about 141.06.
        for (int i = 0; i < SCALES.length; i++) SCALES[i] = 591657527.591555 / Math.pow(2, i);
    }

    /**
     * Substituted for {subDomain} in the tile URL templates, so tile requests can go to several
     * hosts.
     */
    private static final List<String> TDT_DOMAINS = Arrays.asList("t0", "t1", "t2", "t3", "t4", "t5", "t6", "t7");

    /** The user's custom maps in stored order; empty when none are stored. */
    public static List<CustomMap> getCustomMaps() {
        String json = SPUtils.getInstance().getString("maps");
        // Missing or empty JSON, a JSON null and any parse error all yield a new empty list, so
        // this method never returns null.
        if (TextUtils.isEmpty(json)) return new ArrayList<>();
        try {
            List<CustomMap> maps = new Gson().fromJson(json, new TypeToken<List<CustomMap>>() {
            }.getType());
            return maps != null ? maps : new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * The base map layers in drawing order with their stored visibility, numbered as
     * NetworkMapInfo.type: 0..2 fixed maps, 3..3+n-1 custom maps, 3+n labels.
     */
    public static List<NetworkMapInfo> createNetworkMapInfos(Context context) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        List<NetworkMapInfo> list = new ArrayList<>();
        list.add(info("天地图影像", new WebTiledLayer("https://{subDomain}.tianditu.gov.cn/img_w/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=img&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles&TILEMATRIX={level}&TILEROW={row}&TILECOL={col}", TDT_DOMAINS),
                sp.getBooleanSP("tianditu_yingxiang"), 0));
        list.add(info("OSM地形图", new WebTiledLayer("https://tile.opentopomap.org/{level}/{col}/{row}.png"),
                sp.getBooleanSP("osmdixingtu_yingxiang"), 1));
        list.add(info("高德影像", new WebTiledLayer("https://{subDomain}.is.autonavi.com/appmaptile?style=6&x={col}&y={row}&z={level}", Arrays.asList("webst01", "webst02", "webst03", "webst04")),
                sp.getBooleanSP("gaode_yingxiang"), 2));
        List<CustomMap> maps = getCustomMaps();
        for (int i = 0; i < maps.size(); i++) {
            CustomMap m = maps.get(i);
            // Each custom map's visibility is stored under its own map id. With two custom maps
            // they get types 3 and 4, and the labels get 5.
            list.add(new NetworkMapInfo(m.getMapName(), sp.getBooleanSP(m.getMapId()), 0, new WebTiledLayer(m.getMapUrl()), 3 + i));
        }
        list.add(info("天地图标注", new WebTiledLayer("https://{subDomain}.tianditu.gov.cn/cia_w/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=cia&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles&TILEMATRIX={level}&TILEROW={row}&TILECOL={col}", TDT_DOMAINS),
                sp.getBooleanSP("tianditu_biaoqian"), 3 + maps.size()));
        // Names and visibility are copied onto freshly built layers, so every call returns new
        // layer objects that reflect the current preferences.
        for (NetworkMapInfo info : list) {
            info.layer.setName(info.mapName);
            info.layer.setVisible(info.visible);
        }
        return list;
    }

    private static NetworkMapInfo info(String name, WebTiledLayer layer, boolean visible, int type) {
        return new NetworkMapInfo(name, visible, 0, layer, type);
    }

    /** The tile level whose scale is nearest to scale. */
    public static int levelOf(double scale) {
        int best = 0;
        for (int i = 1; i < SCALES.length; i++) {
            // Distance is measured as |ln(ratio)|, so nearness is by factor: for 400000000, level
            // 0 gives 0.39 and level 1 gives 0.30, so level 1 wins. Ties keep the lower level, and
            // a zero or negative scale leaves 0.
            if (Math.abs(Math.log(SCALES[i] / scale)) < Math.abs(Math.log(SCALES[best] / scale))) best = i;
        }
        return best;
    }
}
