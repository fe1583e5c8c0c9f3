// Stand-in for Tencent TRTC calling / liteav (not served; a device media service): a plain call screen that records the call.
package com.tencent.liteav.model;

import com.tencent.liteav.ui.videolayout.TRTCVideoLayoutManager;

/** Call state shared with the floating-window services. */
public class Constents {
    public static boolean isShowFloatWindow = false;
    public static String currentUserID;
    public static TRTCVideoLayoutManager mVideoViewLayout;
}
