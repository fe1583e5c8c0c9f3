// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class V2TIMMessageManager {
    V2TIMMessageManager() {}

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener l) { if (l != null && !IMServer.msgListeners.contains(l)) IMServer.msgListeners.add(l); }
    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener l) { IMServer.msgListeners.remove(l); }

    public V2TIMMessage createTextMessage(String text) { V2TIMTextElem e = new V2TIMTextElem(); e.text = text; return new V2TIMMessage(e); }
    public V2TIMMessage createCustomMessage(byte[] data) { return createCustomMessage(data, null, null); }
    public V2TIMMessage createCustomMessage(byte[] data, String description, String extension) {
        V2TIMCustomElem e = new V2TIMCustomElem(); e.data = data; e.description = description; e.extension = extension;
        return new V2TIMMessage(e);
    }
    public V2TIMMessage createImageMessage(String imagePath) { return new V2TIMMessage(new V2TIMImageElem(imagePath)); }
    public V2TIMMessage createSoundMessage(String soundPath, int duration) { return new V2TIMMessage(new V2TIMSoundElem(soundPath, duration)); }
    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        return new V2TIMMessage(new V2TIMVideoElem(videoFilePath, type, duration, snapshotPath));
    }
    public V2TIMMessage createFileMessage(String filePath, String fileName) { return new V2TIMMessage(new V2TIMFileElem(filePath, fileName)); }
    public V2TIMMessage createLocationMessage(String desc, double longitude, double latitude) {
        V2TIMLocationElem e = new V2TIMLocationElem(); e.desc = desc; e.longitude = longitude; e.latitude = latitude;
        return new V2TIMMessage(e);
    }
    public V2TIMMessage createFaceMessage(int index, byte[] data) { V2TIMFaceElem e = new V2TIMFaceElem(); e.index = index; e.data = data; return new V2TIMMessage(e); }
    /**
     * The compatibleText argument is ignored in this stub, while the SDK shows it on clients that
     * cannot display merged messages.
     */
    public V2TIMMessage createMergerMessage(List<V2TIMMessage> messageList, String title, List<String> abstractList, String compatibleText) {
        if (messageList == null || messageList.isEmpty()) return null;
        V2TIMMergerElem e = new V2TIMMergerElem();
        e.title = title;
        if (abstractList != null) e.abstractList = new ArrayList<>(abstractList);
        for (V2TIMMessage m : messageList) e.messages.add(m.live());
        return new V2TIMMessage(e);
    }
    /** A new message with the same content (elements are immutable once sent, so they are shared). */
    public V2TIMMessage createForwardMessage(V2TIMMessage message) {
        if (message == null) return null;
        V2TIMMessage m = new V2TIMMessage(message.live().elem);
        m.cloudCustomData = message.getCloudCustomData();
        return m;
    }

    /**
     * The offlinePushInfo argument is ignored here, so no offline push is configured, unlike the
     * SDK, which uses it for the push notification of receivers who are offline.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        if (message != null) message.priority = priority;
        return IMServer.send(message, IMServer.me(), receiver, groupID, onlineUserOnly, callback);
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("c2c_" + userID, count, lastMsg, true, callback);
    }
    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("group_" + groupID, count, lastMsg, true, callback);
    }
    /** Older types return newest first; newer types return oldest first. */
    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String key = option.groupID != null ? "group_" + option.groupID : "c2c_" + option.userID;
        boolean older = option.getType == V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG || option.getType == V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG;
        history(key, option.count, option.lastMsg, older, callback);
    }
    private void history(String key, int count, V2TIMMessage last, boolean older, V2TIMValueCallback<List<V2TIMMessage>> cb) {
        if (IMServer.me() == null) { IMServer.fail(cb, IMServer.ERR_NOT_LOGIN, "not logged in"); return; }
        IMServer.ok(cb, IMServer.history(IMServer.me(), key, count, last, older));
    }

    public void revokeMessage(V2TIMMessage msg, V2TIMCallback callback) { IMServer.revoke(msg, callback); }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) { read("c2c_" + userID, callback); }
    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) { read("group_" + groupID, callback); }
    private void read(String key, V2TIMCallback cb) {
        if (IMServer.me() == null) { IMServer.fail(cb, IMServer.ERR_NOT_LOGIN, "not logged in"); return; }
        IMServer.markRead(IMServer.me(), key);
        IMServer.ok(cb);
    }

    /**
     * Takes the same path as deleteMessages in this stub, whereas the SDK removes only the local
     * copy here and also deletes from the cloud in deleteMessages.
     */
    public void deleteMessageFromLocalStorage(V2TIMMessage msg, V2TIMCallback callback) { deleteMessages(Collections.singletonList(msg), callback); }
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        if (IMServer.me() == null) { IMServer.fail(callback, IMServer.ERR_NOT_LOGIN, "not logged in"); return; }
        IMServer.delete(IMServer.me(), messages);
        IMServer.ok(callback);
    }
    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) { clear("c2c_" + userID, callback); }
    public void clearGroupHistoryMessage(String groupID, V2TIMCallback callback) { clear("group_" + groupID, callback); }
    private void clear(String key, V2TIMCallback cb) {
        if (IMServer.me() == null) { IMServer.fail(cb, IMServer.ERR_NOT_LOGIN, "not logged in"); return; }
        IMServer.hide(IMServer.me(), key, false);
        IMServer.ok(cb);
    }
}
