// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

public class V2TIMFriendAddApplication {
    String userID, addWording, friendRemark, addSource, friendGroup;
    public V2TIMFriendAddApplication(String userID) { this.userID = userID; }
    public void setAddWording(String w) { addWording = w; }
    public void setFriendRemark(String r) { friendRemark = r; }
    public void setAddSource(String s) { addSource = s; }
    /**
     * The add type is ignored in this stub, while the SDK uses it to choose one-way or two-way
     * adding.
     */
    public void setAddType(int type) {}
}
