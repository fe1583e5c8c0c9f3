/*
 * Switches a network map layer on or off and saves the new visibility in preferences. The
 * preference key is chosen from the layer's type index. Types 0 to 2 use fixed keys. The label
 * layer sits one past the custom maps. Any other type is looked up in the custom map list stored
 * as JSON.
 */
package com.telbetro.Struct;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.esri.arcgisruntime.layers.Layer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetro.Map.OnlineMap;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.bean.custommap.CustomMap;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;

import java.util.List;

public class NetworkMapInfo {
    public String mapName;
    /**
     * Cached visibility, updated only after the layer and preferences are changed.
     */
    public boolean visible;
    public int thumbRes;
    /**
     * May be null, in which case setVisible only saves the preference.
     */
    public Layer layer;
    public int type;//告诉第几个图层,有标注放在两个图层的最后一层

    public NetworkMapInfo(String mapName, boolean visible, int thumbRes, Layer layer, int type) {
        this.mapName = mapName;
        this.visible = visible;
        this.thumbRes = thumbRes;
        this.layer = layer;
        this.type = type;
    }

    public void setVisible(boolean visible) {
        // Guard so entries without a loaded layer still save their preference.
        if (layer != null) {
            layer.setVisible(visible);
        }
        // This check runs before the switch, so with no custom maps the label layer is type 3 and
        // never reaches the custom branch; with two custom maps the label layer is type 5.
        if (type == OnlineMap.getCustomMaps().size() + 3) {//有标注的图层
            SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext())
                    .putBooleanSP("tianditu_biaoqian", visible);
        } else {
            switch (type) {
                case 0:
                    SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext())
                            .putBooleanSP("tianditu_yingxiang", visible);
                    break;
                case 1:
                    SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext())
                            .putBooleanSP("osmdixingtu_yingxiang", visible);
                    break;
                case 2:
                    SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext())
                            .putBooleanSP("gaode_yingxiang", visible);
                    break;
                default:
                    // Custom maps are read from the "maps" JSON in SPUtils, not from
                    // OnlineMap.getCustomMaps().
                    String jsonMaps = SPUtils.getInstance().getString("maps");
                    // With no saved JSON, nothing is persisted, but the layer has already been
                    // toggled and the field is still updated below.
                    if (!TextUtils.isEmpty(jsonMaps)) {
                        Gson gson = new Gson();
                        List<CustomMap> maps = gson.fromJson(jsonMaps, new TypeToken<List<CustomMap>>() {
                        }.getType());
                        // Custom types begin at 3, so type 3 reads index 0 and type 4 reads index
                        // 1; type - 3 must be a valid index into the parsed list.
                        CustomMap customMap = maps.get(type - 3);
                        SharedPreferencesUtil.getInstance(MyApplication.getInstance().getApplicationContext())
                                .putBooleanSP(customMap.getMapId(), visible);
                    }
                    break;
            }
        }
        this.visible = visible;
    }
}
