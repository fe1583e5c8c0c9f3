// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

public class V2TIMCreateGroupMemberInfo {
    String userID; int role = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER;
    public void setUserID(String id) { userID = id; }
    public String getUserID() { return userID; }
    public void setRole(int r) { role = r; }
}
