// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
    String userID; long timestamp;
    public String getUserID() { return userID; }
    public long getTimestamp() { return timestamp; }
}
