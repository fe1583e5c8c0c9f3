/*
 * Keeps the features selected on the map, grouped by layer, and passes them to the listener's
 * actions. update adds or removes one feature by layer id and fid, then refresh redraws the
 * per-layer counts. Every action first checks that something is selected. combine only checks and
 * forwards a merge request. The caller then calls combineCallback with the feature to keep, which
 * writes the merged geometry, deletes the others and drops them from the selection.
 */
package com.telbetro.UserInterfacev1.view;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.telbetro.Map.FeatureMeasure;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The multi-select sheet: keeps the features selected on the map (layer id → fid → feature) and
 * shows how many per layer. Buttons: 属性 (onAttrBtnClick), 合并 (onCombineClick, two or more
 * lines or polygons of one layer; the result comes back in combineCallback), 列表
 * (onScreenFull), 分享 (onShare with the share JSON) and 关闭 (onDismiss).
 */
public class MainAttributeImgEditDialogView extends MyBottomSheetView {
    private final MainAttributeImgEditDialogListener listener;
    private final int type;
    /**
     * Insertion order is kept, so layers and features appear in the order they were first
     * selected. A layer entry exists only while it holds at least one feature.
     */
    private final Map<Long, Map<Long, Feature>> selected = new LinkedHashMap<>();
    private final LinearLayout list;
    private final TextView countText;

    public MainAttributeImgEditDialogView(BaseActivity activity, MainAttributeImgEditDialogListener listener, int type) {
        super(activity);
        this.listener = listener;
        this.type = type;
        addView(PanelKit.header(activity, "多选",
                PanelKit.button(activity, "属性", v -> { if (check()) listener.onAttrBtnClick(selected); }),
                PanelKit.button(activity, "合并", v -> combine()),
                PanelKit.button(activity, "列表", v -> { if (check()) listener.onScreenFull(selected); }),
                PanelKit.button(activity, "分享", v -> { if (check()) listener.onShare(AttrKit.shareJson(flatten())); }),
                PanelKit.button(activity, "关闭", v -> dismissSheet())), PanelKit.matchWrap());
        countText = PanelKit.text(activity, "", 13, Color.GRAY);
        int p = PanelKit.dp(activity, 12);
        countText.setPadding(p, 0, p, p / 2);
        addView(countText);
        addView(PanelKit.divider(activity));
        list = PanelKit.vertical(activity);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        addView(scroll, PanelKit.fill());
        refresh();
    }

    public void update(long layerId, Feature feature, boolean isSelect) {
        // The fid is the inner key, so selecting the same feature twice replaces it rather than
        // adding a duplicate.
        long fid = AttrKit.fid(feature);
        Map<Long, Feature> layer = selected.get(layerId);
        if (isSelect) {
            if (layer == null) selected.put(layerId, layer = new LinkedHashMap<>());
            layer.put(fid, feature);
        } else if (layer != null) {
            layer.remove(fid);
            // Removing an emptied layer keeps selected.size() equal to the number of layers with
            // selections, which combine relies on.
            if (layer.isEmpty()) selected.remove(layerId);
        }
        refresh();
    }

    public void reset() {
        selected.clear();
        refresh();
    }

    /** Merges features of layerId into destFeature (geometry union, its attributes kept) and deletes the others. */
    public void combineCallback(long layerId, List<Feature> features, Feature destFeature) {
        // The destination's table carries out both the geometry update and the deletion of the
        // other features.
        FeatureTable table = destFeature.getFeatureTable();
        List<Geometry> geometries = new ArrayList<>();
        List<Feature> others = new ArrayList<>();
        for (Feature f : features) {
            // Features without geometry are left out of the union.
            if (f.getGeometry() != null) geometries.add(f.getGeometry());
            // The destination is excluded both by identity and by fid, so another object with the
            // same fid is not deleted.
            if (f != destFeature && AttrKit.fid(f) != AttrKit.fid(destFeature)) others.add(f);
        }
        Geometry union = GeometryEngine.union(geometries);
        // Nothing is written if the destination has no table or the union is null or empty.
        if (table == null || union == null || union.isEmpty()) {
            Toast.makeText(activity, "合并失败", Toast.LENGTH_SHORT).show();
            return;
        }
        destFeature.setGeometry(union);
        try {
            // get() blocks until each table operation finishes and rethrows its failure. The
            // update runs first, so if the delete then fails, the destination already holds the
            // merged geometry.
            table.updateFeatureAsync(destFeature).get();
            if (!others.isEmpty()) table.deleteFeaturesAsync(others).get();
        } catch (Exception e) {
            Toast.makeText(activity, "合并失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only after both table writes succeed.
        FeatureMeasure.updateMeasure(layerId, destFeature);
        Map<Long, Feature> layer = selected.get(layerId);
        // Only the deleted features leave the selection. The destination stays selected, so the
        // layer entry is never emptied here.
        if (layer != null) for (Feature f : others) layer.remove(AttrKit.fid(f));
        refresh();
        Toast.makeText(activity, "合并成功", Toast.LENGTH_SHORT).show();
    }

    private boolean check() {
        // An empty selection shows a prompt and returns false, so the calling action stops.
        if (selected.isEmpty()) Toast.makeText(activity, "请先在地图上选择要素", Toast.LENGTH_SHORT).show();
        return !selected.isEmpty();
    }

    private void combine() {
        if (!check()) return;
        // Features selected from more than one layer cannot be merged.
        if (selected.size() != 1) {
            Toast.makeText(activity, "只能合并同一图层的要素", Toast.LENGTH_SHORT).show();
            return;
        }
        Map.Entry<Long, Map<Long, Feature>> e = selected.entrySet().iterator().next();
        List<Feature> features = new ArrayList<>(e.getValue().values());
        // Only the first feature's geometry type decides. Two or more polylines or polygons pass;
        // a single feature or a point fails.
        GeometryType t = features.get(0).getGeometry() == null ? GeometryType.UNKNOWN : features.get(0).getGeometry().getGeometryType();
        if (features.size() < 2 || (t != GeometryType.POLYGON && t != GeometryType.POLYLINE)) {
            Toast.makeText(activity, "请选择两个以上的线或面要素", Toast.LENGTH_SHORT).show();
            return;
        }
        listener.onCombineClick(e.getKey(), features);
    }

    private Map<Long, List<Feature>> flatten() {
        Map<Long, List<Feature>> m = new LinkedHashMap<>();
        // Each layer's features are copied into a list for shareJson, keeping the selection order.
        for (Map.Entry<Long, Map<Long, Feature>> e : selected.entrySet()) m.put(e.getKey(), new ArrayList<>(e.getValue().values()));
        return m;
    }

    private void refresh() {
        list.removeAllViews();
        int total = 0, p = PanelKit.dp(activity, 12);
        for (Map.Entry<Long, Map<Long, Feature>> e : selected.entrySet()) {
            total += e.getValue().size();
            TextView t = PanelKit.text(activity, AttrKit.layerName(e.getKey()) + "：" + e.getValue().size() + " 个要素", 15, Color.BLACK);
            t.setPadding(p, p / 2, p, p / 2);
            list.addView(t);
        }
        // total sums the features across all layers. With nothing selected, a prompt is shown
        // instead of a count.
        countText.setText(total == 0 ? "点击地图要素进行多选" : "已选择 " + total + " 个要素");
    }

    @Override
    protected int getExpandSize() {
        // The expanded height is 240dp. Collapsed, the sheet is 160dp.
        return MyApplication.dip2px(activity, 240);
    }

    @Override
    protected int getCollapseSize() {
        return MyApplication.dip2px(activity, 160);
    }

    @Override
    protected void close() {
        // Closing the sheet tells the listener to leave multi-select.
        listener.onDismiss();
    }

    @Override
    protected int scrollBarWidth() {
        return MyApplication.dip2px(activity, 40);
    }

    @Override
    protected boolean canExpand() {
        return true;
    }

    public interface MainAttributeImgEditDialogListener {
        void onAttrBtnClick(Map<Long, Map<Long, Feature>> resultFeatures);

        void onCombineClick(long layerId, List<Feature> features);

        void onScreenFull(Map<Long, Map<Long, Feature>> resultFeatures);

        void onShare(String text);

        /** The sheet was closed: leave multi select. */
        void onDismiss();
    }
}
