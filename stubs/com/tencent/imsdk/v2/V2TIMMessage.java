// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One message. Shared by sender and receivers; what depends on the reader (isSelf, getUserID, isRead,
 * deleted status) is computed for the user logged in now. Copies that went through serialization
 * read their mutable state from the stored message with the same id.
 */
public class V2TIMMessage implements java.io.Serializable {
    public static final int V2TIM_ELEM_TYPE_NONE = 0, V2TIM_ELEM_TYPE_TEXT = 1, V2TIM_ELEM_TYPE_CUSTOM = 2, V2TIM_ELEM_TYPE_IMAGE = 3,
            V2TIM_ELEM_TYPE_SOUND = 4, V2TIM_ELEM_TYPE_VIDEO = 5, V2TIM_ELEM_TYPE_FILE = 6, V2TIM_ELEM_TYPE_LOCATION = 7,
            V2TIM_ELEM_TYPE_FACE = 8, V2TIM_ELEM_TYPE_GROUP_TIPS = 9, V2TIM_ELEM_TYPE_MERGER = 10;
    public static final int V2TIM_MSG_STATUS_SENDING = 1, V2TIM_MSG_STATUS_SEND_SUCC = 2, V2TIM_MSG_STATUS_SEND_FAIL = 3,
            V2TIM_MSG_STATUS_HAS_DELETED = 4, V2TIM_MSG_STATUS_LOCAL_IMPORTED = 5, V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;
    public static final int V2TIM_PRIORITY_DEFAULT = 0, V2TIM_PRIORITY_HIGH = 1, V2TIM_PRIORITY_NORMAL = 2, V2TIM_PRIORITY_LOW = 3;

    final String msgID = IMServer.newId("msg");
    String sender, receiver, groupID, cloudCustomData, localCustomData;
    long timestamp, seq; int status = V2TIM_MSG_STATUS_SENDING, priority, localCustomInt;
    boolean excludedFromUnread, excludedFromLast, revoked;
    V2TIMElem elem;
    final Set<String> audience = new HashSet<>();

    V2TIMMessage() {}
    V2TIMMessage(V2TIMElem elem) { this.elem = elem; }

    V2TIMMessage live() { V2TIMMessage m = IMServer.message(msgID); return m == null ? this : m; }

    public String getMsgID() { return msgID; }
    public String getSender() { return live().sender; }
    public String getUserID() { V2TIMMessage m = live(); return m.groupID != null ? null : isSelf() ? m.receiver : m.sender; }
    public String getGroupID() { return live().groupID; }
    public String getNickName() { V2TIMUserFullInfo u = IMServer.profile(getSender()); return u == null ? null : u.nickName; }
    public String getFaceUrl() { V2TIMUserFullInfo u = IMServer.profile(getSender()); return u == null ? null : u.faceUrl; }
    public String getFriendRemark() { return IMServer.remarkOf(getSender()); }
    /**
     * Always null in this stub, unlike the SDK, which gives the sender's group name card on group
     * messages.
     */
    public String getNameCard() { return null; }
    public long getTimestamp() { V2TIMMessage m = live(); return m.timestamp == 0 ? System.currentTimeMillis() / 1000 : m.timestamp; }
    public long getSeq() { return live().seq; }
    /**
     * Derived here from the id's hash, masked to an unsigned 32-bit value (a hash of -1 gives
     * 4294967295), while the SDK uses a random number drawn for the message.
     */
    public long getRandom() { return msgID.hashCode() & 0xffffffffL; }
    public int getPriority() { return priority; }
    public boolean isSelf() { String s = getSender(); return s == null || s.equals(IMServer.loginUser); }
    public boolean isRead() { return IMServer.isRead(live()); }
    public boolean isPeerRead() { return IMServer.isPeerRead(live()); }
    public int getStatus() { return IMServer.statusFor(live()); }
    public int getElemType() { return elem == null ? V2TIM_ELEM_TYPE_NONE : elem.elemType(); }
    private <T> T first(Class<T> c) { return c.isInstance(elem) ? c.cast(elem) : null; }
    public V2TIMTextElem getTextElem() { return first(V2TIMTextElem.class); }
    public V2TIMCustomElem getCustomElem() { return first(V2TIMCustomElem.class); }
    public V2TIMImageElem getImageElem() { return first(V2TIMImageElem.class); }
    public V2TIMSoundElem getSoundElem() { return first(V2TIMSoundElem.class); }
    public V2TIMVideoElem getVideoElem() { return first(V2TIMVideoElem.class); }
    public V2TIMFileElem getFileElem() { return first(V2TIMFileElem.class); }
    public V2TIMLocationElem getLocationElem() { return first(V2TIMLocationElem.class); }
    public V2TIMFaceElem getFaceElem() { return first(V2TIMFaceElem.class); }
    public V2TIMMergerElem getMergerElem() { return first(V2TIMMergerElem.class); }
    public V2TIMGroupTipsElem getGroupTipsElem() { return first(V2TIMGroupTipsElem.class); }
    /**
     * Always a new empty list in this stub, whereas the SDK returns the users a group message
     * @-mentions.
     */
    public List<String> getGroupAtUserList() { return new ArrayList<>(); }
    public void setExcludedFromUnreadCount(boolean b) { excludedFromUnread = b; }
    public boolean isExcludedFromUnreadCount() { return excludedFromUnread; }
    public void setExcludedFromLastMessage(boolean b) { excludedFromLast = b; }
    public boolean isExcludedFromLastMessage() { return excludedFromLast; }
    public void setCloudCustomData(String d) { cloudCustomData = d; }
    public String getCloudCustomData() { return live().cloudCustomData; }
    public void setLocalCustomData(String d) { localCustomData = d; V2TIMMessage m = live(); if (m != this) m.localCustomData = d; }
    public String getLocalCustomData() { return live().localCustomData; }
    public void setLocalCustomInt(int v) { localCustomInt = v; V2TIMMessage m = live(); if (m != this) m.localCustomInt = v; }
    public int getLocalCustomInt() { return live().localCustomInt; }
    /**
     * Always a fresh empty object here, unlike the SDK, which returns the offline push info the
     * message was sent with.
     */
    public V2TIMOfflinePushInfo getOfflinePushInfo() { return new V2TIMOfflinePushInfo(); }

    @Override public boolean equals(Object o) { return o instanceof V2TIMMessage && ((V2TIMMessage) o).msgID.equals(msgID); }
    @Override public int hashCode() { return msgID.hashCode(); }
}
