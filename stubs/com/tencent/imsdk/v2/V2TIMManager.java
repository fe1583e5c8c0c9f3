// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Entry point of the in-memory IM service (see IMServer). */
public class V2TIMManager {
    public static final String GROUP_TYPE_WORK = "Work", GROUP_TYPE_PUBLIC = "Public", GROUP_TYPE_MEETING = "Meeting",
            GROUP_TYPE_AVCHATROOM = "AVChatRoom", GROUP_TYPE_CHATROOM = "ChatRoom";
    public static final int V2TIM_STATUS_LOGINED = 1, V2TIM_STATUS_LOGINING = 2, V2TIM_STATUS_LOGOUT = 3;
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE = new V2TIMMessageManager();
    private static final V2TIMFriendshipManager FRIENDSHIP = new V2TIMFriendshipManager();
    private static final V2TIMGroupManager GROUP = new V2TIMGroupManager();
    private static final V2TIMConversationManager CONVERSATION = new V2TIMConversationManager();
    private boolean inited;

    protected V2TIMManager() {}

    public static V2TIMManager getInstance() { return INSTANCE; }
    public static V2TIMMessageManager getMessageManager() { return MESSAGE; }
    public static V2TIMFriendshipManager getFriendshipManager() { return FRIENDSHIP; }
    public static V2TIMGroupManager getGroupManager() { return GROUP; }
    public static V2TIMConversationManager getConversationManager() { return CONVERSATION; }

    /**
     * sdkAppID and config are not used and onConnectSuccess is posted right away; the real SDK
     * first reports onConnecting and calls onConnectSuccess only once it reaches the server.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        inited = true;
        if (listener != null && !IMServer.sdkListeners.contains(listener)) IMServer.sdkListeners.add(listener);
        if (listener != null) IMServer.post(listener::onConnectSuccess);
        return true;
    }
    public boolean isInited() { return inited; }
    public void unInitSDK() { inited = false; IMServer.loginUser = null; }
    public void addIMSDKListener(V2TIMSDKListener l) { if (l != null && !IMServer.sdkListeners.contains(l)) IMServer.sdkListeners.add(l); }
    public void removeIMSDKListener(V2TIMSDKListener l) { IMServer.sdkListeners.remove(l); }
    public void setGroupListener(V2TIMGroupListener l) { IMServer.groupListeners.clear(); if (l != null) IMServer.groupListeners.add(l); }
    public void addGroupListener(V2TIMGroupListener l) { if (l != null && !IMServer.groupListeners.contains(l)) IMServer.groupListeners.add(l); }
    public void removeGroupListener(V2TIMGroupListener l) { IMServer.groupListeners.remove(l); }

    /** A plain sign-in: any non-empty userID succeeds and becomes the current user (userSig is not checked). */
    public void login(String userID, String userSig, V2TIMCallback callback) { IMServer.login(userID, callback); }
    public void logout(V2TIMCallback callback) { IMServer.loginUser = null; IMServer.ok(callback); }
    public String getLoginUser() { return IMServer.loginUser; }
    /**
     * Only LOGINED or LOGOUT come back here, chosen by whether loginUser is set; the real SDK also
     * reports LOGINING while a login is under way.
     */
    public int getLoginStatus() { return IMServer.loginUser == null ? V2TIM_STATUS_LOGOUT : V2TIM_STATUS_LOGINED; }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) { IMServer.setSelfInfo(info, callback); }
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        IMServer.ok(callback, IMServer.usersInfo(userIDList == null ? Collections.emptyList() : userIDList));
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return IMServer.send(MESSAGE.createTextMessage(text), IMServer.me(), userID, null, wrap(callback));
    }
    /**
     * priority is not passed on, unlike the real SDK, where it ranks group messages when the
     * service must drop some under load.
     */
    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return IMServer.send(MESSAGE.createTextMessage(text), IMServer.me(), null, groupID, wrap(callback));
    }
    static V2TIMSendCallback<V2TIMMessage> wrap(V2TIMValueCallback<V2TIMMessage> cb) {
        if (cb == null) return null;
        return new V2TIMSendCallback<V2TIMMessage>() {
            public void onProgress(int progress) {}
            public void onSuccess(V2TIMMessage m) { cb.onSuccess(m); }
            public void onError(int code, String desc) { cb.onError(code, desc); }
        };
    }

    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupType(groupType); info.setGroupID(groupID); info.setGroupName(groupName);
        GROUP.createGroup(info, new ArrayList<>(), callback);
    }
    public void joinGroup(String groupID, String message, V2TIMCallback callback) { GROUP.join(groupID, callback); }
    public void quitGroup(String groupID, V2TIMCallback callback) { GROUP.quit(groupID, callback); }
    public void dismissGroup(String groupID, V2TIMCallback callback) { GROUP.dismiss(groupID, callback); }
}
