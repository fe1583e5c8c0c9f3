/*
 * Form screen that picks a feature layer and one of its fields, then copies the layer's features
 * into one new layer per distinct value of that field. buildForm fills the layer spinner from the
 * project's config database and reloads the field spinner whenever the layer changes. layers and
 * fields back the two spinners and stay index-aligned with them. onAction checks both positions,
 * runs the static split and reloads the map on success. split groups the features by value,
 * creates each target layer with copies of the source field definitions, and writes that group's
 * geometries and attributes into it.
 */
package com.telbetro.UserInterfacev1.activity.tool;

import android.graphics.Color;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.geometry.Geometry;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.DataFactory.LayerWriter;
import com.telbetro.Struct.FeatureLayerConfig;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.Struct.childField.MainFieldInfo;
import com.telbetro.UserInterfacev1.activity.FormActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Layer split (图层拆分): the features of a layer are split by the values of one field into new
 * layers "<layer>_<value>", each with the same fields.
 */
public class LayerSplitActivity extends FormActivity {
    /**
     * Same order as the layer spinner entries, so a spinner position indexes this list directly.
     */
    private List<FeatureLayerInfo> layers;
    /**
     * Fields of the currently selected layer in spinner order; loadFields replaces the whole list.
     */
    private List<MainFieldInfo> fields = new ArrayList<>();
    private Spinner layerSpinner, fieldSpinner;

    @Override
    protected String title() {
        return "图层拆分";
    }

    @Override
    protected String action() {
        return "拆分";
    }

    @Override
    protected void buildForm() {
        layers = ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerList();
        String[] names = new String[layers.size()];
        for (int i = 0; i < names.length; i++) names[i] = layers.get(i).name;
        label("要拆分的图层");
        // With no layers the spinner shows a single placeholder entry; its position 0 lies outside
        // layers, which loadFields and onAction both check.
        layerSpinner = spinner(content, names.length == 0 ? new String[]{"(没有图层)"} : names, 0);
        label("按字段的值拆分");
        fieldSpinner = spinner(content, new String[]{}, 0);
        layerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> a, android.view.View v, int pos, long id) {
                loadFields();
            }

            public void onNothingSelected(AdapterView<?> a) {
            }
        });
        // Fills the field spinner right away rather than waiting for the selection listener, so
        // the form is complete on first display.
        loadFields();
        content.addView(com.telbetro.UserInterfacev1.view.PanelKit.text(this, "每个字段值生成一个新图层,名称为\"图层_字段值\"", 13, Color.GRAY));
    }

    private void loadFields() {
        int i = layerSpinner.getSelectedItemPosition();
        // An out-of-range position (the placeholder, or -1 for no selection) gives no database and
        // so an empty field list.
        ST1Database db = i >= 0 && i < layers.size() ? ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layers.get(i).id) : null;
        fields = db == null ? new ArrayList<>() : db.getMainFieldInfoList();
        String[] names = new String[fields.size()];
        for (int k = 0; k < names.length; k++) names[k] = fields.get(k).field_name;
        fieldSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
    }

    /** Splits layer layerId by field fieldId; returns the number of layers made. */
    public static int split(long layerId, long fieldId) throws Exception {
        // Every feature is read and grouped before any layer is created, so a failing query writes
        // nothing.
        ST1Database db = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId);
        FeatureLayerConfig config = db.getFeatureLayerConfig();
        String layerName = ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerInfo(layerId).name;
        List<MainFieldInfo> fields = db.getMainFieldInfoList();
        // The attribute column comes from the field id, not its display name; the same mapping
        // pairs old and new columns below.
        String column = ST1Database.makeFieldName(fieldId);
        // LinkedHashMap keeps groups in order of first appearance, so new layers are created in
        // that order.
        Map<String, List<Feature>> groups = new LinkedHashMap<>();
        for (Feature f : LayerWriter.query(layerId, null, null)) {
            Object v = f.getAttributes().get(column);
            // Missing or blank values share one fixed empty-value group; others are trimmed, and
            // each character that is not a letter, digit, underscore, hyphen or parenthesis
            // becomes an underscore. " A/B 1 " gives "A_B_1", and "a b" and "a/b" both give "a_b",
            // so they land in one layer.
            String key = v == null || v.toString().trim().isEmpty() ? "空值" : v.toString().trim().replaceAll("[^\\p{L}\\p{N}_\\-()]", "_");
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(f);
        }
        int made = 0;
        for (Map.Entry<String, List<Feature>> e : groups.entrySet()) {
            // A fresh list of field objects per new layer; after createLayer, the value mapping
            // reads copy.get(i).id and pairs it by index with fields.get(i).
            List<MainFieldInfo> copy = new ArrayList<>();
            for (MainFieldInfo f : fields) {
                MainFieldInfo c = LayerWriter.field(f.field_name, f.field_type);
                c.field_text_length = f.field_text_length;
                c.field_float_length = f.field_float_length;
                c.dictionary = f.dictionary;
                copy.add(c);
            }
            long id = LayerWriter.createLayer(layerName + "_" + e.getKey(), config.geo_type, copy);
            // A negative id means the layer was not made; that group is skipped and not counted,
            // and the remaining groups still run.
            if (id < 0) continue;
            List<Geometry> geoms = new ArrayList<>();
            List<Map<String, Object>> attrs = new ArrayList<>();
            for (Feature f : e.getValue()) {
                geoms.add(f.getGeometry());
                Map<String, Object> a = new HashMap<>();
                // Moves field i's value from the source column to the new layer's column for copy
                // i, so both lists must keep the same order.
                for (int i = 0; i < fields.size(); i++) a.put(ST1Database.makeFieldName(copy.get(i).id), f.getAttributes().get(ST1Database.makeFieldName(fields.get(i).id)));
                attrs.add(a);
            }
            LayerWriter.addFeatures(id, geoms, attrs);
            made++;
        }
        // Counts only the layers made: 5 distinct keys with one failed creation returns 4.
        return made;
    }

    @Override
    protected void onAction() {
        int l = layerSpinner.getSelectedItemPosition(), f = fieldSpinner.getSelectedItemPosition();
        // Rejects the placeholder layer, an empty field list and a missing selection.
        if (l < 0 || l >= layers.size() || f < 0 || f >= fields.size()) {
            ToastMessage("请选择图层和字段");
            return;
        }
        try {
            int n = split(layers.get(l).id, fields.get(f).id);
            LayerWriter.reloadMap(null);
            ToastMessage("拆分完成,生成" + n + "个图层");
            finish();
        } catch (Exception e) {
            ToastMessage("拆分失败: " + e.getMessage());
        }
    }
}
