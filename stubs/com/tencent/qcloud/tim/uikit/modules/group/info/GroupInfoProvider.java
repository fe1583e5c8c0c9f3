// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.group.info;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Loads and changes one group (the one given to loadGroupInfo). */
public class GroupInfoProvider {
    public static final int MODIFY_GROUP_NAME = 0x0001, MODIFY_GROUP_NOTICE = 0x0002, MODIFY_GROUP_JOIN_TYPE = 0x0003;
    private static final String MODULE = "GroupInfoProvider";
    private GroupInfo mGroupInfo;

    public GroupInfo getGroupInfo() { return mGroupInfo; }

    public void loadGroupInfo(GroupInfo info) { mGroupInfo = info; }

    /** Loads the group's profile, members and pinned state; the callback gets the GroupInfo. */
    public void loadGroupInfo(String groupId, IUIKitCallBack callBack) {
        mGroupInfo = new GroupInfo();
        mGroupInfo.setId(groupId);
        V2TIMManager.getGroupManager().getGroupsInfo(Collections.singletonList(groupId), new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override public void onSuccess(List<V2TIMGroupInfoResult> results) {
                V2TIMGroupInfoResult r = results.get(0);
                if (r.getResultCode() != 0) { if (callBack != null) callBack.onError(MODULE, r.getResultCode(), r.getResultMessage()); return; }
                mGroupInfo.covertTIMGroupDetailInfo(r.getGroupInfo());
                V2TIMManager.getConversationManager().getConversation("group_" + groupId, new V2TIMValueCallback<V2TIMConversation>() {
                    @Override public void onSuccess(V2TIMConversation c) { mGroupInfo.setTopChat(c.isPinned()); members(callBack); }
                    @Override public void onError(int code, String desc) { members(callBack); }
                });
            }
            @Override public void onError(int code, String desc) { if (callBack != null) callBack.onError(MODULE, code, desc); }
        });
    }

    private void members(IUIKitCallBack callBack) {
        loadGroupMembers(0, new IUIKitCallBack() {
            @Override public void onSuccess(Object data) { if (callBack != null) callBack.onSuccess(mGroupInfo); }
            @Override public void onError(String module, int errCode, String errMsg) { if (callBack != null) callBack.onError(module, errCode, errMsg); }
        });
    }

    /** Reloads the member list into the GroupInfo; the callback gets the List<GroupMemberInfo>. */
    public void loadGroupMembers(long nextSeq, IUIKitCallBack callBack) {
        if (mGroupInfo == null) { if (callBack != null) callBack.onError(MODULE, -1, "no group"); return; }
        // Only the one page at nextSeq is read here: it replaces the stored member list, and the
        // member count becomes that page's size. The SDK returns group members in pages and puts
        // the next sequence in the result, but this stub never reads it or asks for a later page.
        V2TIMManager.getGroupManager().getGroupMemberList(mGroupInfo.getId(), V2TIMGroupManager.V2TIM_GROUP_MEMBER_FILTER_ALL, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override public void onSuccess(V2TIMGroupMemberInfoResult r) {
                List<GroupMemberInfo> list = new ArrayList<>();
                for (V2TIMGroupMemberFullInfo m : r.getMemberInfoList()) list.add(new GroupMemberInfo().covertTIMGroupMemberInfo(m));
                mGroupInfo.setMemberDetails(list);
                mGroupInfo.setMemberCount(list.size());
                if (callBack != null) callBack.onSuccess(list);
            }
            @Override public void onError(int code, String desc) { if (callBack != null) callBack.onError(MODULE, code, desc); }
        });
    }

    /** type 1 renames the group, 2 sets the notice, 3 the join option (value an Integer). */
    public void modifyGroupInfo(Object value, int type, IUIKitCallBack callBack) {
        if (mGroupInfo == null) { if (callBack != null) callBack.onError(MODULE, -1, "no group"); return; }
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupID(mGroupInfo.getId());
        info.setGroupAddOpt(mGroupInfo.getJoinType());
        if (type == MODIFY_GROUP_NAME) info.setGroupName(String.valueOf(value));
        else if (type == MODIFY_GROUP_NOTICE) info.setNotification(String.valueOf(value));
        else if (type == MODIFY_GROUP_JOIN_TYPE) info.setGroupAddOpt((Integer) value);
        V2TIMManager.getGroupManager().setGroupInfo(info, new V2TIMCallback() {
            @Override public void onSuccess() {
                if (type == MODIFY_GROUP_NAME) { mGroupInfo.setGroupName(String.valueOf(value)); mGroupInfo.setChatName(String.valueOf(value)); }
                else if (type == MODIFY_GROUP_NOTICE) mGroupInfo.setNotice(String.valueOf(value));
                else if (type == MODIFY_GROUP_JOIN_TYPE) mGroupInfo.setJoinType((Integer) value);
                if (callBack != null) callBack.onSuccess(value);
            }
            @Override public void onError(int code, String desc) { if (callBack != null) callBack.onError(MODULE, code, desc); }
        });
    }

    public void removeGroupMembers(List<GroupMemberInfo> delMembers, IUIKitCallBack callBack) {
        if (mGroupInfo == null || delMembers == null || delMembers.isEmpty()) { if (callBack != null) callBack.onError(MODULE, -1, "nothing to remove"); return; }
        List<String> ids = new ArrayList<>();
        for (GroupMemberInfo m : delMembers) ids.add(m.getAccount());
        V2TIMManager.getGroupManager().kickGroupMember(mGroupInfo.getId(), ids, "", new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
            @Override public void onSuccess(List<V2TIMGroupMemberOperationResult> results) {
                List<String> gone = new ArrayList<>();
                for (V2TIMGroupMemberOperationResult r : results) if (r.getResult() == V2TIMGroupMemberOperationResult.OPERATION_RESULT_SUCC) gone.add(r.getMemberID());
                List<GroupMemberInfo> keep = new ArrayList<>();
                for (GroupMemberInfo m : mGroupInfo.getMemberDetails()) if (!gone.contains(m.getAccount())) keep.add(m);
                mGroupInfo.setMemberDetails(keep);
                mGroupInfo.setMemberCount(keep.size());
                if (callBack != null) callBack.onSuccess(gone);
            }
            @Override public void onError(int code, String desc) { if (callBack != null) callBack.onError(MODULE, code, desc); }
        });
    }

    /** Leaves the group and drops its conversation. */
    public void quitGroup(IUIKitCallBack callBack) {
        if (mGroupInfo == null) { if (callBack != null) callBack.onError(MODULE, -1, "no group"); return; }
        String id = mGroupInfo.getId();
        V2TIMManager.getInstance().quitGroup(id, new V2TIMCallback() {
            @Override public void onSuccess() {
                V2TIMManager.getConversationManager().deleteConversation("group_" + id, null);
                if (callBack != null) callBack.onSuccess(null);
            }
            @Override public void onError(int code, String desc) { if (callBack != null) callBack.onError(MODULE, code, desc); }
        });
    }

    public void setTopConversation(boolean top, IUIKitCallBack callBack) {
        if (mGroupInfo == null) { if (callBack != null) callBack.onError(MODULE, -1, "no group"); return; }
        V2TIMManager.getConversationManager().pinConversation("group_" + mGroupInfo.getId(), top, new V2TIMCallback() {
            @Override public void onSuccess() { mGroupInfo.setTopChat(top); if (callBack != null) callBack.onSuccess(null); }
            @Override public void onError(int code, String desc) { if (callBack != null) callBack.onError(MODULE, code, desc); }
        });
    }
}
