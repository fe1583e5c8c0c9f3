/*
 * Builds a tool sheet that collects the geometries of tapped map features, buffers each by a typed
 * distance, merges the buffers and stores the result as one new feature in a chosen target layer.
 * The constructor lays out the status line, distance field, layer spinner and buttons, then starts
 * picking. onPick fills the picked list, and create consumes it and clears it after a successful
 * write. The spinner is built from targets, so a spinner position is always an index into that
 * same list.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.telbetro.DataFactory.LayerWriter;
import com.telbetro.Map.FeatureMeasure;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.PanelKit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Buffer to polygon (缓冲转面): tap features on the map (any layer); 生成 adds the buffer of their
 * union at the given distance (metres) as a new polygon to the chosen polygon layer.
 */
public class ToolsBufferToFacingDialog extends ToolSheet {
    public interface ToolsBufferToFacingDialogListener {
        void onClosed();
    }

    private final ToolsBufferToFacingDialogListener listener;
    /**
     * Geometries in tap order, one per tapped feature; tapping the same feature twice adds its
     * geometry twice.
     */
    private final List<Geometry> picked = new ArrayList<>();
    /**
     * Candidate target layers; the toast in create treats an empty list as meaning there is no
     * editable polygon layer.
     */
    private final List<FeatureLayerInfo> targets = ToolSheet.layers(3, true);
    private final EditText distance;
    private final Spinner target;

    public ToolsBufferToFacingDialog(BaseActivity activity, MainChooseProjectDialogView.MainChooseProjectDialogViewListener l2, ToolsBufferToFacingDialogListener listener) {
        super(activity, "缓冲转面");
        this.listener = listener;
        body.addView(status);
        LinearLayout row = PanelKit.horizontal(activity);
        row.addView(PanelKit.text(activity, "缓冲距离(米)", 14, 0xFF666666));
        distance = new EditText(activity);
        distance.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        distance.setText("10");
        row.addView(distance, PanelKit.weight(1));
        body.addView(row, PanelKit.matchWrap());
        body.addView(PanelKit.text(activity, "保存到面图层", 14, 0xFF666666));
        target = layerSpinner(targets);
        body.addView(target, PanelKit.matchWrap());
        LinearLayout buttons = PanelKit.horizontal(activity);
        buttons.addView(PanelKit.button(activity, "清除选择", v -> {
            picked.clear();
            if (map() != null) map().getLayerControl().clearSelection();
            showCount();
        }), PanelKit.weight(1));
        buttons.addView(PanelKit.solidButton(activity, "生成", v -> create()), PanelKit.weight(1));
        body.addView(buttons, PanelKit.matchWrap());
        showCount();
        startPicking();
    }

    private void showCount() {
        status.setText(picked.isEmpty() ? "在地图上点击要缓冲的要素" : "已选择" + picked.size() + "个要素");
    }

    @Override
    protected boolean onPick(long layerId, Feature feature) {
        // A feature without geometry is ignored and nothing is selected or counted.
        if (feature.getGeometry() == null) return false;
        picked.add(feature.getGeometry());
        if (map() != null) map().getLayerControl().getFeatureLayer(layerId).selectFeature(feature);
        showCount();
        return false;
    }

    /** The buffer polygon of the geometries at meters (null when nothing to buffer). */
    public static Geometry buffer(List<Geometry> geometries, double meters) {
        List<Geometry> parts = new ArrayList<>();
        // Each geometry is buffered on its own through bufferMeters. A single part is returned as
        // is, two or more are merged with GeometryEngine.union, and an empty input list yields
        // null.
        for (Geometry g : geometries) parts.add(bufferMeters(g, meters));
        return parts.isEmpty() ? null : parts.size() == 1 ? parts.get(0) : GeometryEngine.union(parts);
    }

    private void create() {
        double d;
        try {
            // Blank or non-numeric text falls into the catch and becomes 0, so it is refused by
            // the same check as a zero or negative distance; for example " 10 " trims to 10.0 and
            // passes.
            d = Double.parseDouble(distance.getText().toString().trim());
        } catch (NumberFormatException e) {
            d = 0;
        }
        if (d <= 0) {
            activity.ToastMessage("请输入大于0的缓冲距离");
            return;
        }
        // Both lists are checked before any write; when both are empty the toast asks for a
        // selection first.
        if (picked.isEmpty() || targets.isEmpty()) {
            activity.ToastMessage(picked.isEmpty() ? "请先在地图上选择要素" : "没有可编辑的面图层");
            return;
        }
        // Indexing targets is valid only because the check above has already returned when it is
        // empty.
        long layerId = targets.get(target.getSelectedItemPosition()).id;
        try {
            Geometry polygon = buffer(picked, d);
            LayerWriter.addFeatures(layerId, Collections.singletonList(polygon), null);
            // The stored row is not handed back by addFeatures, so the row with the highest fid in
            // the layer's table is read again to update its measure; this is the new polygon when
            // it received the largest fid.
            List<Feature> added = LayerWriter.query(layerId, "fid = (SELECT max(fid) FROM \"" + com.telbetro.DataFactory.LayerWriter.tableName(layerId) + "\")", null);
            for (Feature f : added) FeatureMeasure.updateMeasure(layerId, f);
            // The area in the toast is computed from the in-memory buffer polygon, not from the
            // stored feature.
            activity.ToastMessage("缓冲面已生成,面积 " + areaText(area(polygon)));
            picked.clear();
            map().getLayerControl().clearSelection();
            showCount();
        } catch (Exception e) {
            // A failure in buffering, writing, querying or measuring ends here with its message,
            // and picked is left as it was so the user can try again.
            activity.ToastMessage("生成失败: " + e.getMessage());
        }
    }

    @Override
    protected void onToolClosed() {
        if (listener != null) listener.onClosed();
    }
}
