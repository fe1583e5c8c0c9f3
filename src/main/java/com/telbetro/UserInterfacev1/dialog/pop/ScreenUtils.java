/*
 * Converts dp to pixels and back using the display density, rounding to the nearest whole number.
 */
package com.telbetro.UserInterfacev1.dialog.pop;

import android.content.Context;

/** Screen unit helpers for the popups and the landscape screen's video window. */
public class ScreenUtils {
    public static int dp2px(Context context, float dp) {
        // 7 dp at density 1.5 is 10.5; adding 0.5 before the cast gives 11.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
