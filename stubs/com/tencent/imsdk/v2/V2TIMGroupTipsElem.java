// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * A group tips holder whose member and change lists start empty and are returned live, so callers
 * see later additions.
 */
public class V2TIMGroupTipsElem extends V2TIMElem {
    public static final int V2TIM_GROUP_TIPS_TYPE_JOIN = 1, V2TIM_GROUP_TIPS_TYPE_INVITE = 2, V2TIM_GROUP_TIPS_TYPE_QUIT = 3,
            V2TIM_GROUP_TIPS_TYPE_KICKED = 4, V2TIM_GROUP_TIPS_TYPE_SET_ADMIN = 5, V2TIM_GROUP_TIPS_TYPE_CANCEL_ADMIN = 6,
            V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE = 7, V2TIM_GROUP_TIPS_TYPE_MEMBER_INFO_CHANGE = 8;
    String groupID; int tipsType, memberCount; V2TIMGroupMemberInfo opMember;
    final List<V2TIMGroupMemberInfo> memberList = new ArrayList<>();
    final List<V2TIMGroupChangeInfo> changeInfoList = new ArrayList<>();
    int elemType() { return V2TIM_ELEM_TYPE_GROUP_TIPS; }
    public String getGroupID() { return groupID; }
    public int getType() { return tipsType; }
    public V2TIMGroupMemberInfo getOpMember() { return opMember; }
    public List<V2TIMGroupMemberInfo> getMemberList() { return memberList; }
    public List<V2TIMGroupChangeInfo> getGroupChangeInfoList() { return changeInfoList; }
    public int getMemberCount() { return memberCount; }
}
