// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

public class V2TIMFriendInfo implements java.io.Serializable {
    String userID, friendRemark; V2TIMUserFullInfo userProfile; long addTime;
    boolean remarkSet;
    public String getUserID() { return userID; }
    public void setUserID(String id) { userID = id; }
    public String getFriendRemark() { return friendRemark; }
    public void setFriendRemark(String r) { friendRemark = r; remarkSet = true; }
    public V2TIMUserFullInfo getUserProfile() { return userProfile; }
    public long getFriendAddTime() { return addTime; }
}
