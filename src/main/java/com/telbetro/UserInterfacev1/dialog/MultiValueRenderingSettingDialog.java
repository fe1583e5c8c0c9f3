/*
 * Lets the user pick one of the layer's fields and one colour ramp, then on 确定 turns every
 * distinct value of that field into a colour along the ramp. It writes the field, the ramp index
 * and the value-to-colour map into the caller's Render. show(layerId, render) must be called to
 * open it, because it seeds the selection from the Render and builds the lists. Each tap only
 * changes fieldId or tapeIndex and redraws through refresh(). Nothing reaches the Render until
 * apply() succeeds, so cancelling or a failed read leaves it untouched.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.esri.arcgisruntime.data.Feature;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.DataFactory.LayerWriter;
import com.telbetro.Struct.FeatureLayerConfig;
import com.telbetro.Struct.childField.MainFieldInfo;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.PanelKit;
import com.telbetro.UserInterfacev1.view.coloredTape.ColorTape;
import com.telbetro.UserInterfacev1.view.coloredTape.ColoredTapeView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Multi-value rendering: pick the field and the colour ramp; 确定 gives each distinct value of
 * the field in the layer a colour along the ramp (render.fieldId, colorTapeIndex, valueColors).
 * The caller's Render object is changed in place and saved by the render dialog.
 */
public class MultiValueRenderingSettingDialog extends Dialog {
    private final BaseActivity activity;
    private final LinearLayout fieldList, tapeList;
    private final TextView valuesText;
    /**
     * Set by show() and changed in place only by a successful apply().
     */
    private FeatureLayerConfig.Render render;
    /**
     * A fieldId of 0 or below counts as no field chosen, and apply() refuses it.
     */
    private long layerId, fieldId;
    private int tapeIndex;

    public MultiValueRenderingSettingDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout root = PanelKit.vertical(activity);
        root.setBackgroundColor(Color.WHITE);
        int p = PanelKit.dp(activity, 12);
        root.setPadding(p, p, p, p);
        root.addView(PanelKit.text(activity, "多值渲染设置", 17, Color.BLACK));
        root.addView(PanelKit.text(activity, "渲染字段", 14, Color.GRAY));
        fieldList = PanelKit.vertical(activity);
        root.addView(fieldList);
        root.addView(PanelKit.text(activity, "色带", 14, Color.GRAY));
        tapeList = PanelKit.vertical(activity);
        root.addView(tapeList);
        valuesText = PanelKit.text(activity, "", 13, Color.DKGRAY);
        root.addView(valuesText);
        LinearLayout buttons = PanelKit.horizontal(activity);
        buttons.addView(PanelKit.button(activity, "取消", v -> dismiss()), PanelKit.weight(1));
        buttons.addView(PanelKit.button(activity, "确定", v -> apply()), PanelKit.weight(1));
        root.addView(buttons, PanelKit.matchWrap());
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(root);
        setContentView(scroll);
    }

    public void show(long layerId, FeatureLayerConfig.Render render) {
        this.layerId = layerId;
        this.render = render;
        fieldId = render.fieldId;
        tapeIndex = render.colorTapeIndex;
        refresh();
        show();
    }

    /**
     * Rebuilds both lists from scratch on every selection, so the ●/○ markers always match fieldId
     * and tapeIndex. A field id from the Render that is not among the layer's fields leaves every
     * field unmarked.
     */
    private void refresh() {
        fieldList.removeAllViews();
        ST1Database db = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId);
        // A layer with no database yields an empty field list and the hint text below, not an
        // error.
        List<MainFieldInfo> fields = db == null ? new ArrayList<>() : db.getMainFieldInfoList();
        for (MainFieldInfo f : fields) {
            TextView t = PanelKit.text(activity, (f.id == fieldId ? "● " : "○ ") + f.field_name, 15, f.id == fieldId ? PanelKit.BLUE : Color.BLACK);
            t.setPadding(0, PanelKit.dp(activity, 6), 0, PanelKit.dp(activity, 6));
            t.setOnClickListener(v -> {
                fieldId = f.id;
                refresh();
            });
            fieldList.addView(t);
        }
        tapeList.removeAllViews();
        for (int i = 0; i < ColorTape.count(); i++) {
            // Copied into a final variable so each row's click listener keeps its own index.
            final int index = i;
            LinearLayout row = PanelKit.horizontal(activity);
            row.addView(PanelKit.text(activity, i == tapeIndex ? "● " : "○ ", 15, PanelKit.BLUE));
            ColoredTapeView tape = new ColoredTapeView(activity);
            tape.setColorTape(ColorTape.get(i));
            row.addView(tape, new LinearLayout.LayoutParams(PanelKit.dp(activity, 160), PanelKit.dp(activity, 18)));
            row.setPadding(0, PanelKit.dp(activity, 4), 0, PanelKit.dp(activity, 4));
            row.setOnClickListener(v -> {
                tapeIndex = index;
                refresh();
            });
            tapeList.addView(row);
        }
        valuesText.setText(fields.isEmpty() ? "该图层没有字段" : "");
    }

    /** Distinct values of the field in the layer, in first-seen order. */
    public static List<String> distinctValues(long layerId, long fieldId) throws Exception {
        Set<String> values = new LinkedHashSet<>();
        // Features carry the field under the column name built from its id, not under the
        // displayed field_name.
        String column = ST1Database.makeFieldName(fieldId);
        for (Feature f : LayerWriter.query(layerId, null, null)) {
            Object v = f.getAttributes().get(column);
            // Null attributes become the empty string, so missing and empty values share one entry
            // and one colour. The LinkedHashSet keeps first-seen order and drops repeats.
            values.add(v == null ? "" : v.toString());
        }
        return new ArrayList<>(values);
    }

    private void apply() {
        if (fieldId <= 0) {
            Toast.makeText(activity, "请选择渲染字段", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            List<String> values = distinctValues(layerId, fieldId);
            ColorTape tape = ColorTape.get(tapeIndex);
            Map<String, Integer> colors = new LinkedHashMap<>();
            // Spreads the values evenly over the ramp: with 5 values the positions are 0, 0.25,
            // 0.5, 0.75 and 1. A single value takes position 0, which also avoids dividing by
            // zero.
            for (int i = 0; i < values.size(); i++) {
                int c = tape.colorAt(values.size() == 1 ? 0 : i / (float) (values.size() - 1));
                // Keeps the ramp colour's RGB and replaces its alpha byte with 0xB0, so every
                // value colour is partly transparent.
                colors.put(values.get(i), (c & 0x00FFFFFF) | 0xB0000000);
            }
            // The Render is written only after all colours are computed, so an exception while
            // querying leaves it unchanged and the dialog open.
            render.fieldId = fieldId;
            render.colorTapeIndex = tapeIndex;
            render.valueColors = colors;
            dismiss();
        } catch (Exception e) {
            Toast.makeText(activity, "读取图层失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
