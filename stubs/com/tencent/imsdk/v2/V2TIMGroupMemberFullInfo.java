// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo extends V2TIMGroupMemberInfo {
    public static final int V2TIM_GROUP_MEMBER_ROLE_MEMBER = 200, V2TIM_GROUP_MEMBER_ROLE_ADMIN = 300, V2TIM_GROUP_MEMBER_ROLE_OWNER = 400;
    int role; long joinTime;
    public int getRole() { return role; }
    public long getJoinTime() { return joinTime; }
}
