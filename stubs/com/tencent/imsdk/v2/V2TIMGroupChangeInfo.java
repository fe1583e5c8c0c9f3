// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

public class V2TIMGroupChangeInfo implements java.io.Serializable {
    public static final int V2TIM_GROUP_INFO_CHANGE_TYPE_NAME = 1;
    int type; String value;
    public V2TIMGroupChangeInfo() {}
    V2TIMGroupChangeInfo(int type, String value) { this.type = type; this.value = value; }
    public int getType() { return type; }
    public String getValue() { return value; }
}
