// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

/** One entry of a user's friend application list. The owner is the user whose list holds it. */
public class V2TIMFriendApplication implements java.io.Serializable {
    public static final int V2TIM_FRIEND_APPLICATION_COME_IN = 1, V2TIM_FRIEND_APPLICATION_SEND_OUT = 2, V2TIM_FRIEND_APPLICATION_BOTH = 3;
    public static final int V2TIM_FRIEND_ACCEPT_AGREE = 0, V2TIM_FRIEND_ACCEPT_AGREE_AND_ADD = 1;
    String owner, userID, nickname, faceUrl, addWording, addSource; long addTime; int type;
    public String getUserID() { return userID; }
    public String getNickname() { return nickname; }
    public String getFaceUrl() { return faceUrl; }
    public String getAddWording() { return addWording; }
    public String getAddSource() { return addSource; }
    public long getAddTime() { return addTime; }
    public int getType() { return type; }
}
