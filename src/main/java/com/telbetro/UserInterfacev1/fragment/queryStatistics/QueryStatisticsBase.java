/*
 * Holds the state both query tabs share: the chosen layer, its fields, the ordered fields to show
 * and the current result features, along with the steps that change that state. setLayer and
 * checkLayer reset the state and then call onLayerChanged, and chooseShowFields calls
 * onShowFieldsChanged, so a subclass redraws from these fields after either path. showHeader and
 * showRow build matching columns from the same showFields map, with an area column only when
 * geoType is 3. showOnMap ties a result back to the main map.
 */
package com.telbetro.UserInterfacev1.fragment.queryStatistics;

import android.app.AlertDialog;
import android.widget.TextView;

import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Map.MapControl;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.Struct.childField.MainFieldInfo;
import com.telbetro.UserInterfacev1.base.BaseFragment;
import com.telbetro.UserInterfacev1.dialog.SetShowKeyListDialog;
import com.telbetro.UserInterfacev1.dialog.ToolSheet;
import com.telbetro.UserInterfacev1.view.AttrKit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Shared parts of the two query panels: the layer, the fields shown, results and their areas. */
public abstract class QueryStatisticsBase extends BaseFragment {
    /**
     * -1 means no layer is chosen, and the query code checks for a negative value before loading
     * features.
     */
    protected long layerId = -1;
    protected int geoType;
    protected List<MainFieldInfo> fields = new ArrayList<>();
    /**
     * Maps field id to field name. A LinkedHashMap keeps the chosen order, so header labels and
     * row values, both read from this map, stay in the same columns.
     */
    protected Map<Long, String> showFields = new LinkedHashMap<>();
    protected List<Feature> results = new ArrayList<>();

    /** Called when the layer changed. */
    protected abstract void onLayerChanged();

    /** Called when other fields were chosen to be shown (the query stays). */
    protected abstract void onShowFieldsChanged();

    /**
     * Shows a plain list dialog, and done receives the tapped item's index into items, so callers
     * index back into their own parallel arrays.
     */
    protected void chooseFrom(String title, String[] items, java.util.function.IntConsumer done) {
        new AlertDialog.Builder(activity).setTitle(title).setItems(items, (d, which) -> done.accept(which)).show();
    }

    /** Drops the chosen layer when it no longer exists in the project. */
    public void checkLayer() {
        // Only a chosen layer is checked. When its entry is gone from the project's configuration
        // database, all layer state goes back to the no-layer values before the subclass redraws.
        if (layerId >= 0 && ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerInfo(layerId) == null) {
            layerId = -1;
            fields = new ArrayList<>();
            showFields.clear();
            results.clear();
            geoType = 0;
            onLayerChanged();
        }
    }

    protected void chooseLayer(TextView tvLayer) {
        List<FeatureLayerInfo> layers = ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerList();
        if (layers.isEmpty()) {
            ToastMessage("工程中没有图层");
            return;
        }
        // names is built in the order of layers, so the tapped index picks the matching layer id.
        String[] names = new String[layers.size()];
        for (int i = 0; i < names.length; i++) names[i] = layers.get(i).name;
        chooseFrom("选择图层", names, which -> {
            setLayer(layers.get(which).id);
            tvLayer.setText(names[which]);
        });
    }

    protected void setLayer(long id) {
        layerId = id;
        ST1Database db = AttrKit.db(id);
        // With no database for the id the layer is still set, but with no fields and geoType 0, so
        // no area column or sums appear.
        fields = db == null ? new ArrayList<>() : db.getMainFieldInfoList();
        geoType = db == null ? 0 : db.getFeatureLayerConfig().geo_type;
        showFields.clear();
        // By default the first three fields at most are shown: a layer with two fields shows both,
        // and a layer with five shows its first three.
        for (int i = 0; i < fields.size() && i < 3; i++) showFields.put(fields.get(i).id, fields.get(i).field_name);
        // Old results belong to the previous layer, so they are dropped before the subclass
        // redraws.
        results.clear();
        onLayerChanged();
    }

    /** Opens the show-field picker; the choice applies when it closes with 确定. */
    protected void chooseShowFields(TextView tvShowField) {
        if (fields.isEmpty()) {
            ToastMessage("请先选择有字段的图层");
            return;
        }
        SetShowKeyListDialog dialog = new SetShowKeyListDialog(activity);
        // The listener is set before show so the choice is read when the dialog closes. Closing
        // without 确定 (isOk false) keeps the current fields and skips the redraw.
        dialog.setOnDismissListener(d -> {
            if (dialog.isOk()) {
                // A new map is built from the dialog's selection, keeping its order for header and
                // rows.
                showFields = new LinkedHashMap<>(dialog.getSelectedFieldList());
                tvShowField.setText(String.join(",", showFields.values()));
                onShowFieldsChanged();
            }
        });
        // names and ids are parallel lists in field order, passed together so the dialog can pair
        // each name with its field id.
        List<String> names = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        for (MainFieldInfo f : fields) {
            names.add(f.field_name);
            ids.add(f.id);
        }
        dialog.show(names, ids);
    }

    protected List<String> showHeader() {
        List<String> h = new ArrayList<>();
        h.add("编号");
        h.addAll(showFields.values());
        if (geoType == 3) h.add("面积(亩)");
        return h;
    }

    protected List<String> showRow(Feature f) {
        List<String> r = new ArrayList<>();
        r.add(String.valueOf(AttrKit.fid(f)));
        for (Long id : showFields.keySet()) r.add(AttrKit.text(f.getAttributes().get(ST1Database.makeFieldName(id))));
        // The feature's area is divided by 666.6667 and printed with three decimals, so 1333.3334
        // gives "2.000".
        if (geoType == 3) r.add(String.format(java.util.Locale.ROOT, "%.3f", area(f) / 666.6667));
        return r;
    }

    protected static double area(Feature f) {
        Geometry g = f.getGeometry();
        // A missing or empty geometry counts as 0, so it adds nothing to area sums.
        return g == null || g.isEmpty() ? 0 : ToolSheet.area(g);
    }

    protected static String mu(double m2) {
        // Same division as the area column with the 亩 unit appended, so 666.6667 gives "1.000亩".
        return String.format(java.util.Locale.ROOT, "%.3f亩", m2 / 666.6667);
    }

    /** Centres the main map on the feature and selects it there. */
    protected void showOnMap(Feature f) {
        MapControl mc = MapControl.getInstance();
        if (mc == null || f.getGeometry() == null) return;
        MapView mv = mc.getMapView();
        // The geometry is projected into the map view's spatial reference when the view has one,
        // so the extent is in the units the view expects.
        Geometry g = mv.getSpatialReference() == null ? f.getGeometry() : GeometryEngine.project(f.getGeometry(), mv.getSpatialReference());
        // 80 is the padding kept around the extent.
        mv.setViewpointGeometryAsync(g.getExtent(), 80);
        FeatureLayer layer = mc.getLayerControl().getFeatureLayer(layerId);
        if (layer != null) {
            // Selection on the map's layers is cleared first, so only this feature stays selected.
            mc.getLayerControl().clearSelection();
            layer.selectFeature(f);
        }
    }
}
