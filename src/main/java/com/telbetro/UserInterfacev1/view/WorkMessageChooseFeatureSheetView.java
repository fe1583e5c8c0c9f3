/*
 * While the panel is attached, a ticker re-reads the selection from the map's feature layers every
 * 600ms to keep the 已选 count current. onSend reads the selection once more and checks the count.
 * It then builds each record from one layer's main field list, serializes the whole list, and
 * waits for the snapshot callback. Only inside that callback does the image get saved and the JSON
 * reach the listener.
 */
package com.telbetro.UserInterfacev1.view;

import com.alibaba.fastjson.JSON;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.telbetro.Algorithm.DateTool;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.DataEngine.SystemManager;
import com.telbetro.Map.MapControl;
import com.telbetro.Struct.childField.MainFieldInfo;
import com.telbetro.Struct.message.MessageFeatureInfo;
import com.telbetro.Struct.message.MessageFieldInfo;
import com.telbetro.UserInterfacev1.base.BaseActivity;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Panel shown while the user multi-selects features on the work map to share them into the open
 * chat. It shows the live selection count; send takes 1..500 selected features, saves a centred
 * 400dp snapshot as "xiaoban.jpg" and passes the fastjson list of MessageFeatureInfo (Esri-JSON
 * geometry plus the layer's main field values) to the listener.
 */
public class WorkMessageChooseFeatureSheetView extends WorkMessageSheetBase {

    public interface WorkMessageChooseFeatureListener {
        void sendSharedFeature(String featureJson);

        void close();
    }

    private final WorkMessageChooseFeatureListener listener;
    /**
     * The selection count is polled. The ticker stops posting itself once the view is detached.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            update();
            if (isAttachedToWindow()) postDelayed(this, 600);
        }
    };

    public WorkMessageChooseFeatureSheetView(BaseActivity activity, WorkMessageChooseFeatureListener listener) {
        super(activity, "选择小班", "发送");
        this.listener = listener;
        // This hint becomes the panel's second child.
        addView(text("在地图上点选要分享的小班", 14, "#666666"), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Relies on the hint being child 1, meaning the base constructor adds exactly one child
        // first; otherwise the wrong view gets padded.
        getChildAt(1).setPadding(dp(14), dp(10), dp(14), dp(10));
    }

    /** Selected features by layer id, read from the map's feature layers. */
    private Map<Long, List<Feature>> selection() {
        // LinkedHashMap keeps the layer order, so features are sent grouped layer by layer in that
        // order.
        Map<Long, List<Feature>> map = new LinkedHashMap<>();
        // With no map or no layer control, the selection is empty and counts as zero.
        if (MapControl.getInstance() == null || MapControl.getInstance().getLayerControl() == null) return map;
        for (Map.Entry<Long, FeatureLayer> e : MapControl.getInstance().getLayerControl().getFeatureLayers().entrySet()) {
            List<Feature> list = new ArrayList<>();
            try {
                // Waits on each layer's result in turn. A layer whose query fails counts as having
                // nothing selected.
                for (Feature f : e.getValue().getSelectedFeaturesAsync().get()) list.add(f);
            } catch (Exception ignored) {
            }
            // Layers with no selection are left out, so every entry holds at least one feature.
            if (!list.isEmpty()) map.put(e.getKey(), list);
        }
        return map;
    }

    private static int count(Map<Long, List<Feature>> sel) {
        int n = 0;
        for (List<Feature> l : sel.values()) n += l.size();
        return n;
    }

    public void update() {
        setStatus("已选（" + count(selection()) + "）");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removes any pending tick before posting, so repeated attaches never run two tickers.
        removeCallbacks(ticker);
        post(ticker);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSend() {
        Map<Long, List<Feature>> sel = selection();
        int n = count(sel);
        // Zero selected shows a toast and stops, 501 or more does the same, and exactly 500
        // passes.
        if (n == 0) {
            activity.ToastMessage("未选择共享小班");
            return;
        }
        if (n > 500) {
            activity.ToastMessage("请选择不超过500个小班");
            return;
        }
        List<MessageFeatureInfo> infos = new ArrayList<>();
        for (Map.Entry<Long, List<Feature>> e : sel.entrySet()) {
            // One field list per layer, read from that layer's ST1 database and applied to every
            // feature in it.
            List<MainFieldInfo> fields = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(e.getKey()).getMainFieldInfoList();
            for (Feature feature : e.getValue()) {
                MessageFeatureInfo info = new MessageFeatureInfo();
                info.geometry = feature.getGeometry().toJson();
                info.messageFieldInfos = new ArrayList<>();
                for (MainFieldInfo field : fields) {
                    MessageFieldInfo fi = new MessageFieldInfo();
                    fi.name = field.field_name;
                    fi.type = field.field_type;
                    // Attributes are looked up by the name generated from the field id, not by
                    // field_name.
                    Object v = feature.getAttributes().get(ST1Database.makeFieldName(field.id));
                    // Dates become strings through DateTool, null becomes "", and anything else
                    // uses toString, so every value is sent as a string.
                    fi.value = v instanceof GregorianCalendar ? DateTool.convertGreCalToStr((GregorianCalendar) v) : v == null ? "" : v.toString();
                    info.messageFieldInfos.add(fi);
                }
                infos.add(info);
            }
        }
        // Serialized before the snapshot is requested, so the JSON reflects the selection at the
        // moment of the tap.
        String json = JSON.toJSONString(infos);
        exportCenter(400, 400, bitmap -> {
            save(bitmap, SystemManager.getSystemPath() + "xiaoban.jpg");
            // The listener gets the JSON only inside the snapshot callback, after save has
            // returned.
            if (listener != null) listener.sendSharedFeature(json);
        });
    }

    @Override
    protected void close() {
        if (listener != null) listener.close();
    }
}
