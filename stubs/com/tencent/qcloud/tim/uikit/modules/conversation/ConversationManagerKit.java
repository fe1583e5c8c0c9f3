// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.DraftInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the logged-in user's conversation list and total unread count, and tells watchers and list views. */
public class ConversationManagerKit {
    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }

    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();
    private final List<MessageUnreadWatcher> watchers = new CopyOnWriteArrayList<>();
    private final List<WeakReference<ConversationListAdapter>> adapters = new CopyOnWriteArrayList<>();
    private final List<ConversationInfo> data = new ArrayList<>();
    private int unreadTotal;

    private ConversationManagerKit() {}

    public static ConversationManagerKit getInstance() { return INSTANCE; }

    /** Loads the whole conversation list from nextSeq on; the callback gets the List<ConversationInfo>. */
    public void loadConversation(long nextSeq, IUIKitCallBack callback) {
        List<ConversationInfo> loaded = new ArrayList<>();
        load(nextSeq, loaded, callback);
    }

    private void load(long seq, List<ConversationInfo> loaded, IUIKitCallBack callback) {
        V2TIMManager.getConversationManager().getConversationList(seq, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override public void onSuccess(V2TIMConversationResult r) {
                for (V2TIMConversation c : r.getConversationList()) loaded.add(convert(c));
                if (!r.isFinished()) { load(r.getNextSeq(), loaded, callback); return; }
                synchronized (data) { data.clear(); data.addAll(loaded); Collections.sort(data); }
                int total = 0;
                for (ConversationInfo c : loaded) total += c.getUnRead();
                updateTotalUnread(total);
                publish();
                if (callback != null) callback.onSuccess(getConversations());
            }
            @Override public void onError(int code, String desc) { if (callback != null) callback.onError("ConversationManagerKit", code, desc); }
        });
    }

    public List<ConversationInfo> getConversations() { synchronized (data) { return new ArrayList<>(data); } }

    /** Conversation listener entry: changed conversations replace their old rows. */
    public void onRefreshConversation(List<V2TIMConversation> changed) {
        synchronized (data) {
            for (V2TIMConversation c : changed) {
                ConversationInfo info = convert(c);
                for (Iterator<ConversationInfo> it = data.iterator(); it.hasNext(); )
                    if (it.next().getConversationId().equals(info.getConversationId())) it.remove();
                if (info.getLastMessage() != null || info.getDraft() != null || info.isTop()) data.add(info);
            }
            Collections.sort(data);
        }
        publish();
    }

    public static ConversationInfo convert(V2TIMConversation c) {
        ConversationInfo info = new ConversationInfo();
        boolean group = c.getType() == V2TIMConversation.V2TIM_GROUP;
        info.setGroup(group);
        info.setId(group ? c.getGroupID() : c.getUserID());
        info.setConversationId(c.getConversationID());
        info.setGroupType(c.getGroupType());
        info.setTitle(c.getShowName());
        info.setUnRead(c.getUnreadCount());
        info.setTop(c.isPinned());
        if (c.getFaceUrl() != null) info.getIconUrlList().add(c.getFaceUrl());
        if (c.getLastMessage() != null) {
            info.setLastMessage(MessageInfoUtil.createMessageInfo(c.getLastMessage()));
            info.setLastMessageTime(c.getLastMessage().getTimestamp());
        }
        if (c.getDraftText() != null) {
            DraftInfo d = new DraftInfo();
            d.setDraftText(c.getDraftText());
            d.setDraftTime(c.getDraftTimestamp());
            info.setDraft(d);
        }
        return info;
    }

    void register(ConversationListAdapter adapter) {
        for (WeakReference<ConversationListAdapter> r : adapters) if (r.get() == adapter) return;
        adapters.add(new WeakReference<>(adapter));
    }

    private void publish() {
        List<ConversationInfo> list = getConversations();
        for (WeakReference<ConversationListAdapter> r : adapters) {
            ConversationListAdapter a = r.get();
            if (a == null) adapters.remove(r); else a.setDataProvider(list);
        }
    }

    public void updateTotalUnread(int total) {
        unreadTotal = total;
        for (MessageUnreadWatcher w : watchers) w.updateUnread(total);
    }

    /** Asks the service for the total unread count and tells the watchers. */
    public void refreshUnread() {
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override public void onSuccess(Long total) { updateTotalUnread(total.intValue()); }
            @Override public void onError(int code, String desc) { }
        });
    }

    public int getUnreadTotal() { return unreadTotal; }

    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (watcher == null || watchers.contains(watcher)) return;
        watchers.add(watcher);
        refreshUnread();
    }

    public void removeUnreadWatcher(MessageUnreadWatcher watcher) { watchers.remove(watcher); }

    public boolean isTopConversation(String id) {
        for (ConversationInfo c : getConversations()) if (c.isTop() && c.getId().equals(id)) return true;
        return false;
    }

    public void setConversationTop(String conversationId, boolean top, IUIKitCallBack callback) {
        V2TIMManager.getConversationManager().pinConversation(conversationId, top, new com.tencent.imsdk.v2.V2TIMCallback() {
            @Override public void onSuccess() { if (callback != null) callback.onSuccess(null); }
            @Override public void onError(int code, String desc) { if (callback != null) callback.onError("ConversationManagerKit", code, desc); }
        });
    }

    public void deleteConversation(String conversationId, IUIKitCallBack callback) {
        V2TIMManager.getConversationManager().deleteConversation(conversationId, new com.tencent.imsdk.v2.V2TIMCallback() {
            @Override public void onSuccess() { if (callback != null) callback.onSuccess(null); }
            @Override public void onError(int code, String desc) { if (callback != null) callback.onError("ConversationManagerKit", code, desc); }
        });
    }

    /** Forgets the list and the count (logout). */
    public void destroyConversation() {
        synchronized (data) { data.clear(); }
        publish();
        updateTotalUnread(0);
    }
}
