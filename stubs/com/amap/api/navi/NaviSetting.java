// Stand-in for Amap navigation SDK (com.amap.api:navi-3dmap needs Android native libraries): privacy consent flags.
package com.amap.api.navi;

import android.content.Context;

public class NaviSetting {
    private static boolean privacyShown, privacyContains, privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContains = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }
}
