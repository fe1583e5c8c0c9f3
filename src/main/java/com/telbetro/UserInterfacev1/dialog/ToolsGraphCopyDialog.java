/*
 * A tool sheet that gathers polygon geometries from tapped features in any layer and writes copies
 * of them as new features into a chosen target layer. onPick accepts only polygons, highlights
 * each accepted feature and updates the count line. copy sends the whole list to
 * LayerWriter.addFeatures in one call, and clears the list and the map selection on success. The
 * spinner is built from targets, so its position indexes that list.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.widget.LinearLayout;
import android.widget.Spinner;

import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.telbetro.DataFactory.LayerWriter;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.PanelKit;

import java.util.ArrayList;
import java.util.List;

/** Copy polygons (复制面): tap polygons on the map; 复制 adds copies of their shapes to the chosen polygon layer. */
public class ToolsGraphCopyDialog extends ToolSheet {
    public interface ToolsGraphCopyDialogListener {
        void onClosed();
    }

    private final ToolsGraphCopyDialogListener listener;
    private final List<Geometry> picked = new ArrayList<>();
    private final List<FeatureLayerInfo> targets = ToolSheet.layers(3, true);
    private final Spinner target;

    public ToolsGraphCopyDialog(BaseActivity activity, MainChooseProjectDialogView.MainChooseProjectDialogViewListener l2, ToolsGraphCopyDialogListener listener) {
        super(activity, "复制面");
        this.listener = listener;
        body.addView(status);
        body.addView(PanelKit.text(activity, "复制到面图层", 14, 0xFF666666));
        target = layerSpinner(targets);
        body.addView(target, PanelKit.matchWrap());
        LinearLayout buttons = PanelKit.horizontal(activity);
        buttons.addView(PanelKit.button(activity, "清除选择", v -> {
            picked.clear();
            if (map() != null) map().getLayerControl().clearSelection();
            showCount();
        }), PanelKit.weight(1));
        buttons.addView(PanelKit.solidButton(activity, "复制", v -> copy()), PanelKit.weight(1));
        body.addView(buttons, PanelKit.matchWrap());
        showCount();
        startPicking();
    }

    private void showCount() {
        status.setText(picked.isEmpty() ? "在地图上点击要复制的面" : "已选择" + picked.size() + "个面");
    }

    @Override
    protected boolean onPick(long layerId, Feature feature) {
        Geometry g = feature.getGeometry();
        // Points, lines and features without geometry are refused with a toast and nothing is
        // selected; the same polygon tapped twice is added twice.
        if (g == null || g.getGeometryType() != GeometryType.POLYGON) {
            activity.ToastMessage("请选择面要素");
            return false;
        }
        picked.add(g);
        map().getLayerControl().getFeatureLayer(layerId).selectFeature(feature);
        showCount();
        return false;
    }

    private void copy() {
        // Nothing is written when either list is empty; when both are empty the toast names the
        // missing selection first.
        if (picked.isEmpty() || targets.isEmpty()) {
            activity.ToastMessage(picked.isEmpty() ? "请先在地图上选择面" : "没有可编辑的面图层");
            return;
        }
        try {
            // The toast shows the count returned by addFeatures rather than picked.size().
            int n = LayerWriter.addFeatures(targets.get(target.getSelectedItemPosition()).id, picked, null);
            activity.ToastMessage("已复制" + n + "个面");
            picked.clear();
            map().getLayerControl().clearSelection();
            showCount();
        } catch (Exception e) {
            // On failure picked and the map selection are kept, so 复制 can be pressed again.
            activity.ToastMessage("复制失败: " + e.getMessage());
        }
    }

    @Override
    protected void onToolClosed() {
        if (listener != null) listener.onClosed();
    }
}
