// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.contact;

import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;

public class ContactItemBean implements java.io.Serializable {
    private String id, remark, nickname, avatarurl, groupType;
    private boolean isGroup, isSelected, isFriend = true, isEnable = true;

    public ContactItemBean() {}
    public ContactItemBean(String id) { this.id = id; }

    public String getId() { return id; }
    public ContactItemBean setId(String i) { id = i; return this; }
    public String getRemark() { return remark; }
    public void setRemark(String r) { remark = r; }
    public String getNickname() { return nickname; }
    public void setNickname(String n) { nickname = n; }
    public String getAvatarurl() { return avatarurl; }
    public void setAvatarurl(String a) { avatarurl = a; }
    public String getGroupType() { return groupType; }
    public void setGroupType(String t) { groupType = t; }
    public boolean isGroup() { return isGroup; }
    public void setGroup(boolean b) { isGroup = b; }
    public boolean isSelected() { return isSelected; }
    public void setSelected(boolean b) { isSelected = b; }
    public boolean isFriend() { return isFriend; }
    public void setFriend(boolean b) { isFriend = b; }
    public boolean isEnable() { return isEnable; }
    public void setEnable(boolean b) { isEnable = b; }

    public ContactItemBean covertTIMFriend(V2TIMFriendInfo info) {
        id = info.getUserID();
        remark = info.getFriendRemark();
        if (info.getUserProfile() != null) { nickname = info.getUserProfile().getNickName(); avatarurl = info.getUserProfile().getFaceUrl(); }
        return this;
    }

    public ContactItemBean covertTIMGroupBaseInfo(V2TIMGroupInfo info) {
        id = info.getGroupID();
        remark = info.getGroupName();
        nickname = info.getGroupName();
        avatarurl = info.getFaceUrl();
        groupType = info.getGroupType();
        isGroup = true;
        return this;
    }
}
