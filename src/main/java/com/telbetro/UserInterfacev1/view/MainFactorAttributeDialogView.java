/*
 * Shows one feature in a bottom sheet: its layer name and FID, its area or length, its photo count
 * and one row per layer field, with dictionary codes turned into their labels. updateData stores
 * the layer id and feature and rebuilds everything. setReturnData only swaps the stored pair, so
 * the rows keep the old values until show, setChooseNum or updateSkText calls refresh. Header
 * buttons read the stored pair when they are tapped. Edit, take photo and share do nothing while
 * no feature is set.
 */
package com.telbetro.UserInterfacev1.view;

import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.Polyline;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Map.FeatureMeasure;
import com.telbetro.Struct.childField.MainFieldInfo;
import com.telbetro.UserInterfacev1.activity.camera.TestWaterMarkCameraActivity;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetView;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tapped feature's sheet (single select): layer name, measures, photo count and all field
 * values; buttons to edit (onShowMainAttributeEditDialogView), take a photo of it, share in chat (shareFeature with
 * the feature's share JSON), navigate (onNaviClickListener) and close (onShowMainAttributeDisMiss).
 */
public class MainFactorAttributeDialogView extends MyBottomSheetView {
    /**
     * Set once. Every user action and data change goes out through this listener.
     */
    private final MainFactorAttributeDialogListener listener;
    private final TextView titleText, infoText;
    private final LinearLayout fieldList;
    /**
     * -1 until a feature arrives. The buttons and refresh check feature for null, not this id.
     */
    private long layerId = -1;
    private Feature feature;

    public MainFactorAttributeDialogView(BaseActivity activity, MainFactorAttributeDialogListener listener) {
        super(activity);
        this.listener = listener;
        // Built here but added after the header, so it sits below the button row.
        titleText = PanelKit.text(activity, "要素属性", 17, Color.BLACK);
        addView(PanelKit.header(activity, "要素属性",
                PanelKit.button(activity, "编辑", v -> { if (feature != null) listener.onShowMainAttributeEditDialogView(layerId, feature); }),
                PanelKit.button(activity, "拍照", v -> takePhoto()),
                PanelKit.button(activity, "分享", v -> share()),
                PanelKit.button(activity, "导航", v -> listener.onNaviClickListener()),
                PanelKit.button(activity, "关闭", v -> dismissSheet())), PanelKit.matchWrap());
        int p = PanelKit.dp(activity, 12);
        titleText.setPadding(p, 0, p, 0);
        addView(titleText);
        infoText = PanelKit.text(activity, "", 13, Color.GRAY);
        infoText.setPadding(p, 0, p, p / 2);
        addView(infoText);
        addView(PanelKit.divider(activity));
        fieldList = PanelKit.vertical(activity);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(fieldList);
        addView(scroll, PanelKit.fill());
    }

    /**
     * The usual entry point. It stores the pair and rebuilds the panel straight away.
     */
    public void updateData(long layerId, Feature feature) {
        this.layerId = layerId;
        this.feature = feature;
        refresh();
    }

    /** Keeps the feature the edit and share buttons act on. */
    public void setReturnData(long layerId, Feature feature) {
        this.layerId = layerId;
        this.feature = feature;
    }

    /** The feature the panel shows now. */
    public Feature getFeature() {
        return feature;
    }

    /** Layer names may have changed (layer manager); shown again from the project. */
    public void updateLayers() {
        if (feature != null) titleText.setText(AttrKit.layerName(layerId));
    }

    /** Back from the multimedia screen: the feature's photo count may have changed. */
    public void setChooseNum() {
        refresh();
    }

    /** A feature's data was changed elsewhere (camera/watermark screen): re-read it if it is the shown one. */
    public void updateSkText(long layerId, long featureId) {
        // Ignores changes to any other feature. It matches on layer id and the FID read from the
        // feature's attributes.
        if (feature == null || layerId != this.layerId || featureId != AttrKit.fid(feature)) return;
        // Reloads the feature's attributes from its table before the panel is rebuilt, then tells
        // the listener the shown feature changed.
        feature.refresh();
        refresh();
        listener.onFeatureChange(feature);
    }

    @Override
    protected void show() {
        refresh(); // back from the editor: show the saved values
    }

    private void refresh() {
        // With no feature yet, the text and rows from before are left as they are.
        if (feature == null) return;
        long fid = AttrKit.fid(feature);
        titleText.setText(AttrKit.layerName(layerId) + "  (FID " + fid + ")");
        StringBuilder info = new StringBuilder();
        Geometry g = feature.getGeometry();
        // Hectares are square metres / 10000, so 12345.67 m² shows as 1.2346 ha. Any other
        // geometry type adds no measure.
        if (g instanceof Polygon) info.append(String.format("面积 %.2f 平方米 (%.4f 公顷)  ", FeatureMeasure.area(g), FeatureMeasure.area(g) / 10000));
        if (g instanceof Polyline) info.append(String.format("长度 %.2f 米  ", FeatureMeasure.length(g)));
        // If the project or media database can't be read, the photo count is left out and the rest
        // still shows.
        try {
            info.append("照片 ").append(ProjectManager.getCurrentProject().getMediaDatabase().getFeaturePhotoList(layerId, fid).size()).append(" 张");
        } catch (Exception ignored) {
        }
        infoText.setText(info);
        // Rows are rebuilt from scratch each time, so fields added or removed in the layer show up
        // on the next refresh.
        fieldList.removeAllViews();
        int p = PanelKit.dp(activity, 12);
        for (MainFieldInfo f : AttrKit.fields(layerId)) {
            LinearLayout row = PanelKit.horizontal(activity);
            row.setPadding(p, p / 2, p, p / 2);
            // A fixed 110 dp label column keeps the values lined up.
            row.addView(PanelKit.text(activity, f.field_name, 14, Color.DKGRAY), new LinearLayout.LayoutParams(MyApplication.dip2px(activity, 110), LayoutParams.WRAP_CONTENT));
            // The attribute key comes from the field id through makeFieldName, not from the field
            // name.
            Object v = feature.getAttributes().get(ST1Database.makeFieldName(f.id));
            String text = AttrKit.text(v);
            // A dictionary field shows the trimmed label for its stored code. A code missing from
            // the dictionary is shown raw.
            if (f.field_type == 4) {
                String label = AttrKit.dictionary(f.dictionary).get(text);
                if (label != null) text = label.trim();
            }
            row.addView(PanelKit.text(activity, text, 14, Color.BLACK), PanelKit.weight(1));
            fieldList.addView(row);
        }
    }

    /** The watermark camera for this feature; its result 1010 comes back to the host's onActivityResult. */
    private void takePhoto() {
        if (feature == null) return;
        // Passes layer and FID so the camera screen can file the photo under this feature.
        activity.startActivityForResult(new Intent(activity, TestWaterMarkCameraActivity.class)
                .putExtra("LayerId", layerId).putExtra("FeatureId", AttrKit.fid(feature)), 1010);
    }

    private void share() {
        if (feature == null) return;
        // The share JSON is built from a layer-to-features map, here one layer holding one
        // feature.
        Map<Long, java.util.List<Feature>> map = new LinkedHashMap<>();
        map.put(layerId, Collections.singletonList(feature));
        listener.shareFeature(AttrKit.shareJson(map));
    }

    @Override
    protected int getExpandSize() {
        // The expanded sheet takes 70% of the screen height kept by MyApplication.
        return (int) (MyApplication.mHeight * 0.7);
    }

    @Override
    protected int getCollapseSize() {
        return MyApplication.dip2px(activity, 300);
    }

    @Override
    protected void close() {
        // Dismissing the sheet reports to the listener, which decides what the screen does next.
        listener.onShowMainAttributeDisMiss();
    }

    @Override
    protected int scrollBarWidth() {
        return MyApplication.dip2px(activity, 40);
    }

    @Override
    protected boolean canExpand() {
        return true;
    }

    public interface MainFactorAttributeDialogListener {
        void onShowMainAttributeDisMiss();

        void onShowMainAttributeEditDialogView(long layerId, Feature feature);

        void onFeatureChange(Feature feature);

        void shareFeature(String geometries);

        void onNaviClickListener();
    }
}
