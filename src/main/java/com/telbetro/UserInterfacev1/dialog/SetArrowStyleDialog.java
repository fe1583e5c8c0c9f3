/*
 * Shows one tappable image per entry of IconUtil.location_icons in a single white row, with the
 * entry whose index matches the stored "location_icon_index" highlighted. Tapping an icon writes
 * its index back to that preference and closes the dialog, so whoever reads "location_icon_index"
 * next sees the new choice.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telbetro.UserInterfacev1.utils.IconUtil;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;

/**
 * Lets the user pick the location arrow; the choice is stored as "location_icon_index".
 */
public class SetArrowStyleDialog extends Dialog {

    public SetArrowStyleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        // Each icon cell is 48 dp converted to pixels, for example 144 px at density 3. The
        // padding below is a sixth of that, 24 px at density 3.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        int current = SharedPreferencesUtil.getInstance(context).getIntSP("location_icon_index");
        for (int i = 0; i < IconUtil.location_icons.length; i++) {
            final int index = i;
            ImageView icon = new ImageView(context);
            icon.setImageResource(IconUtil.location_icons[i]);
            icon.setPadding(size / 6, size / 6, size / 6, size / 6);
            // Only the icon whose position equals the stored index gets the blue background. If
            // the stored value matches no position, every icon stays white.
            icon.setBackgroundColor(i == current ? Color.parseColor("#367AFF") : Color.WHITE);
            icon.setOnClickListener(v -> {
                // index is a per-iteration final copy of i, so each listener stores its own
                // position rather than the loop's last value.
                SharedPreferencesUtil.getInstance(context).putIntSP("location_icon_index", index);
                dismiss();
            });
            row.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        setContentView(row);
    }
}
