// Stand-in for Tencent TUIKitLive (not served).
package com.tencent.qcloud.tim.tuikit.live;

import android.content.Context;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class TUIKitLive {
    public static Context getAppContext() { return TUIKit.getAppContext(); }
}
