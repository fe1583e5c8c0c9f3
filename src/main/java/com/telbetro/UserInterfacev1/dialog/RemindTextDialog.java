/*
 * Shows the fixed help text of the stock-volume calculator in a scrolling view, with one button
 * that closes the dialog.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Help text of the stock-volume calculator (蓄积计算器).
 */
public class RemindTextDialog extends Dialog {
    /**
     * Static text built once; the formula and steps are display text only and are not evaluated
     * here.
     */
    static final String TEXT = "蓄积计算说明\n\n"
            + "单株材积 V = a × 10⁻⁵ × D^b × H^c (立方米)\n"
            + "D：胸径(厘米)，H：树高(米)，a、b、c：所选树种的材积式参数。\n\n"
            + "单株：计算一株树的材积。\n"
            + "株数：单株材积 × 株数。\n"
            + "面积：单株材积 × 株数(每亩或每公顷) × 面积，面积可点击地图上的小班(面)自动读取，单位公顷。\n\n"
            + "先在列表中点选树种，再输入胸径、树高等数值，点击计算。";

    public RemindTextDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Density is truncated to an int, so on a 2.75 density screen the paddings use 2 per dp,
        // and on a 0.75 density screen they become 0.
        int d = (int) getContext().getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(16 * d, 16 * d, 16 * d, 8 * d);
        ScrollView scroll = new ScrollView(getContext());
        TextView text = new TextView(getContext());
        text.setText(TEXT);
        text.setTextColor(Color.BLACK);
        text.setTextSize(15);
        scroll.addView(text);
        // Zero height with weight 1 makes the scroll view take only the leftover height, so long
        // text scrolls while the button below stays visible.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView ok = new TextView(getContext());
        ok.setText("知道了");
        ok.setTextColor(0xFF1E88E5);
        ok.setPadding(8 * d, 12 * d, 8 * d, 8 * d);
        ok.setOnClickListener(v -> dismiss());
        root.addView(ok);
        setContentView(root);
    }
}
