// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import com.tencent.qcloud.tim.uikit.modules.chat.base.DraftInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationInfo implements java.io.Serializable, Comparable<ConversationInfo> {
    public static final int TYPE_COMMON = 1, TYPE_CUSTOM = 2;
    private int type = TYPE_COMMON, unRead;
    private String conversationId, id, title, groupType;
    private List<Object> iconUrlList = new ArrayList<>();
    private boolean isGroup, top;
    private long lastMessageTime;
    private MessageInfo lastMessage;
    private DraftInfo draft;

    public int getType() { return type; }
    public void setType(int t) { type = t; }
    public int getUnRead() { return unRead; }
    public void setUnRead(int n) { unRead = n; }
    public String getConversationId() { return conversationId; }
    public void setConversationId(String c) { conversationId = c; }
    public String getId() { return id; }
    public void setId(String i) { id = i; }
    public String getTitle() { return title; }
    public void setTitle(String t) { title = t; }
    public String getGroupType() { return groupType; }
    public void setGroupType(String t) { groupType = t; }
    public List<Object> getIconUrlList() { return iconUrlList; }
    public void setIconUrlList(List<Object> l) { iconUrlList = l; }
    public boolean isGroup() { return isGroup; }
    public void setGroup(boolean b) { isGroup = b; }
    public boolean isTop() { return top; }
    public void setTop(boolean b) { top = b; }
    public long getLastMessageTime() { return lastMessageTime; }
    public void setLastMessageTime(long t) { lastMessageTime = t; }
    public MessageInfo getLastMessage() { return lastMessage; }
    public void setLastMessage(MessageInfo m) { lastMessage = m; }
    public DraftInfo getDraft() { return draft; }
    public void setDraft(DraftInfo d) { draft = d; }

    /** Pinned first, then the most recent (message or draft) first. */
    @Override public int compareTo(ConversationInfo o) {
        if (top != o.top) return top ? -1 : 1;
        long a = Math.max(lastMessageTime, draft == null ? 0 : draft.getDraftTime()), b = Math.max(o.lastMessageTime, o.draft == null ? 0 : o.draft.getDraftTime());
        return Long.compare(b, a);
    }
}
