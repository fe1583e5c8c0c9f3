/*
 * Renders a selection result as a list: one blue header per layer with its feature count, then one
 * single-line summary row per feature. update clears and rebuilds everything from the map it is
 * given, so layer and row order follow that map's iteration order. Each row's click handler holds
 * its own layer id and feature and passes them to the listener.
 */
package com.telbetro.UserInterfacev1.view;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.esri.arcgisruntime.data.Feature;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.myBottomSheet.MyBottomSheetView;

import java.util.Map;

/**
 * The multi-select result list, grouped by layer; a tap opens the feature's attributes
 * (onDetailsClick); closing goes back to the multi-select sheet (onChooseResultCloseClick).
 */
public class MainChooseResultDialogView extends MyBottomSheetView {
    private final MainChooseProjectDialogView.MainChooseProjectDialogViewListener projectListener;
    private final MainChooseResultDialogListener listener;
    private final LinearLayout list;

    public MainChooseResultDialogView(BaseActivity activity, MainChooseProjectDialogView.MainChooseProjectDialogViewListener projectListener, MainChooseResultDialogListener listener) {
        super(activity);
        this.projectListener = projectListener;
        this.listener = listener;
        addView(PanelKit.header(activity, "选择结果", PanelKit.button(activity, "返回", v -> dismissSheet())), PanelKit.matchWrap());
        addView(PanelKit.divider(activity));
        list = PanelKit.vertical(activity);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        addView(scroll, PanelKit.fill());
    }

    /**
     * Outer keys are layer ids. Only the inner map's values are shown, and its size gives the
     * count in the header, e.g. a layer holding three entries shows its name followed by (3).
     */
    public void update(Map<Long, Map<Long, Feature>> result) {
        list.removeAllViews();
        int p = PanelKit.dp(activity, 12);
        for (Map.Entry<Long, Map<Long, Feature>> e : result.entrySet()) {
            long layerId = e.getKey();
            TextView h = PanelKit.text(activity, AttrKit.layerName(layerId) + " (" + e.getValue().size() + ")", 15, PanelKit.BLUE);
            h.setPadding(p, p, p, p / 2);
            list.addView(h);
            for (Feature f : e.getValue().values()) {
                TextView row = PanelKit.text(activity, AttrKit.summary(layerId, f, 3), 14, Color.BLACK);
                row.setPadding(p * 2, p / 2, p, p / 2);
                // Long summaries are cut to one line rather than wrapping.
                row.setSingleLine(true);
                // The lambda captures this iteration's layerId and f, so each row reports its own
                // feature.
                row.setOnClickListener(v -> listener.onDetailsClick(layerId, f));
                list.addView(row, PanelKit.matchWrap());
            }
            // A divider closes each layer group, including the last one.
            list.addView(PanelKit.divider(activity));
        }
    }

    @Override
    protected int getExpandSize() {
        return (int) (MyApplication.mHeight * 0.75);
    }

    @Override
    protected int getCollapseSize() {
        return MyApplication.dip2px(activity, 320);
    }

    @Override
    protected void close() {
        listener.onChooseResultCloseClick();
    }

    @Override
    protected int scrollBarWidth() {
        return MyApplication.dip2px(activity, 40);
    }

    @Override
    protected boolean canExpand() {
        return true;
    }

    public interface MainChooseResultDialogListener {
        void onDetailsClick(long layerId, Feature feature);

        void onChooseResultCloseClick();
    }
}
