// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.message;

import android.net.Uri;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.UUID;

/** A message as the kit shows it: type and status codes of TUIKit plus the project's custom types. */
public class MessageInfo implements java.io.Serializable {
    public static final int MSG_TYPE_MIME = 0x1, MSG_TYPE_TEXT = 0x00, MSG_TYPE_IMAGE = 0x20, MSG_TYPE_VIDEO = 0x30,
            MSG_TYPE_AUDIO = 0x40, MSG_TYPE_FILE = 0x50, MSG_TYPE_LOCATION = 0x60, MSG_TYPE_CUSTOM_FACE = 0x70,
            MSG_TYPE_CUSTOM = 0x80, MSG_TYPE_MERGE = 0x81, MSG_TYPE_TIPS = 0x100, MSG_TYPE_GROUP_CREATE = 0x101,
            MSG_TYPE_GROUP_DELETE = 0x102, MSG_TYPE_GROUP_JOIN = 0x103, MSG_TYPE_GROUP_QUITE = 0x104, MSG_TYPE_GROUP_KICK = 0x105,
            MSG_TYPE_GROUP_MODIFY_NAME = 0x106, MSG_TYPE_GROUP_MODIFY_NOTICE = 0x107;
    /** The project's custom types: shared feature / layer / track files, and call records (515 video, 516 voice). */
    public static final int MSG_TYPE_FEATURE_SHARE = 0x200, MSG_TYPE_LAYER_SHARE = 0x201, MSG_TYPE_TRACK_SHARE = 0x202,
            MSG_TYPE_VIDEO_CALL = 0x203, MSG_TYPE_AUDIO_CALL = 0x204;
    public static final int MSG_STATUS_NORMAL = 0, MSG_STATUS_SENDING = 1, MSG_STATUS_SEND_SUCCESS = 2, MSG_STATUS_SEND_FAIL = 3,
            MSG_STATUS_DOWNLOADING = 4, MSG_STATUS_UN_DOWNLOAD = 5, MSG_STATUS_DOWNLOADED = 6, MSG_STATUS_REVOKE = 275,
            MSG_STATUS_DELETE = 274;

    private String id = UUID.randomUUID().toString(), fromUser, fromUserName, dataPath;
    private int msgType, status = MSG_STATUS_NORMAL, imgWidth, imgHeight, downloadStatus;
    private boolean self, read, group, peerRead;
    private long msgTime;
    private Object extra;
    private transient Uri dataUri;
    private V2TIMMessage timMessage;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getFromUser() { return fromUser; }
    public void setFromUser(String u) { fromUser = u; }
    public String getFromUserId() { return fromUser; }
    public void setFromUserId(String u) { fromUser = u; }
    public String getFromUserName() { return fromUserName; }
    public void setFromUserName(String n) { fromUserName = n; }
    public int getMsgType() { return msgType; }
    public void setMsgType(int t) { msgType = t; }
    public int getStatus() { return status; }
    public void setStatus(int s) { status = s; }
    public boolean isSelf() { return self; }
    public void setSelf(boolean b) { self = b; }
    public boolean isRead() { return read; }
    public void setRead(boolean b) { read = b; }
    public boolean isGroup() { return group; }
    public void setGroup(boolean b) { group = b; }
    public boolean isPeerRead() { return peerRead; }
    public void setPeerRead(boolean b) { peerRead = b; }
    public long getMsgTime() { return msgTime; }
    public void setMsgTime(long t) { msgTime = t; }
    public Object getExtra() { return extra; }
    public void setExtra(Object e) { extra = e; }
    public String getDataPath() { return dataPath; }
    public void setDataPath(String p) { dataPath = p; }
    public Uri getDataUri() { return dataUri != null ? dataUri : dataPath == null ? null : Uri.fromFile(new java.io.File(dataPath)); }
    public void setDataUri(Uri u) { dataUri = u; }
    public int getImgWidth() { return imgWidth; }
    public void setImgWidth(int w) { imgWidth = w; }
    public int getImgHeight() { return imgHeight; }
    public void setImgHeight(int h) { imgHeight = h; }
    public int getDownloadStatus() { return downloadStatus; }
    public void setDownloadStatus(int s) { downloadStatus = s; }
    public V2TIMMessage getTimMessage() { return timMessage; }
    public void setTimMessage(V2TIMMessage m) { timMessage = m; }
    public int getCustomInt() { return timMessage == null ? 0 : timMessage.getLocalCustomInt(); }
    public void setCustomInt(int v) { if (timMessage != null) timMessage.setLocalCustomInt(v); }
    public boolean checkEquals(String msgID) { return msgID != null && timMessage != null && msgID.equals(timMessage.getMsgID()); }
    /** Deletes the message for the current user. */
    public boolean remove() { if (timMessage != null) V2TIMManager.getMessageManager().deleteMessages(java.util.Collections.singletonList(timMessage), null); return true; }
}
