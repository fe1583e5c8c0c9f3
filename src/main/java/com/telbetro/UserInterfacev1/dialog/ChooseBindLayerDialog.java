/*
 * Builds its list in code when it is constructed: a fixed no-layer entry first, then the open
 * project's feature layers, each as a clickable row. Tapping a row passes that row's
 * FeatureLayerInfo to the listener and closes the dialog. The rows reflect the project only as it
 * was at construction time.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.UserInterfacev1.view.PanelKit;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the layer that drone photos are linked to: lists the open project's layers plus
 * "不绑定图层" (id -1) and reports the choice.
 */
public class ChooseBindLayerDialog extends Dialog {
    public interface OnChooseLayerDialogListener {
        void onChooseLayer(FeatureLayerInfo info);
    }

    public ChooseBindLayerDialog(Context context, OnChooseLayerDialogListener listener) {
        super(context);
        setTitle("选择绑定图层");
        List<FeatureLayerInfo> layers = new ArrayList<>();
        // The listener receives this same object for the no-layer choice, so it must test for id
        // -1.
        FeatureLayerInfo none = new FeatureLayerInfo(-1, "不绑定图层", 0);
        layers.add(none);
        // With no project, or a project that is not open, only the no-layer row appears.
        if (ProjectManager.getCurrentProject() != null && ProjectManager.getCurrentProject().isOpen()) {
            layers.addAll(ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerList());
        }
        LinearLayout list = PanelKit.vertical(context);
        int p = PanelKit.dp(context, 14);
        for (FeatureLayerInfo info : layers) {
            // The no-layer row is drawn grey and every layer row black.
            TextView row = PanelKit.text(context, info.name, 16, info.id == -1 ? Color.GRAY : Color.BLACK);
            row.setPadding(p, p, p, p);
            row.setOnClickListener(v -> {
                // A null listener is allowed, and the dialog still closes.
                if (listener != null) listener.onChooseLayer(info);
                dismiss();
            });
            list.addView(row, PanelKit.matchWrap());
            list.addView(PanelKit.divider(context));
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        setContentView(scroll);
    }
}
