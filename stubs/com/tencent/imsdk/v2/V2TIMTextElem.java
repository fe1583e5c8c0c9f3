// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

public class V2TIMTextElem extends V2TIMElem {
    String text;
    int elemType() { return V2TIM_ELEM_TYPE_TEXT; }
    public String getText() { return text; }
    public void setText(String t) { text = t; }
}
