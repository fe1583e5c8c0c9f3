package com.telbetro.UserInterfacev1.view;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.esri.arcgisruntime.data.Feature;
import com.telbetro.Struct.childField.ChildFieldInfo;
import com.telbetro.Struct.childField.ChildFieldTable;
import com.telbetro.Struct.childField.TableChooseBean;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetView;

/**
 * Lists the child tables (分户表) of the feature's layer with the number of rows linked to the
 * feature; a tap hands the table (TableChooseBean: table id, the main field it links through,
 * name) to onTableChoose. Closing calls onDialogDismiss.
 */
public class MainTableChooseDialogView extends MyBottomSheetView {
    private final MainChooseProjectDialogView.MainChooseProjectDialogViewListener projectListener;
    private final OnTableChooseDialogListener listener;
    private final LinearLayout list;
    private long layerId = -1;
    private Feature feature;

    public MainTableChooseDialogView(BaseActivity activity, MainChooseProjectDialogView.MainChooseProjectDialogViewListener projectListener, OnTableChooseDialogListener listener) {
        super(activity);
        this.projectListener = projectListener;
        this.listener = listener;
        addView(PanelKit.header(activity, "选择子表", PanelKit.button(activity, "关闭", v -> dismissSheet())), PanelKit.matchWrap());
        addView(PanelKit.divider(activity));
        list = PanelKit.vertical(activity);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        addView(scroll, PanelKit.fill());
    }

    public void updateUI(long layerId, Feature feature) {
        this.layerId = layerId;
        this.feature = feature;
        refresh();
    }

    public void refresh() {
        list.removeAllViews();
        if (feature == null) return;
        int p = PanelKit.dp(activity, 14);
        for (ChildFieldTable table : AttrKit.db(layerId).getChildFieldTables()) {
            long fieldId = -1;
            for (ChildFieldInfo c : AttrKit.db(layerId).getChildFieldInfo(table.getId())) {
                if (c.relative_field_id > 0) {
                    fieldId = c.relative_field_id;
                    break;
                }
            }
            int count = AttrKit.childCount(layerId, table.getId(), feature.getAttributes());
            TableChooseBean bean = new TableChooseBean(table.getId(), fieldId, table.getName());
            TextView row = PanelKit.text(activity, table.getName() + "    (" + count + " 条记录)", 15, Color.BLACK);
            row.setPadding(p, p, p, p);
            row.setOnClickListener(v -> listener.onTableChoose(layerId, feature, bean));
            list.addView(row, PanelKit.matchWrap());
            list.addView(PanelKit.divider(activity));
        }
        if (list.getChildCount() == 0) list.addView(PanelKit.text(activity, "  该图层没有子表", 14, Color.GRAY));
    }

    @Override
    protected int getExpandSize() {
        return MyApplication.dip2px(activity, 300);
    }

    @Override
    protected int getCollapseSize() {
        return MyApplication.dip2px(activity, 300);
    }

    @Override
    protected void close() {
        listener.onDialogDismiss();
    }

    @Override
    protected int scrollBarWidth() {
        return MyApplication.dip2px(activity, 40);
    }

    @Override
    protected boolean canExpand() {
        return false;
    }

    public interface OnTableChooseDialogListener {
        void onTableChoose(long layerId, Feature feature, TableChooseBean tableChooseBean);

        void onDialogDismiss();
    }
}
