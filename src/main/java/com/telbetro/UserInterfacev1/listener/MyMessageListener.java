/*
 * Handles IM events through one shared instance: each new message raises a notification and is
 * recorded in a static ChatInfo, and a forced-offline event logs the user out and opens the login
 * screen. Other code reads the recorded chat with getChatInfo and resets it with clearChatInfo.
 */
package com.telbetro.UserInterfacev1.listener;

import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import com.telbetro.UserInterfacev1.activity.mainSetting.LoginActivity;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.utils.NotificationUtil;
import com.telbetro.authority.user.User;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

public class MyMessageListener extends IMEventListener {

    private static MyMessageListener instance;
    /**
     * Static and reused: each message overwrites its type, id and name, so these describe the most
     * recent message received.
     */
    private static ChatInfo chatInfo;//接收到消息的聊天窗口的信息

    public static MyMessageListener getInstance() {
        if (instance == null) {
            instance = new MyMessageListener();
        }
        return instance;
    }

    private MyMessageListener() {
    }

    /**
     * 收到群或者c2c会话有新对象
     */
    @Override
    public void onNewMessage(V2TIMMessage msg) {
        super.onNewMessage(msg);
        MessageInfo message = MessageInfoUtil.createMessageInfo(msg);
        NotificationUtil.showMessageNotification(MyApplication.getInstance().getApplicationContext(), message);

        if (chatInfo == null) {
            chatInfo = new ChatInfo();
        }
        // 2 为群聊，1 为单聊
        chatInfo.setType(message.isGroup() ? 2 : 1);
        // For a group message the id is the group ID; for a one-to-one message it is the sender's
        // user ID, matching the type set above.
        chatInfo.setId(message.isGroup() ? message.getTimMessage().getGroupID() : message.getFromUserId());
        chatInfo.setChatName(message.getFromUserName());
    }

    /**
     * 收到连接断开的回调
     * 由于当前登录的实例在其它地方登录（断开后不会进行重连）
     * 账号已在其他设备登录，需要强制下线
     * 跳转到登录页
     */
    @Override
    public void onForceOffline() {
        super.onForceOffline();
        ToastUtils.showShort("账号已在其他设备登录");
        //注销登录
        User.getInstance().logout();
        TUIKit.unInit();
        // The login screen is launched from whichever activity the application reports as current,
        // after logout and TUIKit teardown have run.
        BaseActivity activity = MyApplication.getInstance().getCurrentActivity();
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public static ChatInfo getChatInfo() {
        return chatInfo;
    }

    public static void clearChatInfo() {
        // After clearing, the next message creates a fresh ChatInfo instead of reusing the old
        // one.
        chatInfo = null;
    }

}
