// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs one open chat: loads its history into a ChatProvider, sends, forwards, deletes and revokes
 * messages, and adds incoming messages of this chat (marking them read while the chat is shown).
 */
public abstract class ChatManagerKit {
    public static final int PAGE = 20;
    private static final List<ChatManagerKit> KITS = new CopyOnWriteArrayList<>();
    protected ChatProvider mCurrentProvider;
    protected MessageInfo mLastMessageInfo;
    private int shown;

    protected ChatManagerKit() { KITS.add(this); }

    public abstract ChatInfo getCurrentChatInfo();
    protected abstract boolean isGroup();

    /** Called by TUIKit for every incoming message. */
    public static void dispatchNewMessage(V2TIMMessage msg) { for (ChatManagerKit k : KITS) k.onReceiveMessage(msg); }
    public static void dispatchRevoked(String msgID) { for (ChatManagerKit k : KITS) if (k.mCurrentProvider != null) k.mCurrentProvider.updateMessageRevoked(msgID); }

    /** TUIKit's typing notice: an online-only custom message to the peer of a C2C chat. */
    public static final String TYPING = "{\"userAction\":14,\"actionParam\":\"EIMAMSG_InputStatus_Ing\"}";
    private long lastTyping;

    public static boolean isTyping(V2TIMMessage msg) {
        return msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM && msg.getCustomElem().getData() != null
                && new String(msg.getCustomElem().getData()).contains("EIMAMSG_InputStatus_Ing");
    }

    /** The peer is typing: the open C2C chat with them hears it (its title shows the notice). */
    public static void dispatchTyping(V2TIMMessage msg) {
        for (ChatManagerKit k : KITS) if (!k.isGroup() && k.mCurrentProvider != null && k.belongs(msg)) k.mCurrentProvider.notifyTyping();
    }

    /** Tells the peer of the open C2C chat that the user is typing, at most every 4 s. */
    public void sendTyping() {
        ChatInfo c = getCurrentChatInfo();
        if (isGroup() || c == null || c.getId() == null || System.currentTimeMillis() - lastTyping < 4000) return;
        lastTyping = System.currentTimeMillis();
        V2TIMMessage m = V2TIMManager.getMessageManager().createCustomMessage(TYPING.getBytes());
        V2TIMManager.getMessageManager().sendMessage(m, c.getId(), null, V2TIMMessage.V2TIM_PRIORITY_LOW, true, null, null);
    }

    /** The message list view of this chat appeared (true) or went away (false). */
    public void setChatShown(boolean visible) { shown = Math.max(0, shown + (visible ? 1 : -1)); if (visible) markRead(); }

    protected void onCurrentChatChanged() {
        mCurrentProvider = new ChatProvider();
        mLastMessageInfo = null;
        markRead();
    }

    private boolean belongs(V2TIMMessage msg) {
        ChatInfo c = getCurrentChatInfo();
        if (c == null || c.getId() == null) return false;
        return isGroup() ? c.getId().equals(msg.getGroupID()) : msg.getGroupID() == null && c.getId().equals(msg.getUserID());
    }

    protected void onReceiveMessage(V2TIMMessage msg) {
        if (mCurrentProvider == null || !belongs(msg)) return;
        MessageInfo info = MessageInfoUtil.createMessageInfo(msg);
        if (info == null) return;
        mCurrentProvider.addMessageInfo(info);
        if (shown > 0) markRead();
    }

    protected void markRead() {
        ChatInfo c = getCurrentChatInfo();
        if (c == null || c.getId() == null) return;
        if (isGroup()) V2TIMManager.getMessageManager().markGroupMessageAsRead(c.getId(), null);
        else V2TIMManager.getMessageManager().markC2CMessageAsRead(c.getId(), null);
    }

    public ChatProvider getProvider() { return mCurrentProvider; }

    public void setLastMessageInfo(MessageInfo info) { mLastMessageInfo = info; }

    /**
     * type 0: older than lastMessage (a null anchor starts a fresh list with the newest page);
     * type 1: newer than lastMessage; type 2: a page around lastMessage (fresh list).
     * The callback gets the ChatProvider.
     */
    public void loadChatMessages(int type, V2TIMMessage lastMessage, IUIKitCallBack callBack) {
        ChatInfo c = getCurrentChatInfo();
        if (c == null) { if (callBack != null) callBack.onError("ChatManagerKit", -1, "no chat"); return; }
        if (mCurrentProvider == null || (type == 0 && lastMessage == null) || type == 2) mCurrentProvider = new ChatProvider();
        ChatProvider provider = mCurrentProvider;
        V2TIMMessageListGetOption older = option(c, V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG, lastMessage);
        if (type == 1) {
            V2TIMManager.getMessageManager().getHistoryMessageList(option(c, V2TIMMessageListGetOption.V2TIM_GET_CLOUD_NEWER_MSG, lastMessage), loaded(provider, false, callBack, null));
        } else if (type == 2 && lastMessage != null) {
            V2TIMManager.getMessageManager().getHistoryMessageList(older, loaded(provider, true, null, () -> {
                provider.addMessageList(Collections.singletonList(MessageInfoUtil.createMessageInfo(lastMessage)), false);
                V2TIMManager.getMessageManager().getHistoryMessageList(option(c, V2TIMMessageListGetOption.V2TIM_GET_CLOUD_NEWER_MSG, lastMessage), loaded(provider, false, callBack, null));
            }));
        } else {
            V2TIMManager.getMessageManager().getHistoryMessageList(older, loaded(provider, true, callBack, null));
        }
        markRead();
    }

    private V2TIMMessageListGetOption option(ChatInfo c, int type, V2TIMMessage last) {
        V2TIMMessageListGetOption o = new V2TIMMessageListGetOption();
        o.setGetType(type);
        o.setCount(PAGE);
        o.setLastMsg(last);
        if (isGroup()) o.setGroupID(c.getId()); else o.setUserID(c.getId());
        return o;
    }

    private V2TIMValueCallback<List<V2TIMMessage>> loaded(ChatProvider provider, boolean front, IUIKitCallBack cb, Runnable then) {
        return new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override public void onSuccess(List<V2TIMMessage> list) {
                List<V2TIMMessage> ordered = new ArrayList<>(list);
                if (front) Collections.reverse(ordered);
                provider.addMessageList(MessageInfoUtil.TIMMessages2MessageInfos(ordered, isGroup()), front);
                if (then != null) then.run();
                if (cb != null) cb.onSuccess(provider);
            }
            @Override public void onError(int code, String desc) { if (cb != null) cb.onError("ChatManagerKit", code, desc); }
        };
    }

    /** Sends into the open chat; a retry re-sends a failed message that is already in the list. */
    public void sendMessage(MessageInfo message, boolean retry, IUIKitCallBack callBack) {
        ChatInfo c = getCurrentChatInfo();
        if (message == null || c == null) { if (callBack != null) callBack.onError("ChatManagerKit", -1, "nothing to send"); return; }
        send(message, isGroup(), c.getId(), null, true, callBack);
    }

    private void send(MessageInfo message, boolean group, String id, V2TIMOfflinePushInfo push, boolean intoList, IUIKitCallBack callBack) {
        GeneralConfig cfg = TUIKitConfigs.getConfigs().getGeneralConfig();
        V2TIMMessage tim = message.getTimMessage();
        tim.setExcludedFromUnreadCount(cfg.isExcludedFromUnreadCount());
        tim.setExcludedFromLastMessage(cfg.isExcludedFromLastMessage());
        message.setSelf(true);
        message.setRead(true);
        message.setGroup(group);
        message.setFromUser(V2TIMManager.getInstance().getLoginUser());
        message.setStatus(MessageInfo.MSG_STATUS_SENDING);
        ChatInfo c = getCurrentChatInfo();
        boolean here = intoList && mCurrentProvider != null && c != null && group == isGroup() && id != null && id.equals(c.getId());
        if (here) mCurrentProvider.addMessageInfo(message);
        ChatProvider provider = mCurrentProvider;
        V2TIMManager.getMessageManager().sendMessage(tim, group ? null : id, group ? id : null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, push, new V2TIMSendCallback<V2TIMMessage>() {
            @Override public void onProgress(int progress) { }
            @Override public void onSuccess(V2TIMMessage m) {
                message.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                message.setMsgTime(m.getTimestamp());
                if (here) provider.updateMessageInfo(message);
                if (callBack != null) callBack.onSuccess(provider);
            }
            @Override public void onError(int code, String desc) {
                message.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                if (here) provider.updateMessageInfo(message);
                if (callBack != null) callBack.onError("ChatManagerKit", code, desc);
            }
        });
    }

    /**
     * Forwards to another chat: mode 0 one by one, mode 1 merged into one chat-record message with
     * the given title. Messages that land in the open chat also show in its list.
     */
    public void forwardMessage(List<MessageInfo> infos, boolean isGroup, String id, String title, int mode, boolean onlineUserOnly,
                               boolean needReadReceipt, IUIKitCallBack callBack) {
        if (infos == null || infos.isEmpty()) { if (callBack != null) callBack.onError("ChatManagerKit", -1, "nothing to forward"); return; }
        if (mode == 1) {
            List<V2TIMMessage> tims = new ArrayList<>();
            List<String> abstracts = new ArrayList<>();
            for (MessageInfo m : infos) {
                tims.add(m.getTimMessage());
                if (abstracts.size() < 3) abstracts.add(m.getFromUserName() + ":" + (m.getExtra() == null ? "" : m.getExtra()));
            }
            MessageInfo merged = MessageInfoUtil.buildMergeMessage(V2TIMManager.getMessageManager().createMergerMessage(tims, title, abstracts, "[聊天记录]"));
            send(merged, isGroup, id, null, true, callBack);
            return;
        }
        int[] left = {infos.size()};
        for (MessageInfo m : infos) {
            MessageInfo copy = MessageInfoUtil.buildForwardMessage(m.getTimMessage());
            send(copy, isGroup, id, null, true, new IUIKitCallBack() {
                @Override public void onSuccess(Object data) { if (--left[0] == 0 && callBack != null) callBack.onSuccess(data); }
                @Override public void onError(String module, int code, String msg) { left[0] = -1; if (callBack != null) callBack.onError(module, code, msg); }
            });
        }
    }

    public void deleteMessage(int position, MessageInfo messageInfo) {
        if (messageInfo == null) return;
        V2TIMManager.getMessageManager().deleteMessages(Collections.singletonList(messageInfo.getTimMessage()), new V2TIMCallback() {
            // The position argument is not used in this stub: on success the entry is found by
            // matching the same MessageInfo or its id, while TUIKit removes the entry at the given
            // position.
            @Override public void onSuccess() { if (mCurrentProvider != null) mCurrentProvider.deleteMessageInfo(messageInfo); }
            @Override public void onError(int code, String desc) { ToastUtil.toastLongMessage("删除失败:" + code + "=" + desc); }
        });
    }

    /** Positions are indexes into the provider's list. */
    public void deleteMessages(List<Integer> positions) { deleteMessageInfos(infosAt(positions)); }

    public void deleteMessageInfos(List<MessageInfo> infos) {
        if (infos == null || infos.isEmpty()) return;
        List<V2TIMMessage> tims = new ArrayList<>();
        for (MessageInfo m : infos) tims.add(m.getTimMessage());
        List<MessageInfo> copy = new ArrayList<>(infos);
        V2TIMManager.getMessageManager().deleteMessages(tims, new V2TIMCallback() {
            @Override public void onSuccess() { if (mCurrentProvider != null) mCurrentProvider.deleteMessageList(copy); }
            @Override public void onError(int code, String desc) { ToastUtil.toastLongMessage("删除失败:" + code + "=" + desc); }
        });
    }

    public boolean checkFailedMessages(List<Integer> positions) { return checkFailedMessageInfos(infosAt(positions)); }

    public boolean checkFailedMessageInfos(List<MessageInfo> infos) {
        if (infos != null) for (MessageInfo m : infos) if (m.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL) return true;
        return false;
    }

    private List<MessageInfo> infosAt(List<Integer> positions) {
        List<MessageInfo> r = new ArrayList<>();
        if (mCurrentProvider == null || positions == null) return r;
        List<MessageInfo> data = mCurrentProvider.getDataSource();
        for (Integer p : positions) if (p != null && p >= 0 && p < data.size()) r.add(data.get(p));
        return r;
    }

    public void revokeMessage(int position, MessageInfo messageInfo) {
        if (messageInfo == null) return;
        V2TIMManager.getMessageManager().revokeMessage(messageInfo.getTimMessage(), new V2TIMCallback() {
            @Override public void onSuccess() {
                messageInfo.setStatus(MessageInfo.MSG_STATUS_REVOKE);
                if (mCurrentProvider != null) mCurrentProvider.updateMessageRevoked(messageInfo.getTimMessage().getMsgID());
            }
            @Override public void onError(int code, String desc) { ToastUtil.toastLongMessage("撤回失败:" + code + "=" + desc); }
        });
    }

    public void destroyChat() { mCurrentProvider = null; mLastMessageInfo = null; }
}
