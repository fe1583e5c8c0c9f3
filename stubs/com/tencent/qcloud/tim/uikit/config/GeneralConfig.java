// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {
    private String appCacheDir, userId, userSig, userNickname, userFaceUrl;
    private boolean showRead, excludedFromUnreadCount, excludedFromLastMessage;
    public String getAppCacheDir() { return appCacheDir; }
    public GeneralConfig setAppCacheDir(String d) { appCacheDir = d; return this; }
    public String getUserId() { return userId; }
    public void setUserId(String id) { userId = id; }
    public String getUserSig() { return userSig; }
    public void setUserSig(String s) { userSig = s; }
    public String getUserNickname() { return userNickname; }
    public void setUserNickname(String n) { userNickname = n; }
    public String getUserFaceUrl() { return userFaceUrl; }
    public void setUserFaceUrl(String f) { userFaceUrl = f; }
    public boolean isShowRead() { return showRead; }
    public void setShowRead(boolean b) { showRead = b; }
    public boolean isExcludedFromUnreadCount() { return excludedFromUnreadCount; }
    public void setExcludedFromUnreadCount(boolean b) { excludedFromUnreadCount = b; }
    public boolean isExcludedFromLastMessage() { return excludedFromLastMessage; }
    public void setExcludedFromLastMessage(boolean b) { excludedFromLastMessage = b; }
}
