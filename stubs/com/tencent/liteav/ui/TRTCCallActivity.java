// Stand-in for Tencent TRTC calling (not served; a device media service): a plain call screen that records the call.
package com.tencent.liteav.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.liteav.login.UserModel;
import com.tencent.liteav.model.Constents;
import com.tencent.liteav.observable.MyObservable;
import com.tencent.liteav.renderer.TXCGLSurfaceView;
import com.tencent.liteav.ui.videolayout.TRTCVideoLayoutManager;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Outgoing call screen shared by the video and audio calls. There is no media service here: the call
 * stays in the "calling" state until hung up, and hanging up writes a call record message (custom
 * type 515 video / 516 voice) into the chat with each callee. The current call is kept in the static
 * fields (callType 0 = none).
 */
public abstract class TRTCCallActivity extends Activity {
    public static final int TYPE_AUDIO_CALL = 1, TYPE_VIDEO_CALL = 2;
    public static int callType;
    public static String callState;
    public static List<UserModel> callUsers = new ArrayList<>();
    private static long callStart;

    private TextView stateText;

    protected abstract int type();

    protected static void start(Context context, Class<?> screen, int type, List<UserModel> users) {
        callType = type;
        callUsers = users == null ? new ArrayList<>() : new ArrayList<>(users);
        callStart = System.currentTimeMillis();
        Intent i = new Intent(context, screen);
        i.putExtra("users", (Serializable) callUsers);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        StringBuilder names = new StringBuilder();
        for (UserModel u : callUsers) names.append(names.length() > 0 ? "，" : "").append(u.userName != null ? u.userName : u.userId);
        TextView name = new TextView(this);
        name.setTextSize(20);
        name.setText(names);
        root.addView(name);
        stateText = new TextView(this);
        root.addView(stateText);
        Constents.currentUserID = V2TIMManager.getInstance().getLoginUser();
        if (type() == TYPE_VIDEO_CALL) {
            TRTCVideoLayoutManager videos = new TRTCVideoLayoutManager(this);
            Constents.mVideoViewLayout = videos;
            videos.allocCloudVideoView(Constents.currentUserID).getVideoView().addVideoView(new TXCGLSurfaceView(this));
            root.addView(videos, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        closeFloatWindow(this);
        Button minimize = new Button(this);
        minimize.setText("最小化");
        minimize.setOnClickListener(v -> minimize());
        root.addView(minimize);
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(v -> hangUp());
        root.addView(hangUp);
        setContentView(root);
        if (callType == 0) { finish(); return; }
        setState("正在等待对方接受邀请...");
    }

    private void setState(String state) {
        callState = state;
        stateText.setText(state);
        MyObservable.getInstance().sendStateChange(state);
    }

    @Override public void onBackPressed() { hangUp(); }

    /**
     * Leaves the call running in a floating window (TUIKitLive's FloatVideoWindowService, started, or
     * FloatAudioWindowService, bound with the call state) and closes this screen; tapping the window
     * opens the call screen again, which closes the window.
     */
    public void minimize() {
        Context app = getApplicationContext();
        if (type() == TYPE_VIDEO_CALL) {
            app.startService(new Intent(app, com.tencent.liteav.service.FloatVideoWindowService.class));
        } else if (audioWindow == null) {
            audioWindow = new ServiceConnection() {
                @Override public void onServiceConnected(ComponentName name, IBinder service) { }
                @Override public void onServiceDisconnected(ComponentName name) { }
            };
            app.bindService(new Intent(app, com.tencent.liteav.service.FloatAudioWindowService.class).putExtra("state", callState),
                    audioWindow, Context.BIND_AUTO_CREATE);
        }
        finish();
    }

    private static ServiceConnection audioWindow;

    /** Closes the floating window of a minimized call, if there is one. */
    static void closeFloatWindow(Context context) {
        Context app = context.getApplicationContext();
        app.stopService(new Intent(app, com.tencent.liteav.service.FloatVideoWindowService.class));
        if (audioWindow != null) {
            app.unbindService(audioWindow);
            audioWindow = null;
        }
    }

    /** Ends the call and writes its record into each callee's chat. */
    public void hangUp() {
        closeFloatWindow(this);
        if (callType != 0) {
            String text = "通话已取消";
            for (UserModel u : callUsers) record(callType, u.userId, text);
            setState("通话结束");
            callType = 0;
            callUsers = new ArrayList<>();
            Constents.mVideoViewLayout = null;
        }
        finish();
    }

    private static void record(int type, String userId, String text) {
        MessageInfo info = MessageInfoUtil.buildCallMessage(type == TYPE_AUDIO_CALL ? 1 : 2, text);
        ChatManagerKit kit = TUIKitListenerManager.getInstance().getMessageSender();
        ChatInfo open = kit == null ? null : kit.getCurrentChatInfo();
        if (open != null && open.getType() == 1 && userId.equals(open.getId())) kit.sendMessage(info, false, null);
        else V2TIMManager.getMessageManager().sendMessage(info.getTimMessage(), userId, null, 0, false, null, null);
    }

    /** Seconds since the call started (0 when there is no call). */
    public static long getCallDuration() { return callType == 0 ? 0 : (System.currentTimeMillis() - callStart) / 1000; }
}
