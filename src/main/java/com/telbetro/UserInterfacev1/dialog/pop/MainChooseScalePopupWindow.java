/*
 * A popup listing fixed scales plus a custom entry, rebuilt by fill() from the "config"
 * SharedPreferences each time it is shown so the lock mark is current. A tap sets the map view's
 * scale through setScale. A long press on a fixed scale toggles the stored lock and refills the
 * list in place. The custom entry opens SetDiyScaleValueDialog, whose result also goes through
 * setScale.
 */
package com.telbetro.UserInterfacev1.dialog.pop;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetro.Map.MapControl;
import com.telbetro.UserInterfacev1.dialog.SetDiyScaleValueDialog;
import com.telbetro.UserInterfacev1.view.PanelKit;

/**
 * Scale chooser shown above the scale bar: a tap zooms the map to that scale; a long press locks
 * it (pref "scale_lock" = index, "scale_lock_scale" = scale, which point plotting and navigation
 * zoom to); a long press on the locked one unlocks (scale_lock = -1). "自定义" asks for a scale.
 */
public class MainChooseScalePopupWindow extends PopupWindow {
    /**
     * Scale denominators shown as 1:N; scale_lock stores an index into this array, so reordering
     * it changes which scale an existing lock points to.
     */
    public static final int[] SCALES = {500, 1000, 2000, 5000, 10000, 25000, 50000, 100000, 250000, 500000};
    protected final Context context;
    private final LinearLayout list;

    public MainChooseScalePopupWindow(Context context) {
        super(context);
        this.context = context;
        list = PanelKit.vertical(context);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        setContentView(scroll);
        setWidth(PanelKit.dp(context, 160));
        setHeight(PanelKit.dp(context, 300));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xF0FFFFFF));
        fill();
    }

    private SharedPreferences prefs() {
        return context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private void fill() {
        list.removeAllViews();
        int locked = prefs().getInt("scale_lock", -1);
        // The loop runs one past the end: the extra index SCALES.length is the custom row and is
        // never used to read SCALES.
        for (int i = 0; i <= SCALES.length; i++) {
            final int index = i;
            boolean custom = i == SCALES.length;
            String label = custom ? "自定义" : "1:" + SCALES[i];
            // locked is read once per fill; -1 matches no row.
            if (locked == i) label += "  (锁定)";
            TextView t = PanelKit.text(context, label, 15, locked == i ? PanelKit.BLUE : Color.DKGRAY);
            int p = PanelKit.dp(context, 10);
            t.setPadding(p * 2, p, p, p);
            t.setOnClickListener(v -> {
                if (custom) {
                    // The popup is closed before the custom dialog opens, and that dialog's result
                    // reaches the map through setScale.
                    dismiss();
                    new SetDiyScaleValueDialog(context, scale -> setScale(scale)).show();
                } else {
                    setScale(SCALES[index]);
                    dismiss();
                }
            });
            // The custom row gets no long-press handler, so it can never be locked.
            if (!custom) t.setOnLongClickListener(v -> {
                if (locked == index) {
                    prefs().edit().putInt("scale_lock", -1).apply();
                    Toast.makeText(context, "已取消比例尺锁定", Toast.LENGTH_SHORT).show();
                } else {
                    // The scale is stored alongside its index as a float, e.g. index 3 stores
                    // 5000.0.
                    prefs().edit().putInt("scale_lock", index).putFloat("scale_lock_scale", SCALES[index]).apply();
                    Toast.makeText(context, "已锁定比例尺 1:" + SCALES[index], Toast.LENGTH_SHORT).show();
                }
                // Refilling rebuilds every row, so the fresh listeners capture the new locked
                // value instead of the stale one.
                fill();
                return true;
            });
            list.addView(t, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    protected void setScale(double scale) {
        // Non-positive scales, and calls made when there is no MapControl instance, are ignored.
        if (scale <= 0 || MapControl.getInstance() == null) return;
        MapControl.getInstance().getMapView().setViewpointScaleAsync(scale);
    }

    @Override
    public void showAtLocation(android.view.View parent, int gravity, int x, int y) {
        // Refilling before each show picks up a lock changed since the last time the popup was
        // open.
        fill();
        super.showAtLocation(parent, gravity, x, y);
    }
}
