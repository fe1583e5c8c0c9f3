// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

/** Offline push payload entity (serialised with Gson by the callers). */
public class OfflineMessageBean {
    public static final int DEFAULT_VERSION = 1;
    public int version = DEFAULT_VERSION, chatType = 1, action = 1;
    public String sender = "", nickname = "", faceUrl = "", content = "";
    public long sendTime = 0;
}
