// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.group.info;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo extends ChatInfo {
    private String groupName, notice, owner, faceUrl;
    private int joinType, memberCount;
    private boolean isOwner;
    private List<GroupMemberInfo> memberDetails = new ArrayList<>();

    public GroupInfo() { setType(V2TIMConversation.V2TIM_GROUP); }

    public String getGroupName() { return groupName; }
    public void setGroupName(String n) { groupName = n; }
    public String getNotice() { return notice; }
    public void setNotice(String n) { notice = n; }
    public String getOwner() { return owner; }
    public void setOwner(String o) { owner = o; }
    public String getFaceUrl() { return faceUrl; }
    public void setFaceUrl(String f) { faceUrl = f; }
    public int getJoinType() { return joinType; }
    public void setJoinType(int t) { joinType = t; }
    public int getMemberCount() { return memberCount != 0 ? memberCount : memberDetails == null ? 0 : memberDetails.size(); }
    public void setMemberCount(int c) { memberCount = c; }
    public boolean isOwner() { return isOwner; }
    public void setOwner(boolean b) { isOwner = b; }
    public List<GroupMemberInfo> getMemberDetails() { return memberDetails; }
    public void setMemberDetails(List<GroupMemberInfo> m) { memberDetails = m; }

    public GroupInfo covertTIMGroupDetailInfo(V2TIMGroupInfo info) {
        setId(info.getGroupID());
        setChatName(info.getGroupName());
        groupName = info.getGroupName();
        setGroupType(info.getGroupType());
        notice = info.getNotification();
        owner = info.getOwner();
        faceUrl = info.getFaceUrl();
        joinType = info.getGroupAddOpt();
        memberCount = info.getMemberCount();
        isOwner = info.getRole() == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER
                || (owner != null && owner.equals(V2TIMManager.getInstance().getLoginUser()));
        return this;
    }
}
