/*
 * Builds the plain Android views and LinearLayout params that the in-code panels put together, so
 * they share one text-button look, one blue, one divider and one dp rounding. The builders nest:
 * button starts from text, solidButton restyles button, and header puts a text title and the
 * caller's buttons into a horizontal row.
 */
package com.telbetro.UserInterfacev1.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Small builders shared by the work screen's panels, popups and dialogs (built in code). */
public final class PanelKit {
    /**
     * Opaque blue (alpha FF), used for the flat button text and the solid button fill.
     */
    public static final int BLUE = 0xFF1E88E5;

    private PanelKit() {
    }

    public static int dp(Context c, float v) {
        // Rounds to the nearest pixel instead of truncating: at density 2.625, dp(10) gives 26.25
        // + 0.5 = 26.75, which becomes 26, and dp(1) gives 3.125, which becomes 3.
        return (int) (v * c.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static TextView text(Context c, CharSequence s, float sp, int color) {
        TextView t = new TextView(c);
        t.setText(s);
        // A bare float in setTextSize is read as sp, so sizes follow the user's font scale.
        t.setTextSize(sp);
        t.setTextColor(color);
        return t;
    }

    /** A flat blue text button. */
    public static TextView button(Context c, CharSequence s, View.OnClickListener l) {
        TextView t = text(c, s, 15, BLUE);
        t.setGravity(Gravity.CENTER);
        int p = dp(c, 10);
        t.setPadding(p, p, p, p);
        t.setOnClickListener(l);
        return t;
    }

    /** A filled rounded button. */
    public static TextView solidButton(Context c, CharSequence s, View.OnClickListener l) {
        // Starts from the flat button, so it keeps that button's padding, gravity and listener;
        // only the text colour and the background change.
        TextView t = button(c, s, l);
        t.setTextColor(Color.WHITE);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(BLUE);
        bg.setCornerRadius(dp(c, 6));
        t.setBackground(bg);
        return t;
    }

    public static LinearLayout vertical(Context c) {
        LinearLayout l = new LinearLayout(c);
        l.setOrientation(LinearLayout.VERTICAL);
        return l;
    }

    public static LinearLayout horizontal(Context c) {
        LinearLayout l = new LinearLayout(c);
        l.setOrientation(LinearLayout.HORIZONTAL);
        // Children are centred vertically, so buttons of different heights line up with a title.
        l.setGravity(Gravity.CENTER_VERTICAL);
        return l;
    }

    /** Title row: bold title on the left, then the given buttons, the last one usually 关闭. */
    public static LinearLayout header(Context c, CharSequence title, View... buttons) {
        LinearLayout row = horizontal(c);
        int p = dp(c, 12);
        // The right padding is smaller than the left because the trailing buttons bring their own
        // 10dp padding.
        row.setPadding(p, 0, dp(c, 4), 0);
        TextView t = text(c, title, 17, Color.BLACK);
        t.getPaint().setFakeBoldText(true);
        // Zero width with weight 1 makes the title take all the space the buttons leave, which
        // pushes the buttons to the right edge.
        row.addView(t, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        for (View b : buttons) row.addView(b);
        return row;
    }

    public static View divider(Context c) {
        View v = new View(c);
        v.setBackgroundColor(0xFFE0E0E0);
        // The height is one raw pixel, not one dp, so the line stays a hairline on every density.
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return v;
    }

    public static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static LinearLayout.LayoutParams fill() {
        // Zero height with weight 1 makes the view take the height left over inside a vertical
        // LinearLayout.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
    }

    public static LinearLayout.LayoutParams weight(float w) {
        // Meant for horizontal rows: the width comes only from the view's share of the weight.
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, w);
    }
}
