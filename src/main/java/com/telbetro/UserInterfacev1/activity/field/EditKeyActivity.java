/*
 * Lists a layer's existing fields as editable names, each with its type label, and lets the user
 * add new rows. onAction checks every name, then writes renamed fields and new fields to the
 * layer's ST1Database. It finishes by reloading the map and closing with RESULT_OK.
 */
package com.telbetro.UserInterfacev1.activity.field;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.DataFactory.LayerWriter;
import com.telbetro.Struct.childField.MainFieldInfo;
import com.telbetro.UserInterfacev1.activity.FormActivity;
import com.telbetro.UserInterfacev1.view.PanelKit;

import java.util.ArrayList;
import java.util.List;

/** A layer's fields (extra "LayerId"): rename the existing ones, add new ones. */
public class EditKeyActivity extends FormActivity {
    private ST1Database db;
    /**
     * fields and names are filled together in the same loop, so names.get(i) edits fields.get(i).
     */
    private final List<MainFieldInfo> fields = new ArrayList<>();
    private final List<EditText> names = new ArrayList<>();
    private final List<FieldRow> rows = new ArrayList<>();
    private LinearLayout newLayout;

    @Override
    protected String title() {
        return "字段设置";
    }

    @Override
    protected void buildForm() {
        db = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(getIntent().getLongExtra("LayerId", -1));
        if (db == null) {
            ToastMessage("图层不存在");
            finish();
            return;
        }
        label("已有字段");
        for (MainFieldInfo f : db.getMainFieldInfoList()) {
            LinearLayout row = PanelKit.horizontal(this);
            names.add(edit(row, f.field_name, "字段名称"));
            // Math.min clamps the type index, so any type beyond the table shows the table's last
            // label.
            row.addView(PanelKit.text(this, FIELD_TYPES[Math.min(f.field_type, FIELD_TYPES.length - 1)], 14, Color.GRAY));
            content.addView(row, PanelKit.matchWrap());
            fields.add(f);
        }
        label("新字段");
        newLayout = PanelKit.vertical(this);
        content.addView(newLayout);
        content.addView(PanelKit.button(this, "+ 添加字段", v -> {
            new FieldRow(newLayout, rows);
        }), PanelKit.matchWrap());
    }

    @Override
    protected void onAction() {
        List<String> all = new ArrayList<>();
        for (EditText e : names) all.add(e.getText().toString().trim());
        // Existing names come first, in field order, followed by the non-empty new names. Empty
        // new rows are skipped rather than rejected.
        for (FieldRow r : rows) if (!r.toField().field_name.isEmpty()) all.add(r.toField().field_name);
        for (int i = 0; i < all.size(); i++) {
            // A name whose first index is not i repeats an earlier name. For a, b, a the check
            // stops at i = 2 and shows 字段名称重复: a.
            if (all.get(i).isEmpty() || all.indexOf(all.get(i)) != i) {
                ToastMessage(all.get(i).isEmpty() ? "字段名称不能为空" : "字段名称重复: " + all.get(i));
                return;
            }
        }
        for (int i = 0; i < fields.size(); i++) {
            MainFieldInfo f = fields.get(i);
            // For i below fields.size(), all.get(i) is field i's edited name, so only the fields
            // whose names changed are updated.
            if (!f.field_name.equals(all.get(i))) {
                f.field_name = all.get(i);
                db.updateMainField(f);
            }
        }
        for (FieldRow r : rows) {
            MainFieldInfo f = r.toField();
            // A failed add only shows a toast. The remaining fields are still added, and the
            // screen still closes.
            if (!f.field_name.isEmpty() && db.addMainField(f) < 0) ToastMessage("添加字段失败: " + f.field_name);
        }
        LayerWriter.reloadMap(null);
        setResult(RESULT_OK);
        finish();
    }
}
