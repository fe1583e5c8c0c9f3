/*
 * Builds a new-layer form on FormActivity and collects FieldRow entries in rows. On the action it
 * validates the name, turns the rows into MainFieldInfo, creates the layer in the current project
 * and reloads the map before returning.
 */
package com.telbetro.UserInterfacev1.activity;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.telbetro.Algorithm.StringTool;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataFactory.LayerWriter;
import com.telbetro.Struct.childField.MainFieldInfo;
import com.telbetro.UserInterfacev1.view.PanelKit;

import java.util.ArrayList;
import java.util.List;

/** New layer: name, geometry type and fields; creates the layer file, registers it and returns RESULT_OK. */
public class AddNewLayerActivity extends FormActivity {
    private EditText nameEdit;
    private Spinner typeSpinner;
    private final List<FieldRow> rows = new ArrayList<>();
    private LinearLayout fieldsLayout;

    @Override
    protected String title() {
        return "新建图层";
    }

    @Override
    protected String action() {
        return "创建";
    }

    @Override
    protected void buildForm() {
        label("图层名称");
        nameEdit = edit(content, "", "图层名称");
        label("图层类型");
        // Index 2 preselects the polygon type.
        typeSpinner = spinner(content, new String[]{"点", "线", "面"}, 2);
        label("字段");
        fieldsLayout = PanelKit.vertical(this);
        content.addView(fieldsLayout);
        content.addView(PanelKit.button(this, "+ 添加字段", v -> addRow()), PanelKit.matchWrap());
    }

    private void addRow() {
        // FieldRow adds itself to rows and its views to fieldsLayout; its own delete button
        // removes both again.
        new FieldRow(fieldsLayout, rows);
    }

    @Override
    protected void onAction() {
        String name = nameEdit.getText().toString().trim();
        if (name.isEmpty() || !StringTool.isLegelName(name)) {
            ToastMessage("请输入合法的图层名称(中文、字母、数字、_-())");
            return;
        }
        List<MainFieldInfo> fields = new ArrayList<>();
        for (FieldRow r : rows) {
            MainFieldInfo f = r.toField();
            // Rows left without a name are skipped rather than rejected.
            if (f.field_name.isEmpty()) continue;
            // The duplicate check is exact and case-sensitive: "A" and "a" both pass, but a second
            // "A" stops the whole creation.
            for (MainFieldInfo o : fields) {
                if (o.field_name.equals(f.field_name)) {
                    ToastMessage("字段名称重复: " + f.field_name);
                    return;
                }
            }
            fields.add(f);
        }
        // Spinner positions 0..2 become geometry types 1..3 by adding one. A negative id means the
        // project refused to create the layer.
        long id = ProjectManager.getCurrentProject().createFeatureLayer(name, typeSpinner.getSelectedItemPosition() + 1, fields);
        if (id < 0) {
            ToastMessage("图层已存在或无法创建");
            return;
        }
        // The map is reloaded before finishing so the new layer is there when the caller resumes.
        LayerWriter.reloadMap(null);
        setResult(RESULT_OK);
        finish();
    }
}
