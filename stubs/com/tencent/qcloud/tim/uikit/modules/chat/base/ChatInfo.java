// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

/** Which chat to open: type V2TIM_C2C (1) with a user id, or V2TIM_GROUP (2) with a group id. */
public class ChatInfo implements java.io.Serializable {
    private String chatName, id, groupType;
    private int type = V2TIMConversation.V2TIM_C2C;
    private boolean isTopChat;
    private V2TIMMessage locateTimMessage;
    private DraftInfo draft;

    public String getChatName() { return chatName; }
    public void setChatName(String n) { chatName = n; }
    public int getType() { return type; }
    public void setType(int t) { type = t; }
    public String getId() { return id; }
    public void setId(String i) { id = i; }
    public String getGroupType() { return groupType; }
    public void setGroupType(String t) { groupType = t; }
    public boolean isTopChat() { return isTopChat; }
    public void setTopChat(boolean b) { isTopChat = b; }
    public V2TIMMessage getLocateTimMessage() { return locateTimMessage; }
    public void setLocateTimMessage(V2TIMMessage m) { locateTimMessage = m; }
    public DraftInfo getDraft() { return draft; }
    public void setDraft(DraftInfo d) { draft = d; }
}
