// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Groups: every change is also written into the group as a tips message, as the real service does. */
public class V2TIMGroupManager {
    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0x00, V2TIM_GROUP_MEMBER_FILTER_OWNER = 0x01,
            V2TIM_GROUP_MEMBER_FILTER_ADMIN = 0x02, V2TIM_GROUP_MEMBER_FILTER_COMMON = 0x04;

    V2TIMGroupManager() {}

    private static final int OWNER = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER,
            ADMIN = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN, MEMBER = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER;

    /** Returns the group the logged-in user belongs to, or reports the error and returns null. */
    private static IMServer.Group mine(String groupID, V2TIMCallback cb, V2TIMValueCallback<?> vcb) {
        String me = IMServer.me();
        IMServer.Group g = groupID == null ? null : IMServer.groups.get(groupID);
        int code = me == null ? IMServer.ERR_NOT_LOGIN : g == null ? IMServer.ERR_NO_GROUP : !g.members.containsKey(me) ? IMServer.ERR_NOT_MEMBER : 0;
        if (code == 0) return g;
        String desc = code == IMServer.ERR_NOT_LOGIN ? "not logged in" : code == IMServer.ERR_NO_GROUP ? "group not found" : "not a group member";
        if (cb != null) IMServer.fail(cb, code, desc); else IMServer.fail(vcb, code, desc);
        return null;
    }

    public void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList, V2TIMValueCallback<String> callback) {
        String me = IMServer.me();
        if (me == null) { IMServer.fail(callback, IMServer.ERR_NOT_LOGIN, "not logged in"); return; }
        V2TIMMessage tip;
        synchronized (IMServer.class) {
            String id = info.groupID == null || info.groupID.isEmpty() ? "@TGS#" + IMServer.newId("g").replace('-', '_') : info.groupID;
            if (IMServer.groups.containsKey(id)) { IMServer.fail(callback, 10025, "group id already used"); return; }
            IMServer.Group g = new IMServer.Group();
            g.info = info.copy(); g.info.groupID = id; g.info.owner = me; g.info.createTime = System.currentTimeMillis() / 1000;
            if (g.info.groupType == null) g.info.groupType = V2TIMManager.GROUP_TYPE_WORK;
            g.members.put(me, IMServer.newMember(me, OWNER));
            List<String> added = new ArrayList<>();
            if (memberList != null) for (V2TIMCreateGroupMemberInfo m : memberList)
                if (m.userID != null && !g.members.containsKey(m.userID)) { g.members.put(m.userID, IMServer.newMember(m.userID, m.role)); added.add(m.userID); }
            IMServer.groups.put(id, g);
            tip = IMServer.tips(id, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_INVITE, me, added, Collections.emptySet());
        }
        IMServer.ok(callback, tip.groupID);
        IMServer.delivered(tip);
    }

    /**
     * Only FORBID is refused here, so a group set to V2TIM_GROUP_ADD_AUTH is joined at once; the
     * real service holds such a request until an owner or admin approves it.
     */
    void join(String groupID, V2TIMCallback cb) {
        String me = IMServer.me();
        if (me == null) { IMServer.fail(cb, IMServer.ERR_NOT_LOGIN, "not logged in"); return; }
        V2TIMMessage tip;
        synchronized (IMServer.class) {
            IMServer.Group g = IMServer.groups.get(groupID);
            if (g == null) { IMServer.fail(cb, IMServer.ERR_NO_GROUP, "group not found"); return; }
            if (g.members.containsKey(me)) { IMServer.fail(cb, 10013, "already a group member"); return; }
            if (g.info.groupAddOpt == V2TIMGroupInfo.V2TIM_GROUP_ADD_FORBID) { IMServer.fail(cb, IMServer.ERR_PERMISSION, "group forbids joining"); return; }
            g.members.put(me, IMServer.newMember(me, MEMBER));
            tip = IMServer.tips(groupID, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN, me, Collections.singletonList(me), Collections.emptySet());
        }
        IMServer.ok(cb);
        IMServer.delivered(tip);
    }

    void quit(String groupID, V2TIMCallback cb) {
        String me = IMServer.me();
        V2TIMMessage tip;
        synchronized (IMServer.class) {
            IMServer.Group g = mine(groupID, cb, null);
            if (g == null) return;
            boolean owner = g.members.remove(me).role == OWNER;
            if (g.members.isEmpty()) IMServer.groups.remove(groupID);
            else if (owner) { V2TIMGroupMemberFullInfo next = g.members.values().iterator().next(); next.role = OWNER; g.info.owner = next.userID; }
            tip = IMServer.tips(groupID, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT, me, Collections.singletonList(me), Collections.emptySet());
        }
        IMServer.ok(cb);
        IMServer.delivered(tip);
        if (me.equals(IMServer.loginUser)) for (V2TIMGroupListener l : IMServer.groupListeners) IMServer.post(() -> l.onQuitFromGroup(groupID));
    }

    void dismiss(String groupID, V2TIMCallback cb) {
        String me = IMServer.me();
        boolean wasMember;
        synchronized (IMServer.class) {
            IMServer.Group g = mine(groupID, cb, null);
            if (g == null) return;
            if (g.members.get(me).role != OWNER) { IMServer.fail(cb, IMServer.ERR_PERMISSION, "only the owner can dismiss"); return; }
            wasMember = g.members.containsKey(IMServer.loginUser);
            IMServer.groups.remove(groupID);
        }
        IMServer.ok(cb);
        V2TIMGroupMemberInfo op = IMServer.member(groupID, me);
        if (wasMember) for (V2TIMGroupListener l : IMServer.groupListeners) IMServer.post(() -> l.onGroupDismissed(groupID, op));
    }

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        String me = IMServer.me();
        if (me == null) { IMServer.fail(callback, IMServer.ERR_NOT_LOGIN, "not logged in"); return; }
        List<V2TIMGroupInfo> r = new ArrayList<>();
        synchronized (IMServer.class) { for (IMServer.Group g : IMServer.groups.values()) if (g.members.containsKey(me)) r.add(IMServer.groupInfo(g, me)); }
        IMServer.ok(callback, r);
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        List<V2TIMGroupInfoResult> r = new ArrayList<>();
        synchronized (IMServer.class) {
            for (String id : groupIDList) {
                V2TIMGroupInfoResult x = new V2TIMGroupInfoResult();
                IMServer.Group g = IMServer.groups.get(id);
                if (g == null) { x.resultCode = IMServer.ERR_NO_GROUP; x.resultMessage = "group not found"; x.info = new V2TIMGroupInfo(); x.info.groupID = id; }
                else { x.resultMessage = "OK"; x.info = IMServer.groupInfo(g, IMServer.me()); }
                r.add(x);
            }
        }
        IMServer.ok(callback, r);
    }

    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        String me = IMServer.me();
        V2TIMMessage tip;
        synchronized (IMServer.class) {
            IMServer.Group g = mine(info == null ? null : info.groupID, callback, null);
            if (g == null) return;
            V2TIMGroupInfo s = g.info;
            List<V2TIMGroupChangeInfo> changes = new ArrayList<>();
            if (info.groupName != null && !info.groupName.equals(s.groupName)) { s.groupName = info.groupName; changes.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME, s.groupName)); }
            if (info.notification != null) { s.notification = info.notification; changes.add(new V2TIMGroupChangeInfo(3, s.notification)); }
            if (info.introduction != null) { s.introduction = info.introduction; changes.add(new V2TIMGroupChangeInfo(2, s.introduction)); }
            if (info.faceUrl != null) { s.faceUrl = info.faceUrl; changes.add(new V2TIMGroupChangeInfo(4, s.faceUrl)); }
            // groupAddOpt is copied on every call, so an info object whose option was never set
            // resets the group to V2TIM_GROUP_ADD_ANY; the real SDK changes only the fields the
            // caller set.
            s.groupAddOpt = info.groupAddOpt;
            tip = IMServer.tips(g.info.groupID, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE, me, Collections.emptyList(), Collections.emptySet());
            tip.getGroupTipsElem().changeInfoList.addAll(changes);
        }
        IMServer.ok(callback);
        IMServer.delivered(tip);
    }

    /**
     * nextSeq is ignored and every matching member comes back in one result whose getNextSeq stays
     * 0, whereas the real SDK returns members in pages with a nonzero seq while more remain.
     */
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        V2TIMGroupMemberInfoResult r = new V2TIMGroupMemberInfoResult();
        synchronized (IMServer.class) {
            IMServer.Group g = mine(groupID, null, callback);
            if (g == null) return;
            r.list = new ArrayList<>();
            for (V2TIMGroupMemberFullInfo m : g.members.values()) {
                boolean keep = filter == V2TIM_GROUP_MEMBER_FILTER_ALL || (filter & V2TIM_GROUP_MEMBER_FILTER_OWNER) != 0 && m.role == OWNER
                        || (filter & V2TIM_GROUP_MEMBER_FILTER_ADMIN) != 0 && m.role == ADMIN || (filter & V2TIM_GROUP_MEMBER_FILTER_COMMON) != 0 && m.role == MEMBER;
                if (keep) r.list.add(IMServer.member(groupID, m.userID));
            }
        }
        IMServer.ok(callback, r);
    }

    public void getGroupMembersInfo(String groupID, List<String> memberList, V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback) {
        List<V2TIMGroupMemberFullInfo> r = new ArrayList<>();
        synchronized (IMServer.class) {
            IMServer.Group g = IMServer.groups.get(groupID);
            if (g == null) { IMServer.fail(callback, IMServer.ERR_NO_GROUP, "group not found"); return; }
            for (String id : memberList) if (g.members.containsKey(id)) r.add(IMServer.member(groupID, id));
        }
        IMServer.ok(callback, r);
    }

    public void inviteUserToGroup(String groupID, List<String> userList, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        String me = IMServer.me();
        List<V2TIMGroupMemberOperationResult> r = new ArrayList<>();
        V2TIMMessage tip = null;
        synchronized (IMServer.class) {
            IMServer.Group g = mine(groupID, null, callback);
            if (g == null) return;
            List<String> added = new ArrayList<>();
            for (String id : userList) {
                if (id == null || id.isEmpty() || g.members.containsKey(id)) { r.add(new V2TIMGroupMemberOperationResult(id, V2TIMGroupMemberOperationResult.OPERATION_RESULT_INVALID)); continue; }
                g.members.put(id, IMServer.newMember(id, MEMBER));
                added.add(id);
                r.add(new V2TIMGroupMemberOperationResult(id, V2TIMGroupMemberOperationResult.OPERATION_RESULT_SUCC));
            }
            if (!added.isEmpty()) tip = IMServer.tips(groupID, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_INVITE, me, added, Collections.emptySet());
        }
        IMServer.ok(callback, r);
        if (tip != null) IMServer.delivered(tip);
    }

    public void kickGroupMember(String groupID, List<String> memberList, String reason, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        String me = IMServer.me();
        List<V2TIMGroupMemberOperationResult> r = new ArrayList<>();
        V2TIMMessage tip = null;
        synchronized (IMServer.class) {
            IMServer.Group g = mine(groupID, null, callback);
            if (g == null) return;
            int myRole = g.members.get(me).role;
            if (myRole < ADMIN) { IMServer.fail(callback, IMServer.ERR_PERMISSION, "only the owner or an admin can remove members"); return; }
            List<String> gone = new ArrayList<>();
            for (String id : memberList) {
                V2TIMGroupMemberFullInfo m = g.members.get(id);
                boolean ok = m != null && !id.equals(me) && m.role < myRole;
                if (ok) { g.members.remove(id); gone.add(id); }
                r.add(new V2TIMGroupMemberOperationResult(id, ok ? V2TIMGroupMemberOperationResult.OPERATION_RESULT_SUCC : V2TIMGroupMemberOperationResult.OPERATION_RESULT_FAIL));
            }
            if (!gone.isEmpty()) tip = IMServer.tips(groupID, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED, me, gone, new HashSet<>(gone));
        }
        IMServer.ok(callback, r);
        if (tip != null) IMServer.delivered(tip);
    }
}
