// Stand-in for Tencent TRTC calling (not served; a device media service): a plain call screen that records the call.
package com.tencent.liteav.ui;

import android.content.Context;

import com.tencent.liteav.login.UserModel;

import java.util.List;

public class TRTCAudioCallActivity extends TRTCCallActivity {
    public static void startCallSomeone(Context context, List<UserModel> models) { start(context, TRTCAudioCallActivity.class, TYPE_AUDIO_CALL, models); }
    @Override protected int type() { return TYPE_AUDIO_CALL; }
}
