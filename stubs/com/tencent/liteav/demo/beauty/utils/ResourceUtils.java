// Stand-in for Tencent TRTC calling / liteav (not served; a device media service): a plain call screen that records the call.
package com.tencent.liteav.demo.beauty.utils;

import android.content.Context;
import android.content.res.Resources;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class ResourceUtils {
    public static Resources getResources() {
        Context c = TUIKit.getAppContext();
        return c != null ? c.getResources() : Resources.getSystem();
    }
}
