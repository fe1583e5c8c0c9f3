/*
 * Edits a layer's label style. buildForm reads the layer's main fields and the current label JSON
 * from the intent to preset the checkboxes, size and colour. onAction turns the choices back into
 * a LabelField, stores it as label_name in the layer config and updates label display on the map.
 * boxes and fields share indexes, with one checkbox per field.
 */
package com.telbetro.UserInterfacev1.activity;

import android.content.ContentValues;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Map.MapControl;
import com.telbetro.Struct.FeatureLayerConfig;
import com.telbetro.Struct.childField.MainFieldInfo;

import java.util.ArrayList;
import java.util.List;

/** Label settings (extras "LayerId", "LabelName"): up to five label fields, font size and colour. */
public class FieldSettingActivity extends FormActivity {
    /**
     * Colours in the same order as the colour spinner's names, so a spinner position indexes this
     * array directly.
     */
    private static final int[] COLORS = {0xFF000000, 0xFFFFFFFF, 0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFDD835};
    private final List<CheckBox> boxes = new ArrayList<>();
    private List<MainFieldInfo> fields;
    private EditText sizeEdit;
    private Spinner colorSpinner;
    private long layerId;

    @Override
    protected String title() {
        return "标注设置";
    }

    @Override
    protected void buildForm() {
        layerId = getIntent().getLongExtra("LayerId", -1);
        // An unknown layer id gives a null database and an empty field list, so only size and
        // colour are shown.
        ST1Database db = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId);
        fields = db == null ? new ArrayList<>() : db.getMainFieldInfoList();
        FeatureLayerConfig.LabelField label = new FeatureLayerConfig.LabelField().fromJson(getIntent().getStringExtra("LabelName"));
        label("标注字段(最多5个)");
        for (MainFieldInfo f : fields) {
            CheckBox b = new CheckBox(this);
            b.setText(f.field_name);
            // Checks the box when the field's id is among the first labelFieldCount stored ids,
            // capped at five.
            for (int i = 0; i < label.labelFieldCount && i < 5; i++) if (label.labelField[i] == f.id) b.setChecked(true);
            content.addView(b);
            boxes.add(b);
        }
        label("字体大小");
        sizeEdit = edit(content, String.valueOf((int) label.labelFontSize), "12");
        label("字体颜色");
        int sel = 0;
        // Picks the last matching colour; a stored colour that is not in COLORS leaves position 0,
        // black, selected.
        for (int i = 0; i < COLORS.length; i++) if (COLORS[i] == label.labelFontColor) sel = i;
        colorSpinner = spinner(content, new String[]{"黑色", "白色", "红色", "蓝色", "绿色", "黄色"}, sel);
    }

    @Override
    protected void onAction() {
        FeatureLayerConfig.LabelField label = new FeatureLayerConfig.LabelField();
        int n = 0;
        for (int i = 0; i < boxes.size(); i++) {
            if (!boxes.get(i).isChecked()) continue;
            // The sixth checked box aborts the whole save with a toast, and nothing is written.
            if (n == 5) {
                ToastMessage("最多选择5个字段");
                return;
            }
            // fields and boxes share indexes, so position i maps the checkbox back to its field
            // id.
            label.labelField[n++] = fields.get(i).id;
        }
        label.labelFieldCount = n;
        try {
            // Clamped to 6..48: "100" becomes 48 and "3" becomes 6. Non-numeric text leaves the
            // size the new LabelField starts with.
            label.labelFontSize = Math.max(6, Math.min(48, Float.parseFloat(sizeEdit.getText().toString().trim())));
        } catch (NumberFormatException ignored) {
        }
        label.labelFontColor = COLORS[colorSpinner.getSelectedItemPosition()];
        ST1Database db = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId);
        // Without a database nothing is saved and the activity stays open.
        if (db == null) return;
        ContentValues cv = new ContentValues();
        cv.put("label_name", label.toJson());
        db.updateFeatureLayerConfig(cv);
        // Labels show only when at least one field is chosen and the layer config's own showLabel
        // is on. This step is skipped when no map is active.
        if (MapControl.getInstance() != null) MapControl.getInstance().getLayerControl().setShowLabel(layerId, n > 0 && db.getFeatureLayerConfig().showLabel());
        setResult(RESULT_OK);
        finish();
    }
}
