// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

/**
 * A plain option holder whose defaults are cloud older messages, 20 at a time.
 */
public class V2TIMMessageListGetOption {
    public static final int V2TIM_GET_CLOUD_OLDER_MSG = 1, V2TIM_GET_CLOUD_NEWER_MSG = 2, V2TIM_GET_LOCAL_OLDER_MSG = 3, V2TIM_GET_LOCAL_NEWER_MSG = 4;
    int getType = V2TIM_GET_CLOUD_OLDER_MSG, count = 20; String userID, groupID; V2TIMMessage lastMsg;
    public void setGetType(int t) { getType = t; }
    public int getGetType() { return getType; }
    public void setUserID(String id) { userID = id; }
    public String getUserID() { return userID; }
    public void setGroupID(String id) { groupID = id; }
    public String getGroupID() { return groupID; }
    public void setCount(int c) { count = c; }
    public int getCount() { return count; }
    public void setLastMsg(V2TIMMessage m) { lastMsg = m; }
    public V2TIMMessage getLastMsg() { return lastMsg; }
}
