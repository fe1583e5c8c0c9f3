// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {}
    public void onRecvC2CReadReceipt(java.util.List<V2TIMMessageReceipt> receiptList) {}
    public void onRecvMessageRevoked(String msgID) {}
}
