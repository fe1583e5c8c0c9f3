/*
 * Runs the collection sheet: updateData fills a radio list of editable layers, the chosen layer's
 * geometry type drives the map's sketch editor, and save turns the finished sketch into a feature
 * of that layer. layerId and geoType are the shared state, and layerId -1 means nothing is chosen,
 * which work, the import button and save all check. Drawing starts through work or through a
 * change of radio selection, and close stops it. After a save the sketch is reset and the listener
 * opens the new feature's attributes.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Map.FeatureMeasure;
import com.telbetro.Map.MapControl;
import com.telbetro.Platform.GPS;
import com.telbetro.Struct.FeatureLayerConfig;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.MainChooseProjectDialogView;
import com.telbetro.UserInterfacev1.view.PanelKit;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Feature collection (采集): pick an editable layer, draw its point, line or polygon on the map
 * (the map's sketch editor), add the GPS position as a vertex, undo, clear, or import coordinates
 * (onPointImportChoose with the layer's geometry type, 1 point / 2 line / 3 polygon). 保存 adds
 * the sketch as a new feature (also to the layer's backup), writes its measures and opens its
 * attributes (onShowElementCollectionAttrEditDialogView). Closing ends the sketch.
 */
public class MainElementCollectionDialog extends MyBottomSheetView {
    private final MainChooseProjectDialogView.MainChooseProjectDialogViewListener projectListener;
    private final MainElementCollectionListener listener;
    private final RadioGroup layerGroup;
    private final List<FeatureLayerInfo> layers = new ArrayList<>();
    /**
     * -1 until updateData selects a layer, and reset to -1 whenever the list is rebuilt without
     * the previous choice.
     */
    private long layerId = -1;
    /**
     * Geometry type of the chosen layer from its config, 1 when the config is missing.
     */
    private int geoType = 1;

    public MainElementCollectionDialog(BaseActivity activity, MainChooseProjectDialogView.MainChooseProjectDialogViewListener projectListener, MainElementCollectionListener listener) {
        super(activity);
        this.projectListener = projectListener;
        this.listener = listener;
        addView(PanelKit.header(activity, "要素采集",
                PanelKit.button(activity, "保存", v -> save()),
                PanelKit.button(activity, "关闭", v -> dismissSheet())), PanelKit.matchWrap());
        LinearLayout tools = PanelKit.horizontal(activity);
        tools.addView(PanelKit.button(activity, "撤销", v -> MapControl.getInstance().getMySketchEditor().undo()), PanelKit.weight(1));
        tools.addView(PanelKit.button(activity, "清除", v -> MapControl.getInstance().resetEdit()), PanelKit.weight(1));
        tools.addView(PanelKit.button(activity, "GPS加点", v -> addGpsPoint()), PanelKit.weight(1));
        // Ignored until a layer is chosen.
        tools.addView(PanelKit.button(activity, "坐标导入", v -> { if (layerId >= 0) listener.onPointImportChoose(layerId, geoType); }), PanelKit.weight(1));
        addView(tools, PanelKit.matchWrap());
        addView(PanelKit.divider(activity));
        layerGroup = new RadioGroup(activity);
        int p = PanelKit.dp(activity, 12);
        layerGroup.setPadding(p, 0, p, 0);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(layerGroup);
        addView(scroll, PanelKit.fill());
    }

    /**
     * Null when the current project has no database for the layer; callers then use geometry type
     * 1.
     */
    private static FeatureLayerConfig config(long id) {
        ST1Database db = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(id);
        return db == null ? null : db.getFeatureLayerConfig();
    }

    /** Lists the layers that may be edited now, keeping the chosen one when it still is. */
    public void updateData() {
        layers.clear();
        layers.addAll(ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerListByCanEdit());
        // The previous choice is remembered so the rebuilt list can reselect it by layer id.
        long keep = layerId;
        layerId = -1;
        // The listener is removed first, so clearing and re-checking buttons doesn't restart
        // editing.
        layerGroup.setOnCheckedChangeListener(null);
        layerGroup.removeAllViews();
        // Indexed by geo_type: 1 点, 2 线, 3 面; index 0 is never used because of the range check
        // below.
        String[] kinds = {"", "点", "线", "面"};
        // Defaults to the first button when any layer exists; -1 leaves nothing checked.
        int check = layers.isEmpty() ? -1 : 1;
        for (int i = 0; i < layers.size(); i++) {
            FeatureLayerConfig c = config(layers.get(i).id);
            RadioButton b = new RadioButton(activity);
            // View ids are position + 1, so id 0 never occurs and an id maps back to layers.get(id
            // - 1).
            b.setId(i + 1);
            b.setText(layers.get(i).name + (c != null && c.geo_type >= 1 && c.geo_type <= 3 ? "  (" + kinds[c.geo_type] + ")" : ""));
            layerGroup.addView(b);
            // The kept layer wins over the default: if it is third in the list, check becomes 3.
            if (layers.get(i).id == keep) check = i + 1;
        }
        if (check > 0) {
            layerId = layers.get(check - 1).id;
            FeatureLayerConfig c = config(layerId);
            // Sets the state directly without starting the editor, because the checked-change
            // listener is not attached yet; work or show starts drawing.
            geoType = c == null ? 1 : c.geo_type;
            ((RadioButton) layerGroup.findViewById(check)).setChecked(true);
        }
        layerGroup.setOnCheckedChangeListener((g, id) -> {
            // Ignores ids outside the buttons, such as -1 when the group is cleared.
            if (id < 1 || id > layers.size()) return;
            layerId = layers.get(id - 1).id;
            FeatureLayerConfig c = config(layerId);
            int type = c == null ? 1 : c.geo_type;
            boolean changed = type != geoType;
            geoType = type;
            // The second argument is true only when the geometry type differs from the previous
            // layer's.
            MapControl.getInstance().startEdit(geoType, changed);
        });
    }

    /** (Re)starts drawing on the map for the chosen layer. */
    public void work() {
        // Does nothing without a chosen layer, so opening the sheet with no editable layer leaves
        // the map alone.
        if (layerId < 0) return;
        MapControl.getInstance().startEdit(geoType, false);
    }

    @Override
    protected void show() {
        // Showing the sheet restarts drawing for the current layer.
        work();
    }

    private void addGpsPoint() {
        double lon = GPS.getLongitude(), lat = GPS.getLatitude();
        // Exactly 0,0 is taken as no fix yet.
        if (lon == 0 && lat == 0) {
            Toast.makeText(activity, "暂无定位信息", Toast.LENGTH_SHORT).show();
            return;
        }
        Point wgs = new Point(lon, lat, SpatialReferences.getWgs84());
        // GPS gives WGS84, so the point is projected into the map view's spatial reference before
        // it becomes a sketch vertex.
        Point p = (Point) GeometryEngine.project(wgs, MapControl.getInstance().getMapView().getSpatialReference());
        MapControl.getInstance().addEditPoint(p);
    }

    private void save() {
        if (layerId < 0) {
            Toast.makeText(activity, "没有可编辑图层", Toast.LENGTH_SHORT).show();
            return;
        }
        // Checked before touching the table, so an unfinished sketch leaves everything unchanged.
        if (!MapControl.getInstance().getMySketchEditor().isSketchValid()) {
            Toast.makeText(activity, "图形不完整，请继续绘制", Toast.LENGTH_SHORT).show();
            return;
        }
        FeatureTable table = MapControl.getInstance().getLayerControl().getFeatureTable(layerId);
        if (table == null) {
            Toast.makeText(activity, "保存错误，无法获取图层信息", Toast.LENGTH_SHORT).show();
            return;
        }
        Geometry g = MapControl.getInstance().getMySketchEditor().getGeometry();
        // Reprojects only when both references are known and differ; with either one missing the
        // geometry is stored as drawn.
        if (table.getSpatialReference() != null && g.getSpatialReference() != null && !table.getSpatialReference().equals(g.getSpatialReference()))
            g = GeometryEngine.project(g, table.getSpatialReference());
        Feature feature = table.createFeature();
        feature.setGeometry(g);
        try {
            // Waits for the add to finish, blocking the calling thread; on failure the sketch
            // stays so the user can try again.
            table.addFeatureAsync(feature).get();
        } catch (Exception e) {
            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // An id of -1 after adding is also treated as failure, before any backup or measure is
        // written.
        if (MapControl.getInstance().getFeatureId(feature) == -1) {
            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The backup copy is optional; without a backup database only the main table gets the
        // feature.
        if (MapControl.getInstance().getLayerControl().getBackupDatabase(layerId) != null)
            MapControl.getInstance().getLayerControl().getBackupDatabase(layerId).addFeaturesSync(Collections.singletonList(feature));
        // Measures are updated only after the add has succeeded and the feature has an id.
        FeatureMeasure.updateMeasure(layerId, feature);
        // The sketch is cleared before the attribute view opens, leaving the editor ready for the
        // next feature.
        MapControl.getInstance().resetEdit();
        listener.onShowElementCollectionAttrEditDialogView(layerId, feature);
    }

    @Override
    protected int getExpandSize() {
        return MyApplication.dip2px(activity, 320);
    }

    @Override
    protected int getCollapseSize() {
        return MyApplication.dip2px(activity, 220);
    }

    @Override
    protected void close() {
        // Stops the sketch first; projectListener may be null here, so ending the mode is skipped
        // in that case.
        MapControl.getInstance().stopEdit();
        if (projectListener != null) projectListener.mainChooseProjectDiaDismiss();
    }

    @Override
    protected int scrollBarWidth() {
        return MyApplication.dip2px(activity, 40);
    }

    @Override
    protected boolean canExpand() {
        return true;
    }

    public interface MainElementCollectionListener {
        void onShowElementCollectionAttrEditDialogView(long layerId, Feature feature);

        /** Coordinate import for layerId; mode is the layer's geometry type (1 point, 2 line, 3 polygon). */
        void onPointImportChoose(long layerId, int mode);
    }
}
