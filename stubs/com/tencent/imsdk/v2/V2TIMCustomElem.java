// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

public class V2TIMCustomElem extends V2TIMElem {
    byte[] data; String description, extension;
    int elemType() { return V2TIM_ELEM_TYPE_CUSTOM; }
    public byte[] getData() { return data; }
    public void setData(byte[] d) { data = d; }
    public String getDescription() { return description; }
    public void setDescription(String d) { description = d; }
    public String getExtension() { return extension; }
    public void setExtension(String e) { extension = e; }
}
