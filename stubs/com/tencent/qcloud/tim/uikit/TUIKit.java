// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** TUIKit entry: wires the IM SDK listeners to the kit's managers and to the app's IMEventListeners. */
public class TUIKit {
    private static Context appContext;
    private static final List<IMEventListener> listeners = new CopyOnWriteArrayList<>();
    private static boolean wired;

    public static void init(Context context, int sdkAppID, TUIKitConfigs configs) {
        Context base = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appContext = base;
        if (configs != null && configs != TUIKitConfigs.getConfigs()) {
            TUIKitConfigs.getConfigs().setGeneralConfig(configs.getGeneralConfig()).setSdkConfig(configs.getSdkConfig()).setCustomFaceConfig(configs.getCustomFaceConfig());
        }
        V2TIMManager.getInstance().initSDK(context, sdkAppID, TUIKitConfigs.getConfigs().getSdkConfig(), SDK_LISTENER);
        if (wired) return;
        wired = true;
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override public void onRecvNewMessage(V2TIMMessage msg) {
                if (ChatManagerKit.isTyping(msg)) { ChatManagerKit.dispatchTyping(msg); return; }
                ChatManagerKit.dispatchNewMessage(msg);
                for (IMEventListener l : listeners) l.onNewMessage(msg);
            }
            @Override public void onRecvMessageRevoked(String msgID) { ChatManagerKit.dispatchRevoked(msgID); }
        });
        V2TIMManager.getConversationManager().addConversationListener(new V2TIMConversationListener() {
            @Override public void onNewConversation(List<V2TIMConversation> list) { onConversationChanged(list); }
            @Override public void onConversationChanged(List<V2TIMConversation> list) {
                ConversationManagerKit.getInstance().onRefreshConversation(list);
                for (IMEventListener l : listeners) l.onRefreshConversation(list);
            }
            @Override public void onTotalUnreadMessageCountChanged(long total) { ConversationManagerKit.getInstance().updateTotalUnread((int) total); }
        });
        V2TIMManager.getInstance().addGroupListener(com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit.GROUP_LISTENER);
    }

    private static final V2TIMSDKListener SDK_LISTENER = new V2TIMSDKListener() {
        @Override public void onKickedOffline() { for (IMEventListener l : listeners) l.onForceOffline(); }
        @Override public void onUserSigExpired() { for (IMEventListener l : listeners) l.onUserSigExpired(); }
        @Override public void onConnectSuccess() { for (IMEventListener l : listeners) l.onConnected(); }
        @Override public void onConnectFailed(int code, String error) { for (IMEventListener l : listeners) l.onDisconnected(code, error); }
        @Override public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
            TUIKitConfigs.getConfigs().getGeneralConfig().setUserNickname(info.getNickName());
            TUIKitConfigs.getConfigs().getGeneralConfig().setUserFaceUrl(info.getFaceUrl());
        }
    };

    public static void login(String userid, String usersig, IUIKitCallBack callback) {
        TUIKitConfigs.getConfigs().getGeneralConfig().setUserId(userid);
        TUIKitConfigs.getConfigs().getGeneralConfig().setUserSig(usersig);
        V2TIMManager.getInstance().login(userid, usersig, new V2TIMCallback() {
            @Override public void onSuccess() {
                V2TIMManager.getInstance().getUsersInfo(Collections.singletonList(userid), new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
                    @Override public void onSuccess(List<V2TIMUserFullInfo> infos) {
                        if (!infos.isEmpty()) {
                            TUIKitConfigs.getConfigs().getGeneralConfig().setUserNickname(infos.get(0).getNickName());
                            TUIKitConfigs.getConfigs().getGeneralConfig().setUserFaceUrl(infos.get(0).getFaceUrl());
                        }
                        ConversationManagerKit.getInstance().refreshUnread();
                        if (callback != null) callback.onSuccess(null);
                    }
                    @Override public void onError(int code, String desc) { if (callback != null) callback.onSuccess(null); }
                });
            }
            @Override public void onError(int code, String desc) { if (callback != null) callback.onError("TUIKit", code, desc); }
        });
    }

    public static void logout(IUIKitCallBack callback) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override public void onSuccess() {
                ConversationManagerKit.getInstance().destroyConversation();
                if (callback != null) callback.onSuccess(null);
            }
            @Override public void onError(int code, String desc) { if (callback != null) callback.onError("TUIKit", code, desc); }
        });
    }

    public static void unInit() {
        ConversationManagerKit.getInstance().destroyConversation();
        V2TIMManager.getInstance().unInitSDK();
    }

    /** The running application (as stored by init when it cannot be looked up). */
    public static Context getAppContext() {
        try {
            // The running application is looked up through reflection first, and the context
            // stored by init is used only when that lookup gives nothing; TUIKit itself returns
            // the context that init stored.
            Context c = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (c != null) return c;
        } catch (Exception ignored) { }
        return appContext;
    }

    public static TUIKitConfigs getConfigs() { return TUIKitConfigs.getConfigs(); }
    public static void addIMEventListener(IMEventListener l) { if (l != null && !listeners.contains(l)) listeners.add(l); }
    public static void removeIMEventListener(IMEventListener l) { if (l == null) listeners.clear(); else listeners.remove(l); }
}
