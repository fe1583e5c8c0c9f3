// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

/**
 * A plain group profile holder; copy() leaves memberCount and role at zero.
 */
public class V2TIMGroupInfo implements java.io.Serializable {
    public static final int V2TIM_GROUP_ADD_FORBID = 0, V2TIM_GROUP_ADD_AUTH = 1, V2TIM_GROUP_ADD_ANY = 2;
    String groupID, groupType, groupName, notification, introduction, faceUrl, owner;
    int groupAddOpt = V2TIM_GROUP_ADD_ANY, memberCount, role; long createTime;
    public String getGroupID() { return groupID; }
    public void setGroupID(String id) { groupID = id; }
    public String getGroupType() { return groupType; }
    public void setGroupType(String t) { groupType = t; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String n) { groupName = n; }
    public String getNotification() { return notification; }
    public void setNotification(String n) { notification = n; }
    public String getIntroduction() { return introduction; }
    public void setIntroduction(String n) { introduction = n; }
    public String getFaceUrl() { return faceUrl; }
    public void setFaceUrl(String f) { faceUrl = f; }
    public int getGroupAddOpt() { return groupAddOpt; }
    public void setGroupAddOpt(int o) { groupAddOpt = o; }
    public String getOwner() { return owner; }
    public int getMemberCount() { return memberCount; }
    public int getRole() { return role; }
    public long getCreateTime() { return createTime; }
    V2TIMGroupInfo copy() {
        V2TIMGroupInfo c = new V2TIMGroupInfo();
        c.groupID = groupID; c.groupType = groupType; c.groupName = groupName; c.notification = notification;
        c.introduction = introduction; c.faceUrl = faceUrl; c.owner = owner; c.groupAddOpt = groupAddOpt; c.createTime = createTime;
        return c;
    }
}
