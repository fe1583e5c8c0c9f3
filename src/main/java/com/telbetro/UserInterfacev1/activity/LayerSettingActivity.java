/*
 * Loads one feature layer's database from the current project, using the id in the intent. It
 * shows the layer's name, geometry kind and feature count, and offers two settings: the main field
 * that groups the layer's media, and a lock password. buildForm keeps db, the field list and the
 * two inputs for the later calls. lock writes to the database and the map at once. onAction saves
 * only the media field and then closes. Both paths set RESULT_OK so the caller can reload.
 */
package com.telbetro.UserInterfacev1.activity;

import android.content.ContentValues;
import android.graphics.Color;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Spinner;

import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Map.MapControl;
import com.telbetro.Struct.FeatureLayerConfig;
import com.telbetro.Struct.childField.MainFieldInfo;
import com.telbetro.UserInterfacev1.view.PanelKit;

import java.util.List;

import cc.shinichi.library.tool.text.MD5Util;

/**
 * Layer settings (extra "LayerId"): the field naming each feature's photo folder, and the lock
 * password (a locked layer can't be edited until unlocked in the layer manager).
 */
public class LayerSettingActivity extends FormActivity {
    private ST1Database db;
    private long layerId;
    private Spinner mediaSpinner;
    private List<MainFieldInfo> fields;
    private EditText password;

    @Override
    protected String title() {
        return "图层设置";
    }

    @Override
    protected void buildForm() {
        // A missing extra gives -1, which is passed to getDatabase unchanged; a null database ends
        // the screen before any button exists.
        layerId = getIntent().getLongExtra("LayerId", -1);
        db = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId);
        if (db == null) {
            ToastMessage("图层不存在");
            finish();
            return;
        }
        FeatureLayerConfig c = db.getFeatureLayerConfig();
        // geo_type is clamped to 0..3 before indexing, so a stored 7 shows "面" and -1 shows the
        // empty label instead of throwing.
        content.addView(PanelKit.text(this, "图层: " + c.name + "  (" + new String[]{"", "点", "线", "面"}[Math.max(0, Math.min(3, c.geo_type))] + ", " + db.getFeatureCount() + "条)", 15, Color.BLACK));
        label("多媒体分组字段");
        fields = db.getMainFieldInfoList();
        // Slot 0 is the feature-number choice, so spinner position i+1 stands for fields.get(i);
        // onAction undoes the same shift.
        String[] items = new String[fields.size() + 1];
        items[0] = "要素编号";
        int sel = 0;
        for (int i = 0; i < fields.size(); i++) {
            items[i + 1] = fields.get(i).field_name;
            // When multimedia_field matches no field id, sel stays 0 and the feature number is
            // preselected.
            if (fields.get(i).id == c.multimedia_field) sel = i + 1;
        }
        mediaSpinner = spinner(content, items, sel);
        label(c.isLock() || !c.lock_password.isEmpty() ? "图层已设置锁定密码" : "锁定密码");
        password = edit(content, "", "输入密码");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        content.addView(PanelKit.button(this, "设置密码并锁定", v -> lock(true)), PanelKit.matchWrap());
        content.addView(PanelKit.button(this, "清除密码(需输入原密码)", v -> lock(false)), PanelKit.matchWrap());
    }

    private void lock(boolean lock) {
        String pw = password.getText().toString();
        if (pw.isEmpty()) {
            ToastMessage("请输入密码");
            return;
        }
        String old = db.getLockPassword();
        // Clearing always needs the typed text to hash to the stored value. Locking needs it only
        // when a password is already stored: with old null or "" the check is skipped and any text
        // becomes the new password.
        if ((!lock || (old != null && !old.isEmpty())) && !MD5Util.md5Encode(pw).equals(old)) {
            ToastMessage("密码错误");
            return;
        }
        // The MD5 of the text is stored, never the text; clearing stores "", which the check above
        // treats as no password on the next lock.
        db.setLockPassword(lock ? MD5Util.md5Encode(pw) : "");
        // The map's layer lock follows at once when a map exists; otherwise only the stored
        // password changes.
        if (MapControl.getInstance() != null) MapControl.getInstance().getLayerControl().setLock(layerId, lock);
        ToastMessage(lock ? "图层已锁定" : "已清除锁定密码");
        password.setText("");
        setResult(RESULT_OK);
    }

    @Override
    protected void onAction() {
        int i = mediaSpinner.getSelectedItemPosition();
        ContentValues cv = new ContentValues();
        // Position 0 stores -1; position 3, for example, stores fields.get(2).id.
        cv.put("multimedia_field", i == 0 ? -1 : fields.get(i - 1).id);
        db.updateFeatureLayerConfig(cv);
        setResult(RESULT_OK);
        finish();
    }
}
