/*
 * Fills a LinearLayout supplied by the caller with the result of an overlay analysis over a
 * selected geometry. setLayerAndField stores the ids, canShow checks them against the current
 * project, and findFeatures rebuilds the layout as a header with a close button, then per-value
 * area rows from analyse and a total line. The close button hides the layout and reports through
 * OverlayListener.
 */
package com.telbetro.UserInterfacev1.viewModel;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.DataFactory.LayerWriter;
import com.telbetro.Struct.childField.MainFieldInfo;
import com.telbetro.UserInterfacev1.dialog.ToolSheet;
import com.telbetro.UserInterfacev1.view.PanelKit;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Overlay analysis window: the selected polygons (their union) are intersected with the chosen
 * polygon layer, and the overlapping area is summed per value of the chosen field.
 */
public class OverlayViewModel {
    public interface OverlayListener {
        void turnoff();
    }

    private final LinearLayout layout;
    private final Context context;
    private final OverlayListener listener;
    /**
     * -1 means not chosen; canShow treats any id of 0 or less as unset.
     */
    private long layerId = -1, fieldId = -1;

    public OverlayViewModel(LinearLayout layout, Context context, OverlayListener listener) {
        this.layout = layout;
        this.context = context;
        this.listener = listener;
        layout.setOrientation(LinearLayout.VERTICAL);
    }

    public long getLayerId() {
        return layerId;
    }

    /** A layer and field are chosen (and the layer still exists). */
    public boolean canShow() {
        return layerId > 0 && fieldId > 0 && ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId) != null;
    }

    public void setLayerAndField(long layerId, long fieldId) {
        this.layerId = layerId;
        this.fieldId = fieldId;
    }

    public void clear() {
        layout.removeAllViews();
    }

    /** Overlapping area (m²) with the layer's polygons, per field value. */
    public Map<String, Double> analyse(Geometry area) throws Exception {
        // LinkedHashMap keeps values in the order they are first met, which becomes the order of
        // the rows shown.
        Map<String, Double> sums = new LinkedHashMap<>();
        // The attribute column for the chosen field is derived from the field id.
        String column = ST1Database.makeFieldName(fieldId);
        // The area is passed to the query as a spatial filter, and each candidate is still
        // intersected exactly below.
        for (Feature f : LayerWriter.query(layerId, null, area)) {
            if (f.getGeometry() == null) continue;
            // The area is projected into each feature's spatial reference before intersecting, so
            // features in other references are compared correctly.
            Geometry g = GeometryEngine.intersection(f.getGeometry(), GeometryEngine.project(area, f.getGeometry().getSpatialReference()));
            if (g == null || g.isEmpty()) continue;
            Object v = f.getAttributes().get(column);
            // Null and empty values are all summed under the key (空).
            String key = v == null || v.toString().isEmpty() ? "(空)" : v.toString();
            Double old = sums.get(key);
            sums.put(key, (old == null ? 0 : old) + ToolSheet.area(g));
        }
        return sums;
    }

    public void findFeatures(Geometry area) {
        clear();
        layout.setBackgroundColor(0xEEFFFFFF);
        String field = "";
        ST1Database db = canShow() ? ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId) : null;
        // The field name shown in the header is looked up among the layer's main fields and stays
        // empty if none matches.
        if (db != null) for (MainFieldInfo f : db.getMainFieldInfoList()) if (f.id == fieldId) field = f.field_name;
        LinearLayout head = PanelKit.header(context, "叠加分析 " + field, PanelKit.button(context, "关闭", v -> {
            layout.setVisibility(android.view.View.GONE);
            clear();
            if (listener != null) listener.turnoff();
        }));
        layout.addView(head);
        // Without a valid layer and field, only the header and a hint are shown.
        if (db == null) {
            layout.addView(PanelKit.text(context, "  请先选择图层和字段", 13, Color.GRAY));
            return;
        }
        try {
            Map<String, Double> sums = analyse(area);
            double total = ToolSheet.area(area);
            if (sums.isEmpty()) layout.addView(PanelKit.text(context, "  没有重叠的图斑", 13, Color.GRAY));
            for (Map.Entry<String, Double> e : sums.entrySet()) {
                // Example: 1333.3334 m² out of a 2666.6668 m² total prints 2.00亩 (50.0%), and the
                // percentage is 0 when the total is 0; Locale.ROOT keeps the decimal point a dot.
                TextView t = PanelKit.text(context, String.format(java.util.Locale.ROOT, "  %s: %.2f亩 (%.1f%%)", e.getKey(), e.getValue() / 666.6667, total > 0 ? e.getValue() * 100 / total : 0), 13, Color.BLACK);
                layout.addView(t);
            }
            layout.addView(PanelKit.text(context, String.format(java.util.Locale.ROOT, "  选中总面积: %.2f亩", total / 666.6667), 13, Color.DKGRAY));
        } catch (Exception e) {
            // Any failure from the analysis or the area computation appears as a red line with its
            // message, after any rows already added.
            layout.addView(PanelKit.text(context, "  分析失败: " + e.getMessage(), 13, Color.RED));
        }
    }
}
