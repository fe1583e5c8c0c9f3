/*
 * Reports whether a package is installed by asking PackageManager for its info; a
 * NameNotFoundException means it is absent.
 */
package com.telbetro.UserInterfacev1.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class WechatUtils {

    public static boolean isWeixinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
