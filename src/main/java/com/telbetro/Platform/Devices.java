/*
 * Two device helpers: density-based dp-to-pixel conversion and the secure Android ID.
 */
package com.telbetro.Platform;

import android.content.Context;
import android.provider.Settings;

public class Devices {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
