// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The in-memory "server" behind the V2TIM managers: accounts with profiles and friends, friend
 * applications, groups with members, and all messages. State is static and shared by every caller in
 * the process; the listeners belong to this process (the "device") and hear about what concerns the
 * user logged in now. Value callbacks and listener calls are posted to the main looper.
 * The public static methods are hooks for tests (another account sending, forced offline, reset).
 */
public final class IMServer {
    static String loginUser, actor;
    static final Map<String, Account> accounts = new LinkedHashMap<>();
    static final Map<String, Group> groups = new LinkedHashMap<>();
    static final List<V2TIMMessage> messages = new ArrayList<>();
    static final Map<String, V2TIMMessage> byId = new HashMap<>();
    static final List<V2TIMFriendApplication> applications = new ArrayList<>();
    static long seq, ids;
    static final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    static final List<V2TIMAdvancedMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    static final List<V2TIMConversationListener> convListeners = new CopyOnWriteArrayList<>();
    static final List<V2TIMGroupListener> groupListeners = new CopyOnWriteArrayList<>();
    static V2TIMFriendshipListener friendListener;

    static final int ERR_NOT_LOGIN = 6014, ERR_INVALID = 6017, ERR_NO_GROUP = 10010, ERR_NOT_MEMBER = 10007, ERR_PERMISSION = 10004,
            ERR_FILE = 6004, ERR_NOT_FRIEND = 30001;

    static class Account {
        final V2TIMUserFullInfo profile = new V2TIMUserFullInfo();
        final Map<String, V2TIMFriendInfo> friends = new LinkedHashMap<>();
        final Set<String> deleted = new HashSet<>(), pinned = new HashSet<>();
        final Map<String, Long> readSeq = new HashMap<>(), hiddenUpTo = new HashMap<>(), draftTime = new HashMap<>();
        final Map<String, String> drafts = new HashMap<>();
    }

    static class Group {
        V2TIMGroupInfo info;
        final LinkedHashMap<String, V2TIMGroupMemberFullInfo> members = new LinkedHashMap<>();
    }

    private IMServer() {}

    // ---- test hooks ----
    /** Forgets every account, group and message (listeners stay registered). */
    public static synchronized void reset() {
        loginUser = null; accounts.clear(); groups.clear(); messages.clear(); byId.clear(); applications.clear();
    }

    /** Sets a user's profile, as the app's backend does when it imports an account. */
    public static synchronized void setProfile(String userID, String nickname, String faceUrl) {
        Account a = acct(userID); a.profile.nickName = nickname; a.profile.faceUrl = faceUrl;
    }

    /**
     * Runs API calls as another account, as if made on that account's device (e.g. another user sends
     * a message or a friend application); the listeners here still hear only what concerns the user
     * logged in on this device.
     */
    public static void as(String userID, Runnable action) {
        String prev = actor;
        actor = userID;
        acct(userID);
        try { action.run(); } finally { actor = prev; }
    }

    /** The current account signed in elsewhere: listeners hear onKickedOffline and the session ends. */
    public static void kickOffline() {
        if (loginUser == null) return;
        loginUser = null;
        for (V2TIMSDKListener l : sdkListeners) post(l::onKickedOffline);
    }

    public static String getLoginUser() { return loginUser; }

    /** Who is acting now: the logged-in user, or the account given to as(). */
    static String me() { return actor != null ? actor : loginUser; }

    // ---- plumbing ----
    static void post(Runnable r) {
        Looper main = Looper.getMainLooper();
        // Without a main looper, as in a plain JVM test, callbacks and listener calls run at once
        // on the calling thread, sometimes while the class lock is still held; the real SDK calls
        // them later on the main thread.
        if (main == null) r.run(); else new Handler(main).post(r);
    }
    static <T> void ok(V2TIMValueCallback<T> cb, T v) { if (cb != null) post(() -> cb.onSuccess(v)); }
    static void ok(V2TIMCallback cb) { if (cb != null) post(cb::onSuccess); }
    static void fail(V2TIMValueCallback<?> cb, int code, String desc) { if (cb != null) post(() -> cb.onError(code, desc)); }
    static void fail(V2TIMCallback cb, int code, String desc) { if (cb != null) post(() -> cb.onError(code, desc)); }
    static synchronized String newId(String prefix) { return prefix + "-" + (++ids) + "-" + System.nanoTime(); }

    static synchronized Account acct(String id) {
        Account a = accounts.get(id);
        if (a == null) { a = new Account(); a.profile.userID = id; accounts.put(id, a); }
        return a;
    }
    static V2TIMUserFullInfo profile(String id) { return id == null ? null : acct(id).profile; }
    static synchronized String remarkOf(String id) {
        if (loginUser == null || id == null) return null;
        V2TIMFriendInfo f = acct(loginUser).friends.get(id);
        return f == null ? null : f.friendRemark;
    }
    static V2TIMMessage message(String id) { synchronized (IMServer.class) { return byId.get(id); } }

    /**
     * Sending a file only copies it into a folder under java.io.tmpdir on this device, where the
     * real SDK uploads it to Tencent's servers. A path that is not a file, or a copy that fails,
     * is kept as given, so the message then points at the sender's own file.
     */
    static String store(String path) {
        if (path == null || !new File(path).isFile()) return path;
        File dir = new File(System.getProperty("java.io.tmpdir"), "imserver-files");
        dir.mkdirs();
        File to = new File(dir, newId("f") + "_" + new File(path).getName());
        return copy(new File(path), to) ? to.getAbsolutePath() : path;
    }
    static boolean copy(File from, File to) {
        if (from.getAbsolutePath().equals(to.getAbsolutePath())) return true;
        if (to.getParentFile() != null) to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] b = new byte[65536]; int n;
            while ((n = in.read(b)) > 0) out.write(b, 0, n);
            return true;
        } catch (Exception e) { return false; }
    }
    /**
     * Downloading copies the stored local file to dest and reports one progress event of the full
     * size just before success, where the real SDK fetches over the network and reports progress
     * as it goes.
     */
    static void download(String stored, String dest, V2TIMDownloadCallback cb) {
        boolean ok = stored != null && dest != null && new File(stored).isFile() && copy(new File(stored), new File(dest));
        if (cb == null) return;
        long size = ok ? new File(dest).length() : 0;
        post(() -> {
            if (!ok) { cb.onError(ERR_FILE, "file not found"); return; }
            cb.onProgress(new V2TIMElem.V2ProgressInfo(size, size));
            cb.onSuccess();
        });
    }

    // ---- login ----
    static synchronized void login(String userID, V2TIMCallback cb) {
        // Any non-empty userID logs in, and an unknown one gets a fresh account here, unlike the
        // real login, which rejects a user whose signature does not check out.
        if (userID == null || userID.isEmpty()) { fail(cb, ERR_INVALID, "userID is empty"); return; }
        acct(userID); loginUser = userID; ok(cb);
    }
    static synchronized void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback cb) {
        if (me() == null) { fail(cb, ERR_NOT_LOGIN, "not logged in"); return; }
        V2TIMUserFullInfo p = acct(me()).profile;
        if (info.changed.contains("nick")) p.nickName = info.nickName;
        if (info.changed.contains("face")) p.faceUrl = info.faceUrl;
        if (info.changed.contains("sig")) p.selfSignature = info.selfSignature;
        if (info.changed.contains("gender")) p.gender = info.gender;
        ok(cb);
        if (actor != null) return;
        V2TIMUserFullInfo c = p.copy();
        for (V2TIMSDKListener l : sdkListeners) post(() -> l.onSelfInfoUpdated(c));
    }
    static synchronized List<V2TIMUserFullInfo> usersInfo(List<String> ids) {
        List<V2TIMUserFullInfo> r = new ArrayList<>();
        for (String id : ids) r.add(acct(id).profile.copy());
        return r;
    }

    // ---- messages ----
    static String key(String viewer, V2TIMMessage m) {
        return m.groupID != null ? "group_" + m.groupID : "c2c_" + (m.sender.equals(viewer) ? m.receiver : m.sender);
    }
    static boolean visible(String viewer, V2TIMMessage m) {
        if (viewer == null || !m.audience.contains(viewer)) return false;
        Account a = acct(viewer);
        Long hidden = a.hiddenUpTo.get(key(viewer, m));
        return !a.deleted.contains(m.msgID) && (hidden == null || m.seq > hidden);
    }
    static synchronized boolean isRead(V2TIMMessage m) {
        if (loginUser == null || m.sender == null || m.sender.equals(loginUser)) return true;
        Long r = acct(loginUser).readSeq.get(key(loginUser, m));
        return r != null && r >= m.seq;
    }
    static synchronized boolean isPeerRead(V2TIMMessage m) {
        if (m.groupID != null || m.receiver == null || m.sender == null) return false;
        Long r = acct(m.receiver).readSeq.get(key(m.receiver, m));
        return r != null && r >= m.seq;
    }
    static synchronized int statusFor(V2TIMMessage m) {
        if (m.revoked) return V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
        if (loginUser != null && m.seq > 0 && acct(loginUser).deleted.contains(m.msgID)) return V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED;
        return m.status;
    }

    static String send(V2TIMMessage m, String sender, String receiver, String groupID, V2TIMSendCallback<V2TIMMessage> cb) {
        return send(m, sender, receiver, groupID, false, cb);
    }

    /** onlineOnly: delivered to who is online now and kept in no history (e.g. a typing notice). */
    static String send(V2TIMMessage m, String sender, String receiver, String groupID, boolean onlineOnly, V2TIMSendCallback<V2TIMMessage> cb) {
        if (m == null) { fail(cb, ERR_INVALID, "message is null"); return null; }
        synchronized (IMServer.class) {
            V2TIMMessage live = byId.get(m.msgID);
            if (live != null && live.status == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) { fail(cb, ERR_INVALID, "message already sent"); return m.msgID; }
            int code = 0; String desc = null;
            boolean group = groupID != null && !groupID.isEmpty();
            m.sender = sender; m.groupID = group ? groupID : null; m.receiver = group ? null : receiver;
            m.audience.clear();
            if (sender == null) { code = ERR_NOT_LOGIN; desc = "not logged in"; }
            else if (group) {
                Group g = groups.get(groupID);
                if (g == null) { code = ERR_NO_GROUP; desc = "group not found"; }
                else if (!g.members.containsKey(sender)) { code = ERR_NOT_MEMBER; desc = "not a group member"; }
                else m.audience.addAll(g.members.keySet());
            } else if (receiver == null || receiver.isEmpty()) { code = ERR_INVALID; desc = "no receiver"; }
            else { acct(receiver); m.audience.add(receiver); }
            if (sender != null) m.audience.add(sender);
            // seq comes from one counter for the whole process, so within a conversation it rises
            // but skips numbers, unlike the real service, where group message sequence numbers
            // count per group.
            m.seq = ++seq; m.timestamp = System.currentTimeMillis() / 1000;
            if (!onlineOnly && !byId.containsKey(m.msgID)) { messages.add(m); byId.put(m.msgID, m); }
            if (code != 0) {
                m.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                m.audience.retainAll(Collections.singleton(sender));
                fail(cb, code, desc);
                return m.msgID;
            }
            for (V2TIMElem e = m.elem; e != null; e = e.nextElem) e.upload();
            m.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        }
        // Progress is reported once, at 100, after the send has already succeeded, rather than
        // during the upload as the real SDK does for file messages.
        if (cb != null) post(() -> cb.onProgress(100));
        ok(cb, m);
        delivered(m);
        return m.msgID;
    }

    /** Tells this process's listeners about a new message, if it concerns the user logged in now. */
    static void delivered(V2TIMMessage m) {
        String me = loginUser;
        if (me == null || !m.audience.contains(me)) return;
        if (!m.sender.equals(me)) for (V2TIMAdvancedMsgListener l : msgListeners) post(() -> l.onRecvNewMessage(m));
        V2TIMGroupTipsElem t = m.getGroupTipsElem();
        if (t != null) for (V2TIMGroupListener l : groupListeners) post(() -> groupEvent(l, t));
        changed(me, key(me, m));
    }
    private static void groupEvent(V2TIMGroupListener l, V2TIMGroupTipsElem t) {
        switch (t.tipsType) {
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN: l.onMemberEnter(t.groupID, t.memberList); break;
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_INVITE: l.onMemberInvited(t.groupID, t.opMember, t.memberList); break;
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT: l.onMemberLeave(t.groupID, t.opMember); break;
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED: l.onMemberKicked(t.groupID, t.opMember, t.memberList); break;
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE: l.onGroupInfoChanged(t.groupID, t.changeInfoList); break;
            default:
        }
    }

    /** Conversation listeners hear that a conversation of the logged-in user changed. */
    static void changed(String viewer, String key) {
        if (viewer == null || !viewer.equals(loginUser) || convListeners.isEmpty()) return;
        V2TIMConversation c; long total;
        synchronized (IMServer.class) { c = conversation(viewer, key); total = totalUnread(viewer); }
        List<V2TIMConversation> list = Collections.singletonList(c);
        for (V2TIMConversationListener l : convListeners) post(() -> { l.onConversationChanged(list); l.onTotalUnreadMessageCountChanged(total); });
    }

    static synchronized List<V2TIMMessage> inConversation(String viewer, String key) {
        List<V2TIMMessage> r = new ArrayList<>();
        for (V2TIMMessage m : messages) if (m.seq > 0 && visible(viewer, m) && key.equals(key(viewer, m))) r.add(m);
        return r;
    }

    static synchronized List<V2TIMMessage> history(String viewer, String key, int count, V2TIMMessage last, boolean older) {
        List<V2TIMMessage> all = inConversation(viewer, key), r = new ArrayList<>();
        long from = last == null ? (older ? Long.MAX_VALUE : 0) : last.getSeq();
        if (older) {
            for (int i = all.size() - 1; i >= 0 && r.size() < count; i--) if (all.get(i).seq < from) r.add(all.get(i));
        } else {
            for (V2TIMMessage m : all) if (m.seq > from && r.size() < count) r.add(m);
        }
        return r;
    }

    static V2TIMConversation conversation(String viewer, String key) {
        Account a = acct(viewer);
        V2TIMConversation c = new V2TIMConversation();
        c.conversationID = key;
        if (key.startsWith("group_")) {
            c.type = V2TIMConversation.V2TIM_GROUP; c.groupID = key.substring(6);
            Group g = groups.get(c.groupID);
            c.showName = g == null || g.info.groupName == null ? c.groupID : g.info.groupName;
            c.faceUrl = g == null ? null : g.info.faceUrl;
            c.groupType = g == null ? null : g.info.groupType;
        } else {
            c.type = V2TIMConversation.V2TIM_C2C; c.userID = key.substring(4);
            V2TIMFriendInfo f = a.friends.get(c.userID);
            V2TIMUserFullInfo p = acct(c.userID).profile;
            c.showName = f != null && f.friendRemark != null && !f.friendRemark.isEmpty() ? f.friendRemark
                    : p.nickName != null && !p.nickName.isEmpty() ? p.nickName : c.userID;
            c.faceUrl = p.faceUrl;
        }
        Long read = a.readSeq.get(key);
        for (V2TIMMessage m : inConversation(viewer, key)) {
            if (!m.excludedFromLast) c.lastMessage = m;
            if (!m.sender.equals(viewer) && !m.excludedFromUnread && !m.revoked && (read == null || m.seq > read)) c.unreadCount++;
        }
        c.draftText = a.drafts.get(key);
        c.draftTimestamp = a.draftTime.containsKey(key) ? a.draftTime.get(key) : 0;
        c.pinned = a.pinned.contains(key);
        return c;
    }

    static synchronized List<V2TIMConversation> conversations(String viewer) {
        Account a = acct(viewer);
        Set<String> keys = new HashSet<>(a.drafts.keySet());
        keys.addAll(a.pinned);
        for (V2TIMMessage m : messages) if (m.seq > 0 && visible(viewer, m)) keys.add(key(viewer, m));
        List<V2TIMConversation> r = new ArrayList<>();
        for (String k : keys) r.add(conversation(viewer, k));
        r.sort((x, y) -> {
            if (x.pinned != y.pinned) return x.pinned ? -1 : 1;
            if (time(x) != time(y)) return Long.compare(time(y), time(x));
            return Long.compare(y.lastMessage == null ? 0 : y.lastMessage.seq, x.lastMessage == null ? 0 : x.lastMessage.seq);
        });
        return r;
    }

    private static long time(V2TIMConversation c) { return Math.max(c.lastMessage == null ? 0 : c.lastMessage.timestamp, c.draftTimestamp); }

    static synchronized long totalUnread(String viewer) {
        long n = 0;
        for (V2TIMConversation c : conversations(viewer)) n += c.unreadCount;
        return n;
    }

    static void markRead(String viewer, String key) {
        synchronized (IMServer.class) {
            long max = 0;
            for (V2TIMMessage m : inConversation(viewer, key)) max = Math.max(max, m.seq);
            Long old = acct(viewer).readSeq.get(key);
            acct(viewer).readSeq.put(key, Math.max(max, old == null ? 0 : old));
        }
        changed(viewer, key);
    }

    static void hide(String viewer, String key, boolean wholeConversation) {
        synchronized (IMServer.class) {
            Account a = acct(viewer);
            a.hiddenUpTo.put(key, seq);
            if (wholeConversation) { a.drafts.remove(key); a.draftTime.remove(key); a.pinned.remove(key); }
        }
        changed(viewer, key);
    }

    static void delete(String viewer, List<V2TIMMessage> list) {
        Set<String> keys = new HashSet<>();
        synchronized (IMServer.class) {
            for (V2TIMMessage m : list) {
                V2TIMMessage live = m.live();
                acct(viewer).deleted.add(live.msgID);
                if (live.seq > 0 && live.audience.contains(viewer)) keys.add(key(viewer, live));
            }
        }
        for (String k : keys) changed(viewer, k);
    }

    static void revoke(V2TIMMessage msg, V2TIMCallback cb) {
        V2TIMMessage m = msg.live();
        String me = me();
        synchronized (IMServer.class) {
            if (m.seq == 0 || me == null) { fail(cb, ERR_INVALID, "message not sent"); return; }
            Group g = m.groupID == null ? null : groups.get(m.groupID);
            boolean admin = g != null && g.members.containsKey(me) && g.members.get(me).role >= V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN;
            if (!me.equals(m.sender) && !admin) { fail(cb, ERR_PERMISSION, "no permission"); return; }
            if (System.currentTimeMillis() / 1000 - m.timestamp > 120) { fail(cb, 20016, "revoke time limit exceeded"); return; }
            m.revoked = true;
        }
        ok(cb);
        String device = loginUser;
        if (device != null && m.audience.contains(device)) {
            if (!device.equals(me)) for (V2TIMAdvancedMsgListener l : msgListeners) post(() -> l.onRecvMessageRevoked(m.msgID));
            changed(device, key(device, m));
        }
    }

    static V2TIMMessage tips(String groupID, int type, String op, List<String> members, Set<String> extraAudience) {
        V2TIMGroupTipsElem t = new V2TIMGroupTipsElem();
        t.groupID = groupID; t.tipsType = type; t.opMember = member(groupID, op);
        for (String id : members) t.memberList.add(member(groupID, id));
        Group g = groups.get(groupID);
        t.memberCount = g == null ? 0 : g.members.size();
        V2TIMMessage m = new V2TIMMessage(t);
        m.sender = op; m.groupID = groupID; m.seq = ++seq; m.timestamp = System.currentTimeMillis() / 1000;
        m.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        if (g != null) m.audience.addAll(g.members.keySet());
        m.audience.addAll(extraAudience);
        m.audience.add(op);
        messages.add(m); byId.put(m.msgID, m);
        return m;
    }

    static V2TIMGroupMemberFullInfo member(String groupID, String id) {
        Group g = groups.get(groupID);
        V2TIMGroupMemberFullInfo r = new V2TIMGroupMemberFullInfo();
        V2TIMGroupMemberFullInfo stored = g == null ? null : g.members.get(id);
        V2TIMUserFullInfo p = acct(id).profile;
        r.userID = id; r.nickName = p.nickName; r.faceUrl = p.faceUrl; r.friendRemark = remarkOf(id);
        if (stored != null) { r.role = stored.role; r.joinTime = stored.joinTime; r.nameCard = stored.nameCard; }
        return r;
    }

    static V2TIMGroupInfo groupInfo(Group g, String viewer) {
        V2TIMGroupInfo c = g.info.copy();
        c.memberCount = g.members.size();
        V2TIMGroupMemberFullInfo me = viewer == null ? null : g.members.get(viewer);
        c.role = me == null ? 0 : me.role;
        return c;
    }

    static V2TIMGroupMemberFullInfo newMember(String id, int role) {
        acct(id);
        V2TIMGroupMemberFullInfo m = new V2TIMGroupMemberFullInfo();
        m.userID = id; m.role = role; m.joinTime = System.currentTimeMillis() / 1000;
        return m;
    }
}
