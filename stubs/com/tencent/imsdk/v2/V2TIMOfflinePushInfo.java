// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo implements java.io.Serializable {
    private String title, desc, oppoChannelID; private byte[] ext;
    public void setTitle(String t) { title = t; }
    public String getTitle() { return title; }
    public void setDesc(String d) { desc = d; }
    public String getDesc() { return desc; }
    public void setExt(byte[] e) { ext = e; }
    public byte[] getExt() { return ext; }
    public void setAndroidOPPOChannelID(String id) { oppoChannelID = id; }
}
