// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

public class V2TIMConversation implements java.io.Serializable {
    public static final int V2TIM_C2C = 1, V2TIM_GROUP = 2;
    String conversationID, userID, groupID, groupType, showName, faceUrl, draftText;
    int type, unreadCount; long draftTimestamp; boolean pinned; V2TIMMessage lastMessage;
    public String getConversationID() { return conversationID; }
    public int getType() { return type; }
    public String getUserID() { return userID; }
    public String getGroupID() { return groupID; }
    public String getGroupType() { return groupType; }
    public String getShowName() { return showName; }
    public String getFaceUrl() { return faceUrl; }
    public int getUnreadCount() { return unreadCount; }
    public V2TIMMessage getLastMessage() { return lastMessage; }
    public String getDraftText() { return draftText; }
    public long getDraftTimestamp() { return draftTimestamp; }
    public boolean isPinned() { return pinned; }
    /**
     * Always 0 in this stub, whereas the SDK reports the conversation's real message receive
     * option.
     */
    public int getRecvOpt() { return 0; }
}
