// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Friends need confirmation: addFriend puts an incoming application in the other user's list (and a
 * sent one in the caller's); accepting makes the friendship, refusing drops the applications.
 */
public class V2TIMFriendshipManager {
    public static final int V2TIM_FRIEND_TYPE_SINGLE = 1, V2TIM_FRIEND_TYPE_BOTH = 2;
    static final int RESULT_PENDING = 30539, RESULT_ALREADY = 30515;

    V2TIMFriendshipManager() {}

    public void setFriendListener(V2TIMFriendshipListener listener) { IMServer.friendListener = listener; }
    /**
     * In this stub it replaces the single stored listener, as setFriendListener does, whereas the
     * SDK keeps it alongside any listeners already added.
     */
    public void addFriendListener(V2TIMFriendshipListener listener) { IMServer.friendListener = listener; }

    private static V2TIMFriendInfo info(String owner, String id) {
        V2TIMFriendInfo f = IMServer.acct(owner).friends.get(id);
        V2TIMFriendInfo r = new V2TIMFriendInfo();
        r.userID = id; r.userProfile = IMServer.acct(id).profile.copy();
        if (f != null) { r.friendRemark = f.friendRemark; r.addTime = f.addTime; }
        return r;
    }
    private static void befriend(String owner, String id) {
        Map<String, V2TIMFriendInfo> fs = IMServer.acct(owner).friends;
        if (fs.containsKey(id)) return;
        V2TIMFriendInfo f = new V2TIMFriendInfo(); f.userID = id; f.addTime = System.currentTimeMillis() / 1000;
        fs.put(id, f);
        IMServer.acct(id);
        if (owner.equals(IMServer.loginUser) && IMServer.friendListener != null) {
            V2TIMFriendshipListener l = IMServer.friendListener; V2TIMFriendInfo c = info(owner, id);
            IMServer.post(() -> l.onFriendListAdded(Collections.singletonList(c)));
        }
    }
    /** Drops the applications between a and b in both lists. */
    private static void dropApplications(String a, String b) {
        List<String> mine = new ArrayList<>();
        for (Iterator<V2TIMFriendApplication> it = IMServer.applications.iterator(); it.hasNext(); ) {
            V2TIMFriendApplication x = it.next();
            if ((x.owner.equals(a) && x.userID.equals(b)) || (x.owner.equals(b) && x.userID.equals(a))) {
                it.remove();
                if (x.owner.equals(IMServer.loginUser)) mine.add(x.userID);
            }
        }
        V2TIMFriendshipListener l = IMServer.friendListener;
        if (!mine.isEmpty() && l != null) IMServer.post(() -> l.onFriendApplicationListDeleted(mine));
    }
    private static V2TIMFriendApplication application(String owner, String other, int type, String wording, String source) {
        V2TIMFriendApplication x = new V2TIMFriendApplication();
        V2TIMUserFullInfo p = IMServer.acct(other).profile;
        x.owner = owner; x.userID = other; x.type = type; x.addWording = wording; x.addSource = source;
        x.nickname = p.nickName; x.faceUrl = p.faceUrl; x.addTime = System.currentTimeMillis() / 1000;
        IMServer.applications.add(x);
        return x;
    }

    public void addFriend(V2TIMFriendAddApplication app, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        String me = IMServer.me(), to = app == null ? null : app.userID;
        if (me == null) { IMServer.fail(callback, IMServer.ERR_NOT_LOGIN, "not logged in"); return; }
        if (to == null || to.isEmpty() || to.equals(me)) { IMServer.fail(callback, IMServer.ERR_INVALID, "invalid userID"); return; }
        V2TIMFriendOperationResult r;
        synchronized (IMServer.class) {
            if (IMServer.acct(me).friends.containsKey(to)) r = new V2TIMFriendOperationResult(to, RESULT_ALREADY, "already friends");
            else if (IMServer.acct(to).friends.containsKey(me) || hasApplication(me, to)) {
                // the other side already wants me: adding completes the friendship both ways
                befriend(me, to); befriend(to, me); dropApplications(me, to);
                if (app.friendRemark != null) IMServer.acct(me).friends.get(to).friendRemark = app.friendRemark;
                r = new V2TIMFriendOperationResult(to, 0, "OK");
            } else {
                dropApplications(me, to);
                V2TIMFriendApplication in = application(to, me, V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN, app.addWording, app.addSource);
                V2TIMFriendApplication sent = application(me, to, V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_SEND_OUT, app.addWording, app.addSource);
                V2TIMFriendshipListener l = IMServer.friendListener;
                V2TIMFriendApplication mine = me.equals(IMServer.loginUser) ? sent : to.equals(IMServer.loginUser) ? in : null;
                if (l != null && mine != null) IMServer.post(() -> l.onFriendApplicationListAdded(Collections.singletonList(mine)));
                r = new V2TIMFriendOperationResult(to, RESULT_PENDING, "pending");
            }
        }
        IMServer.ok(callback, r);
    }
    private static boolean hasApplication(String owner, String from) {
        for (V2TIMFriendApplication x : IMServer.applications)
            if (x.owner.equals(owner) && x.userID.equals(from) && x.type == V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN) return true;
        return false;
    }

    public void getFriendApplicationList(V2TIMValueCallback<V2TIMFriendApplicationResult> callback) {
        String me = IMServer.me();
        if (me == null) { IMServer.fail(callback, IMServer.ERR_NOT_LOGIN, "not logged in"); return; }
        V2TIMFriendApplicationResult r = new V2TIMFriendApplicationResult();
        r.list = new ArrayList<>();
        synchronized (IMServer.class) {
            for (V2TIMFriendApplication x : IMServer.applications) if (x.owner.equals(me)) {
                V2TIMUserFullInfo p = IMServer.acct(x.userID).profile;
                x.nickname = p.nickName; x.faceUrl = p.faceUrl;
                r.list.add(x);
                if (x.type == V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN) r.unreadCount++;
            }
        }
        IMServer.ok(callback, r);
    }

    public void acceptFriendApplication(V2TIMFriendApplication app, int responseType, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        String me = IMServer.me();
        if (me == null) { IMServer.fail(callback, IMServer.ERR_NOT_LOGIN, "not logged in"); return; }
        synchronized (IMServer.class) {
            if (app == null || !hasApplication(me, app.userID)) { IMServer.fail(callback, IMServer.ERR_INVALID, "no such friend application"); return; }
            befriend(app.userID, me);
            if (responseType == V2TIMFriendApplication.V2TIM_FRIEND_ACCEPT_AGREE_AND_ADD) befriend(me, app.userID);
            dropApplications(me, app.userID);
        }
        IMServer.ok(callback, new V2TIMFriendOperationResult(app.userID, 0, "OK"));
    }

    public void refuseFriendApplication(V2TIMFriendApplication app, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        String me = IMServer.me();
        if (me == null) { IMServer.fail(callback, IMServer.ERR_NOT_LOGIN, "not logged in"); return; }
        synchronized (IMServer.class) {
            if (app == null || !hasApplication(me, app.userID)) { IMServer.fail(callback, IMServer.ERR_INVALID, "no such friend application"); return; }
            dropApplications(me, app.userID);
        }
        IMServer.ok(callback, new V2TIMFriendOperationResult(app.userID, 0, "OK"));
    }

    public void deleteFriendApplication(V2TIMFriendApplication app, V2TIMCallback callback) {
        if (app != null) synchronized (IMServer.class) { IMServer.applications.removeIf(x -> x.owner.equals(IMServer.me()) && x.userID.equals(app.userID)); }
        IMServer.ok(callback);
    }

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        String me = IMServer.me();
        if (me == null) { IMServer.fail(callback, IMServer.ERR_NOT_LOGIN, "not logged in"); return; }
        List<V2TIMFriendInfo> r = new ArrayList<>();
        synchronized (IMServer.class) { for (String id : IMServer.acct(me).friends.keySet()) r.add(info(me, id)); }
        IMServer.ok(callback, r);
    }

    public void getFriendsInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback) {
        String me = IMServer.me();
        if (me == null) { IMServer.fail(callback, IMServer.ERR_NOT_LOGIN, "not logged in"); return; }
        List<V2TIMFriendInfoResult> r = new ArrayList<>();
        synchronized (IMServer.class) {
            for (String id : userIDList) {
                if (id == null) continue;
                V2TIMFriendInfoResult x = new V2TIMFriendInfoResult();
                boolean mine = IMServer.acct(me).friends.containsKey(id), theirs = IMServer.acct(id).friends.containsKey(me);
                x.relation = mine && theirs ? V2TIMFriendInfoResult.V2TIM_FRIEND_RELATION_TYPE_BOTH_WAY
                        : mine ? V2TIMFriendInfoResult.V2TIM_FRIEND_RELATION_TYPE_IN_MY_FRIEND_LIST
                        : theirs ? V2TIMFriendInfoResult.V2TIM_FRIEND_RELATION_TYPE_IN_OTHER_FRIEND_LIST : V2TIMFriendInfoResult.V2TIM_FRIEND_RELATION_TYPE_NONE;
                x.friendInfo = info(me, id);
                r.add(x);
            }
        }
        IMServer.ok(callback, r);
    }

    public void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        String me = IMServer.me();
        if (me == null) { IMServer.fail(callback, IMServer.ERR_NOT_LOGIN, "not logged in"); return; }
        V2TIMFriendInfo c;
        synchronized (IMServer.class) {
            V2TIMFriendInfo f = info == null ? null : IMServer.acct(me).friends.get(info.userID);
            if (f == null) { IMServer.fail(callback, IMServer.ERR_NOT_FRIEND, "not a friend"); return; }
            if (info.remarkSet) f.friendRemark = info.friendRemark;
            c = info(me, info.userID);
        }
        IMServer.ok(callback);
        V2TIMFriendshipListener l = IMServer.friendListener;
        if (l != null && me.equals(IMServer.loginUser)) IMServer.post(() -> l.onFriendInfoChanged(Collections.singletonList(c)));
        IMServer.changed(me, "c2c_" + info.userID);
    }

    public void deleteFromFriendList(List<String> userIDList, int deleteType, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String me = IMServer.me();
        if (me == null) { IMServer.fail(callback, IMServer.ERR_NOT_LOGIN, "not logged in"); return; }
        List<V2TIMFriendOperationResult> r = new ArrayList<>();
        List<String> gone = new ArrayList<>();
        synchronized (IMServer.class) {
            for (String id : userIDList) {
                boolean had = IMServer.acct(me).friends.remove(id) != null;
                if (deleteType == V2TIM_FRIEND_TYPE_BOTH) IMServer.acct(id).friends.remove(me);
                if (had) gone.add(id);
                r.add(new V2TIMFriendOperationResult(id, had ? 0 : IMServer.ERR_NOT_FRIEND, had ? "OK" : "not a friend"));
            }
        }
        IMServer.ok(callback, r);
        V2TIMFriendshipListener l = IMServer.friendListener;
        if (l != null && !gone.isEmpty() && me.equals(IMServer.loginUser)) IMServer.post(() -> l.onFriendListDeleted(gone));
    }
}
