// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.tuikit.live.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {
    /** True when granted; otherwise asks for it (when called from an activity) and returns false. */
    public static boolean checkPermission(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) return true;
        if (context instanceof Activity) ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 100);
        return false;
    }
}
