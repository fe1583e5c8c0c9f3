/*
 * A bottom sheet that edits a feature, either its main fields or records in one child table linked
 * to it. updateUI must run before save. It stores the layer, feature, table and mode, resets
 * rowId, and rebuilds the body with a fresh AttrKit.Form followed, for a child table, by the
 * linked rows. save validates the form and then writes main values through AttrKit.save, or
 * updates or inserts a child row and rebuilds the view after success. AttrKit supplies the data
 * access and PanelKit the widgets.
 */
package com.telbetro.UserInterfacev1.view;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.esri.arcgisruntime.data.Feature;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Struct.childField.ChildFieldInfo;
import com.telbetro.Struct.childField.MainFieldInfo;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetView;
import com.telbetro.authority.user.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Attribute editor. With table id -1 it edits the feature's main fields and saves them into the
 * layer (area and length fields are measured, not typed); "子表" (with AMLCHILDTABLE) asks for a child table to add a
 * record to (onAddNewChild). With a child table id it adds records to that table, the fields
 * linked to main fields filled from the feature; a tap on one of the linked rows listed below loads it, and
 * 保存 then changes that row. Closing calls diaLogDismiss(mode) so the caller
 * returns to where the editor was opened from (1 table chooser, 2 feature sheet, 3 collection,
 * 4 result list).
 */
public class MainAttributeEditDialogView extends MyBottomSheetView {
    private final MainChooseProjectDialogView.MainChooseProjectDialogViewListener projectListener;
    private final MainAttributeEditDialogListener listener;
    private final TextView titleText, childButton;
    private final LinearLayout body;
    /**
     * The current form, read by save. It is replaced on every updateUI and whenever a listed child
     * row is tapped.
     */
    private AttrKit.Form form;
    /**
     * -1 means none. A tableId below 0 selects main-field editing, and a rowId above 0 makes save
     * update that child row instead of inserting one.
     */
    private long layerId = -1, tableId = -1, rowId = -1;
    private Feature feature;
    private int mode;

    public MainAttributeEditDialogView(BaseActivity activity, MainChooseProjectDialogView.MainChooseProjectDialogViewListener projectListener, MainAttributeEditDialogListener listener) {
        super(activity);
        this.projectListener = projectListener;
        this.listener = listener;
        // The lambda reads layerId and feature when tapped, so it always uses those from the
        // latest updateUI.
        childButton = PanelKit.button(activity, "子表", v -> listener.onAddNewChild(layerId, feature));
        addView(PanelKit.header(activity, "属性编辑", childButton,
                PanelKit.button(activity, "保存", v -> save()),
                PanelKit.button(activity, "关闭", v -> dismissSheet())), PanelKit.matchWrap());
        titleText = PanelKit.text(activity, "", 13, Color.GRAY);
        int p = PanelKit.dp(activity, 12);
        titleText.setPadding(p, 0, p, p / 2);
        addView(titleText);
        addView(PanelKit.divider(activity));
        body = PanelKit.vertical(activity);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(body);
        addView(scroll, PanelKit.fill());
    }

    /**
     * The whole body is rebuilt each time. rowId is reset so that a save inserts a new child
     * record rather than changing one picked earlier.
     */
    public void updateUI(long layerId, Feature feature, long tableId, long fieldId, int mode) {
        this.layerId = layerId;
        this.feature = feature;
        this.tableId = tableId;
        this.mode = mode;
        rowId = -1;
        body.removeAllViews();
        if (tableId < 0) {
            titleText.setText(AttrKit.layerName(layerId) + "  FID " + AttrKit.fid(feature));
            List<AttrKit.Def> defs = new ArrayList<>();
            for (MainFieldInfo f : AttrKit.fields(layerId)) defs.add(AttrKit.Def.of(f));
            form = new AttrKit.Form(activity, defs, feature.getAttributes());
            // The child button shows only when the user holds the AMLCHILDTABLE authority and the
            // layer has at least one child table.
            childButton.setVisibility(!User.getInstance().hasAuthority("AMLCHILDTABLE") || AttrKit.db(layerId).getChildFieldTables().isEmpty() ? GONE : VISIBLE);
        } else {
            childButton.setVisibility(GONE);
            form = childForm(null);
            showChildCount();
        }
        // The form always goes in at index 0 of the body, ahead of the listed rows. The row tap
        // handler in listChildRows depends on this when it swaps the view at that index.
        body.addView(form.view, PanelKit.matchWrap());
        if (tableId >= 0) listChildRows();
    }

    /** The linked child rows; a tap loads one into the form, and 保存 then changes that row. */
    private void listChildRows() {
        // Rows are numbered from 1 in the order AttrKit.childRows returns them.
        int n = 1, p = PanelKit.dp(activity, 12);
        for (Map<String, Object> row : AttrKit.childRows(layerId, tableId, feature.getAttributes())) {
            StringBuilder s = new StringBuilder("记录 " + n);
            for (ChildFieldInfo c : AttrKit.db(layerId).getChildFieldInfo(tableId))
                s.append("  ").append(c.field_name).append(':').append(AttrKit.text(row.get(ST1Database.makeFieldName(c.id))));
            TextView t = PanelKit.text(activity, s, 14, PanelKit.BLUE);
            t.setPadding(p, p / 2, p, p / 2);
            // A fixed copy of n is captured, because n keeps counting after the lambda is built.
            int index = n++;
            t.setOnClickListener(v -> {
                body.removeViewAt(0);
                form = childForm(row);
                body.addView(form.view, 0, PanelKit.matchWrap());
                // The row's "id" value, read as a Number, switches save to update mode for this
                // row.
                rowId = ((Number) row.get("id")).longValue();
                titleText.setText("修改第 " + index + " 条记录，改好后点保存");
            });
            body.addView(t, PanelKit.matchWrap());
        }
    }

    private AttrKit.Form childForm(Map<String, Object> row) {
        List<AttrKit.Def> defs = new ArrayList<>();
        for (ChildFieldInfo c : AttrKit.db(layerId).getChildFieldInfo(tableId)) {
            AttrKit.Def d = AttrKit.Def.of(c);
            // A field with relative_field_id above 0 mirrors a main field, so it cannot be typed
            // into.
            d.readOnly = c.relative_field_id > 0;
            defs.add(d);
        }
        // linked fields show the main record's values
        java.util.Map<String, Object> values = row == null ? new java.util.HashMap<>() : new java.util.HashMap<>(row);
        for (ChildFieldInfo c : AttrKit.db(layerId).getChildFieldInfo(tableId))
            if (c.relative_field_id > 0) values.put(ST1Database.makeFieldName(c.id), feature.getAttributes().get(ST1Database.makeFieldName(c.relative_field_id)));
        return new AttrKit.Form(activity, defs, values);
    }

    private void showChildCount() {
        // The name stays empty if no child table has the id tableId.
        String name = "";
        for (com.telbetro.Struct.childField.ChildFieldTable t : AttrKit.db(layerId).getChildFieldTables())
            if (t.getId() == tableId) name = t.getName();
        titleText.setText("子表 " + name + "：已有 " + AttrKit.childCount(layerId, tableId, feature.getAttributes()) + " 条关联记录，填写后点保存添加一条");
    }

    private void save() {
        // Does nothing until updateUI has supplied a feature and form.
        if (feature == null || form == null) return;
        Map<String, Object> values;
        try {
            values = form.values();
        } catch (IllegalArgumentException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (tableId < 0) {
            // The sheet closes only on success. After a failure the typed values stay for another
            // try.
            if (AttrKit.save(layerId, feature, values)) {
                Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                dismissSheet();
            } else {
                Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Linked values are copied from the feature again at save time, so the stored child
            // row matches the main record as it is now.
            for (ChildFieldInfo c : AttrKit.db(layerId).getChildFieldInfo(tableId))
                if (c.relative_field_id > 0) values.put(ST1Database.makeFieldName(c.id), feature.getAttributes().get(ST1Database.makeFieldName(c.relative_field_id)));
            // A positive rowId updates that row. Otherwise a new row is inserted, which counts as
            // success only when the returned id is above 0.
            if (rowId > 0) {
                boolean ok = AttrKit.db(layerId).updateChildFieldData(tableId, rowId, AttrKit.toContentValues(values));
                Toast.makeText(activity, ok ? "修改成功" : "修改失败", Toast.LENGTH_SHORT).show();
                // Rebuilding after a successful write refreshes the count and the row list and
                // sets rowId back to -1, so the next save adds a new record.
                if (ok) updateUI(layerId, feature, tableId, -1, mode);
            } else if (AttrKit.db(layerId).insertChildFieldData(tableId, AttrKit.toContentValues(values)) > 0) {
                Toast.makeText(activity, "添加成功", Toast.LENGTH_SHORT).show();
                updateUI(layerId, feature, tableId, -1, mode);
            } else {
                Toast.makeText(activity, "添加失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected int getExpandSize() {
        // The expanded height is 75% of the screen height. Collapsed, the sheet is 360dp.
        return (int) (MyApplication.mHeight * 0.75);
    }

    @Override
    protected int getCollapseSize() {
        return MyApplication.dip2px(activity, 360);
    }

    @Override
    protected void close() {
        // The mode given to updateUI is passed back so the caller can return to where the editor
        // was opened from.
        listener.diaLogDismiss(mode);
    }

    @Override
    protected int scrollBarWidth() {
        return MyApplication.dip2px(activity, 40);
    }

    @Override
    protected boolean canExpand() {
        return true;
    }

    public interface MainAttributeEditDialogListener {
        /** The editor closed; mode is the one it was opened with (updateUI's last argument). */
        void diaLogDismiss(int mode);

        void onAddNewChild(long layerId, Feature feature);
    }
}
