// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.group.member;

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;

public class GroupMemberInfo implements java.io.Serializable {
    private String account, iconUrl, nameCard, nickName, friendRemark;
    private int memberType;
    private long joinTime;

    public String getAccount() { return account; }
    public void setAccount(String a) { account = a; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String u) { iconUrl = u; }
    public String getNameCard() { return nameCard; }
    public void setNameCard(String n) { nameCard = n; }
    public String getNickName() { return nickName; }
    public void setNickName(String n) { nickName = n; }
    public String getFriendRemark() { return friendRemark; }
    public void setFriendRemark(String r) { friendRemark = r; }
    public int getMemberType() { return memberType; }
    public void setMemberType(int t) { memberType = t; }
    public long getJoinTime() { return joinTime; }
    public void setJoinTime(long t) { joinTime = t; }

    public GroupMemberInfo covertTIMGroupMemberInfo(V2TIMGroupMemberFullInfo info) {
        account = info.getUserID(); iconUrl = info.getFaceUrl(); nameCard = info.getNameCard(); nickName = info.getNickName();
        friendRemark = info.getFriendRemark(); memberType = info.getRole(); joinTime = info.getJoinTime();
        return this;
    }
}
