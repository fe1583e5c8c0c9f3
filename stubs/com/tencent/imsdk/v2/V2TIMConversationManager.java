// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {
    V2TIMConversationManager() {}

    public void setConversationListener(V2TIMConversationListener l) { IMServer.convListeners.clear(); if (l != null) IMServer.convListeners.add(l); }
    public void addConversationListener(V2TIMConversationListener l) { if (l != null && !IMServer.convListeners.contains(l)) IMServer.convListeners.add(l); }
    public void removeConversationListener(V2TIMConversationListener l) { IMServer.convListeners.remove(l); }

    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        String me = IMServer.me();
        if (me == null) { IMServer.fail(callback, IMServer.ERR_NOT_LOGIN, "not logged in"); return; }
        List<V2TIMConversation> all = IMServer.conversations(me);
        int from = (int) Math.min(Math.max(nextSeq, 0), all.size()), to = (int) Math.min((long) from + Math.max(count, 0), all.size());
        V2TIMConversationResult r = new V2TIMConversationResult();
        r.list = new ArrayList<>(all.subList(from, to)); r.nextSeq = to; r.finished = to >= all.size();
        IMServer.ok(callback, r);
    }
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        String me = IMServer.me();
        if (me == null) { IMServer.fail(callback, IMServer.ERR_NOT_LOGIN, "not logged in"); return; }
        if (conversationID == null || !(conversationID.startsWith("c2c_") || conversationID.startsWith("group_"))) {
            IMServer.fail(callback, IMServer.ERR_INVALID, "invalid conversationID"); return;
        }
        V2TIMConversation c;
        synchronized (IMServer.class) { c = IMServer.conversation(me, conversationID); }
        IMServer.ok(callback, c);
    }
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        if (IMServer.me() == null) { IMServer.fail(callback, IMServer.ERR_NOT_LOGIN, "not logged in"); return; }
        IMServer.hide(IMServer.me(), conversationID, true);
        IMServer.ok(callback);
    }
    public void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback) {
        String me = IMServer.me();
        if (me == null) { IMServer.fail(callback, IMServer.ERR_NOT_LOGIN, "not logged in"); return; }
        synchronized (IMServer.class) {
            IMServer.Account a = IMServer.acct(me);
            if (draftText == null || draftText.isEmpty()) { a.drafts.remove(conversationID); a.draftTime.remove(conversationID); }
            else { a.drafts.put(conversationID, draftText); a.draftTime.put(conversationID, System.currentTimeMillis() / 1000); }
        }
        IMServer.ok(callback);
        IMServer.changed(me, conversationID);
    }
    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        String me = IMServer.me();
        if (me == null) { IMServer.fail(callback, IMServer.ERR_NOT_LOGIN, "not logged in"); return; }
        synchronized (IMServer.class) { if (isPinned) IMServer.acct(me).pinned.add(conversationID); else IMServer.acct(me).pinned.remove(conversationID); }
        IMServer.ok(callback);
        IMServer.changed(me, conversationID);
    }
    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        String me = IMServer.me();
        if (me == null) { IMServer.fail(callback, IMServer.ERR_NOT_LOGIN, "not logged in"); return; }
        IMServer.ok(callback, IMServer.totalUnread(me));
    }
}
