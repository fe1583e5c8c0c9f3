/*
 * Builds a dialog whose text is computed once, at construction, from the current GPS fix, with
 * buttons to open the system location settings or to close. describe turns a Location into WGS84
 * and GCJ-02 coordinates with seven decimals and an optional accuracy line, followed by advice. A
 * null location gives a message asking the user to enable GPS instead.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.Platform.GPS;
import com.telbetro.UserInterfacev1.utils.GPSUtil;
import com.telbetro.UserInterfacev1.view.PanelKit;

import java.util.Locale;

/**
 * Shown when the app is told the position needs correcting: states the current fix (WGS84 and its
 * GCJ-02 form, accuracy), how to improve it, and opens the system location settings on request.
 */
public class LocationCorrectionDialog extends Dialog {
    public LocationCorrectionDialog(Context context) {
        super(context);
        setTitle("定位校正");
        LinearLayout root = PanelKit.vertical(context);
        int p = PanelKit.dp(context, 16);
        root.setPadding(p, p, p, p / 2);
        // GPS.getLocation is only called when the location client exists, otherwise describe gets
        // null; the text is not refreshed while the dialog stays open.
        TextView info = PanelKit.text(context, describe(GPS.mlocationClient != null ? GPS.getLocation() : null), 15, Color.DKGRAY);
        root.addView(info, PanelKit.matchWrap());
        LinearLayout buttons = PanelKit.horizontal(context);
        buttons.addView(PanelKit.button(context, "打开定位设置", v -> {
            Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // The context need not be an activity, so the settings screen is started as a new
            // task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // A failure to open the settings screen is swallowed, and the dialog still closes.
                context.startActivity(i);
            } catch (Exception ignored) {
            }
            dismiss();
        }), PanelKit.weight(1));
        buttons.addView(PanelKit.button(context, "知道了", v -> dismiss()), PanelKit.weight(1));
        root.addView(buttons, PanelKit.matchWrap());
        setContentView(root);
    }

    static String describe(Location l) {
        if (l == null) return "当前没有定位信息。\n请开启GPS并到开阔地带等待定位。";
        double[] gcj = GPSUtil.gps84_To_Gcj02(l.getLongitude(), l.getLatitude());
        StringBuilder sb = new StringBuilder();
        // Longitude is printed before latitude on both lines, matching GPSUtil's (lon, lat)
        // argument and result order.
        sb.append(String.format(Locale.US, "WGS84：%.7f, %.7f\n", l.getLongitude(), l.getLatitude()));
        sb.append(String.format(Locale.US, "GCJ-02：%.7f, %.7f\n", gcj[0], gcj[1]));
        // The accuracy line appears only when the fix has one, e.g. 4.56 m shows as 精度：±4.6米.
        if (l.hasAccuracy()) sb.append(String.format(Locale.US, "精度：±%.1f米\n", l.getAccuracy()));
        sb.append("\n定位偏差较大时，请到开阔地带、远离建筑和金属物体，并按“8”字形晃动手机校准指南针。");
        return sb.toString();
    }
}
