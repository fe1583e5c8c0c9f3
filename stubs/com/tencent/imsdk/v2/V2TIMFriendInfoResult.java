// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

public class V2TIMFriendInfoResult {
    public static final int V2TIM_FRIEND_RELATION_TYPE_NONE = 0, V2TIM_FRIEND_RELATION_TYPE_IN_MY_FRIEND_LIST = 1,
            V2TIM_FRIEND_RELATION_TYPE_IN_OTHER_FRIEND_LIST = 2, V2TIM_FRIEND_RELATION_TYPE_BOTH_WAY = 3;
    int resultCode, relation; String resultInfo; V2TIMFriendInfo friendInfo;
    public int getResultCode() { return resultCode; }
    public String getResultInfo() { return resultInfo; }
    public int getRelation() { return relation; }
    public V2TIMFriendInfo getFriendInfo() { return friendInfo; }
}
