// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

public class V2TIMFaceElem extends V2TIMElem {
    int index; byte[] data;
    int elemType() { return V2TIM_ELEM_TYPE_FACE; }
    public int getIndex() { return index; }
    public byte[] getData() { return data; }
}
