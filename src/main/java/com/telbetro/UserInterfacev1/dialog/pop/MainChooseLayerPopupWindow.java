/*
 * A fixed-size popup listing one check box per feature layer of the current project. updateData
 * builds the list and rebuilds it from scratch on each call, so it should run before each show to
 * reflect the current project. Each box starts from the layer's stored config visibility and
 * writes changes straight to the map's LayerControl.
 */
package com.telbetro.UserInterfacev1.dialog.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Map.MapControl;
import com.telbetro.Struct.FeatureLayerInfo;
import com.telbetro.UserInterfacev1.view.PanelKit;

/**
 * Quick layer visibility switch (long press on "full extent"): one check box per feature layer of
 * the current project; ticking shows the layer, unticking hides it (LayerControl.setVisible).
 */
public class MainChooseLayerPopupWindow extends PopupWindow {
    private final Context context;
    private final LinearLayout list;

    public MainChooseLayerPopupWindow(Context context) {
        super(context);
        this.context = context;
        LinearLayout root = PanelKit.vertical(context);
        root.addView(PanelKit.text(context, "  图层显示", 16, Color.BLACK));
        list = PanelKit.vertical(context);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        root.addView(scroll, PanelKit.matchWrap());
        setContentView(root);
        setWidth(PanelKit.dp(context, 220));
        setHeight(PanelKit.dp(context, 300));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xF0FFFFFF));
    }

    public void updateData() {
        list.removeAllViews();
        // With no open project the list is left empty.
        if (ProjectManager.getCurrentProject() == null) return;
        for (FeatureLayerInfo info : ProjectManager.getCurrentProject().getConfigDatabase().getFeatureLayerList()) {
            CheckBox box = new CheckBox(context);
            box.setText(info.name);
            ST1Database db = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(info.id);
            // A layer with no database or no config is shown as visible.
            box.setChecked(db == null || db.getFeatureLayerConfig() == null || db.getFeatureLayerConfig().isVisible());
            // The id is copied into a local so each listener toggles its own layer.
            final long id = info.id;
            // setChecked above runs before this listener is attached, so filling the list does not
            // itself change any layer.
            box.setOnCheckedChangeListener((b, checked) -> MapControl.getInstance().getLayerControl().setVisible(id, checked));
            list.addView(box, PanelKit.matchWrap());
        }
    }
}
