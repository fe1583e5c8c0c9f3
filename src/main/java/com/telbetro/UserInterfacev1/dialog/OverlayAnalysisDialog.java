/*
 * Lets the user choose a layer and one of its fields, and passes their ids to the listener on 确定.
 * The layer spinner drives the field spinner: each layer selection reloads that layer's field list
 * and replaces the field adapter. As a result, field positions always index the current fields
 * list.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.Struct.childField.MainFieldInfo;
import com.telbetro.UserInterfacev1.view.PanelKit;

import java.util.ArrayList;
import java.util.List;

/** Picks the polygon layer and its field that the overlay analysis sums areas by. */
public class OverlayAnalysisDialog extends Dialog {
    /**
     * Receives the chosen layer id and field id after the dialog has been dismissed.
     */
    public interface OverlayAnalysisDialogListener {
        void onChoose(long layerId, long fieldId);
    }

    /**
     * Taken once when the dialog is built; spinner positions index this list.
     */
    private final List<FeatureLayerInfo> layers = ToolSheet.layers(3, false);
    private List<MainFieldInfo> fields = new ArrayList<>();
    private final Spinner layerSpinner, fieldSpinner;

    public OverlayAnalysisDialog(Context context, OverlayAnalysisDialogListener listener) {
        super(context);
        LinearLayout root = PanelKit.vertical(context);
        root.setBackgroundColor(Color.WHITE);
        int p = PanelKit.dp(context, 16);
        root.setPadding(p, p, p, p);
        root.addView(PanelKit.text(context, "叠加分析设置", 17, Color.BLACK));
        root.addView(PanelKit.text(context, "分析图层(面)", 14, Color.GRAY));
        List<String> names = new ArrayList<>();
        for (FeatureLayerInfo i : layers) names.add(i.name);
        layerSpinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        layerSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        root.addView(layerSpinner, PanelKit.matchWrap());
        root.addView(PanelKit.text(context, "统计字段", 14, Color.GRAY));
        fieldSpinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        root.addView(fieldSpinner, PanelKit.matchWrap());
        layerSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            public void onItemSelected(android.widget.AdapterView<?> a, android.view.View v, int pos, long id) {
                loadFields(pos);
            }

            public void onNothingSelected(android.widget.AdapterView<?> a) {
            }
        });
        // Fills the field spinner for the first layer right away instead of waiting for the
        // selection callback; with no layers it gets an empty list.
        loadFields(0);
        LinearLayout buttons = PanelKit.horizontal(context);
        buttons.addView(PanelKit.button(context, "取消", v -> dismiss()), PanelKit.weight(1));
        buttons.addView(PanelKit.button(context, "确定", v -> {
            // Either list may be empty (no layers, or a layer without fields), so the spinner
            // positions are used only once both have entries.
            if (layers.isEmpty() || fields.isEmpty()) {
                Toast.makeText(context, "请选择图层和字段", Toast.LENGTH_SHORT).show();
                return;
            }
            dismiss();
            // The listener receives the ids from the backing lists, not the displayed names.
            if (listener != null) listener.onChoose(layers.get(layerSpinner.getSelectedItemPosition()).id, fields.get(fieldSpinner.getSelectedItemPosition()).id);
        }), PanelKit.weight(1));
        root.addView(buttons, PanelKit.matchWrap());
        setContentView(root);
    }

    private void loadFields(int layerIndex) {
        // An index past the end of the layer list, as with no layers at all, yields an empty field
        // list.
        fields = layerIndex < layers.size() ? ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layers.get(layerIndex).id).getMainFieldInfoList() : new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (MainFieldInfo f : fields) names.add(f.field_name);
        fieldSpinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, names));
    }
}
