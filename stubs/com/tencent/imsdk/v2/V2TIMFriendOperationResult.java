// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

public class V2TIMFriendOperationResult {
    String userID, resultInfo; int resultCode;
    V2TIMFriendOperationResult(String userID, int code, String info) { this.userID = userID; resultCode = code; resultInfo = info; }
    public String getUserID() { return userID; }
    public int getResultCode() { return resultCode; }
    public String getResultInfo() { return resultInfo; }
}
