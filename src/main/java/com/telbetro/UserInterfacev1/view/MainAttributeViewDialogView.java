/*
 * Shows one feature's record read-only in a bottom sheet, and rebuilds its body on every updateUI
 * call. updateUI reads the feature's values from the layer database through AttrKit. It then fills
 * the body either with one name/value row per main field or with a numbered block per linked child
 * row, all through addRow. The status given to updateUI is kept so that close() can report it to
 * the listener when the sheet goes away.
 */
package com.telbetro.UserInterfacev1.view;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Struct.FeatureData;
import com.telbetro.Struct.childField.ChildFieldInfo;
import com.telbetro.Struct.childField.ChildFieldTable;
import com.telbetro.Struct.childField.MainFieldInfo;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetView;

import java.util.List;
import java.util.Map;

/**
 * Read-only attributes of a feature (by layer and fid, read from the layer file); with a child
 * table id, the child rows linked to it instead. Closing reports the status it was opened with
 * (0 main record, otherwise child table) to onMainAttributeViewDialogDismiss.
 */
public class MainAttributeViewDialogView extends MyBottomSheetView {
    private final MainChooseProjectDialogView.MainChooseProjectDialogViewListener projectListener;
    private final MainAttributeViewDialogListener listener;
    private final TextView titleText;
    private final LinearLayout body;
    /**
     * Last status passed to updateUI. close() hands it back unchanged, so a sheet closed before
     * any updateUI reports 0.
     */
    private int status;

    public MainAttributeViewDialogView(BaseActivity activity, MainChooseProjectDialogView.MainChooseProjectDialogViewListener projectListener, MainAttributeViewDialogListener listener) {
        super(activity);
        this.projectListener = projectListener;
        this.listener = listener;
        addView(PanelKit.header(activity, "属性查看", PanelKit.button(activity, "关闭", v -> dismissSheet())), PanelKit.matchWrap());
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
     * Clears the body first on every call. A negative tableId selects the main-record view; any
     * other value selects the child rows of that table.
     */
    public void updateUI(long layerId, long fid, long tableId, long fieldId, int status) {
        this.status = status;
        body.removeAllViews();
        ST1Database db = AttrKit.db(layerId);
        FeatureData data = db.getFeatureData(fid);
        // A missing record falls back to an empty map, so every field still gets a row, built from
        // AttrKit.text(null).
        Map<String, Object> values = data == null ? new java.util.HashMap<>() : data.values;
        if (tableId < 0) {
            titleText.setText(AttrKit.layerName(layerId) + "  FID " + fid);
            for (MainFieldInfo f : db.getMainFieldInfoList()) {
                // Stored values are keyed by the column name that ST1Database.makeFieldName
                // derives from the field id, not by the display name.
                String v = AttrKit.text(values.get(ST1Database.makeFieldName(f.id)));
                // For fields of type 4, the stored value is replaced by its trimmed dictionary
                // label, but only when the dictionary has that key; otherwise the raw text stays.
                if (f.field_type == 4 && AttrKit.dictionary(f.dictionary).containsKey(v)) v = AttrKit.dictionary(f.dictionary).get(v).trim();
                addRow(f.field_name, v);
            }
            return;
        }
        String name = "";
        // Scans every child table for the id. If none matches, the title shows an empty name; if
        // several match, the last one wins.
        for (ChildFieldTable t : db.getChildFieldTables()) if (t.getId() == tableId) name = t.getName();
        List<ChildFieldInfo> childFields = db.getChildFieldInfo(tableId);
        // Child rows are looked up from the parent's values. The count in the title is the number
        // returned, and zero rows leave the body empty below the title.
        List<Map<String, Object>> rows = AttrKit.childRows(layerId, tableId, values);
        titleText.setText(AttrKit.layerName(layerId) + "  FID " + fid + "  子表 " + name + "：" + rows.size() + " 条记录");
        // Record numbers start at 1 and follow the order childRows returns, e.g. three rows show
        // 记录 1, 记录 2 and 记录 3.
        int n = 1;
        for (Map<String, Object> row : rows) {
            TextView h = PanelKit.text(activity, "记录 " + n++, 14, PanelKit.BLUE);
            h.setPadding(PanelKit.dp(activity, 12), PanelKit.dp(activity, 8), 0, 0);
            body.addView(h);
            for (ChildFieldInfo c : childFields) addRow(c.field_name, AttrKit.text(row.get(ST1Database.makeFieldName(c.id))));
            body.addView(PanelKit.divider(activity));
        }
    }

    /**
     * The name column is fixed at 110 dp so names line up in one column; the value takes the
     * remaining width through weight 1.
     */
    private void addRow(String name, String value) {
        int p = PanelKit.dp(activity, 12);
        LinearLayout row = PanelKit.horizontal(activity);
        row.setPadding(p, p / 2, p, p / 2);
        row.addView(PanelKit.text(activity, name, 14, Color.DKGRAY), new LinearLayout.LayoutParams(PanelKit.dp(activity, 110), LayoutParams.WRAP_CONTENT));
        row.addView(PanelKit.text(activity, value, 14, Color.BLACK), PanelKit.weight(1));
        body.addView(row);
    }

    @Override
    protected int getExpandSize() {
        // Expanded, the sheet takes three quarters of MyApplication.mHeight, e.g. 1920 px gives
        // 1440 px.
        return (int) (MyApplication.mHeight * 0.75);
    }

    @Override
    protected int getCollapseSize() {
        return MyApplication.dip2px(activity, 320);
    }

    @Override
    protected void close() {
        listener.onMainAttributeViewDialogDismiss(status);
    }

    @Override
    protected int scrollBarWidth() {
        return MyApplication.dip2px(activity, 40);
    }

    @Override
    protected boolean canExpand() {
        return true;
    }

    public interface MainAttributeViewDialogListener {
        void onMainAttributeViewDialogDismiss(int status);
    }
}
