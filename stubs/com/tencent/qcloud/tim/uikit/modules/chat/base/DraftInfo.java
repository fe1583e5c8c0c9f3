// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

public class DraftInfo implements java.io.Serializable {
    private String draftText; private long draftTime;
    public String getDraftText() { return draftText; }
    public void setDraftText(String t) { draftText = t; }
    public long getDraftTime() { return draftTime; }
    public void setDraftTime(long t) { draftTime = t; }
}
