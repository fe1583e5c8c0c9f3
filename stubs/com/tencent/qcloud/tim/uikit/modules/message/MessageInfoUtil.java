// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.message;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds messages and turns SDK messages into MessageInfo. The project's shares are custom messages
 * whose data is JSON {"businessID": ...} with the payload file chained as a V2TIMFileElem; a location
 * is a V2TIMLocationElem with a map snapshot V2TIMImageElem chained; call records are custom messages
 * {"businessID":"call","callType":1 voice|2 video,"text":...}.
 */
public class MessageInfoUtil {
    public static final String FEATURE_SHARE = "feature_share", LAYER_SHARE = "layer_share", TRACK_SHARE = "track_share",
            CALL = "call", GROUP_CREATE = "group_create";

    private static MessageInfo wrap(V2TIMMessage m, int type, Object extra) {
        MessageInfo info = new MessageInfo();
        info.setTimMessage(m);
        info.setId(m.getMsgID());
        info.setMsgType(type);
        info.setExtra(extra);
        info.setSelf(true);
        info.setRead(true);
        info.setFromUser(V2TIMManager.getInstance().getLoginUser());
        info.setFromUserName(com.tencent.qcloud.tim.uikit.config.TUIKitConfigs.getConfigs().getGeneralConfig().getUserNickname());
        info.setMsgTime(System.currentTimeMillis() / 1000);
        info.setStatus(MessageInfo.MSG_STATUS_SENDING);
        return info;
    }

    public static MessageInfo buildTextMessage(String text) {
        return wrap(V2TIMManager.getMessageManager().createTextMessage(text), MessageInfo.MSG_TYPE_TEXT, text);
    }

    /** An image from a local path; appPhoto is kept for the callers' signature (no compression here). */
    public static MessageInfo buildImageMessage(String path, boolean appPhoto) {
        MessageInfo info = wrap(V2TIMManager.getMessageManager().createImageMessage(path), MessageInfo.MSG_TYPE_IMAGE, "[图片]");
        info.setDataPath(path);
        return info;
    }

    public static MessageInfo buildAudioMessage(String path, int durationMs) {
        MessageInfo info = wrap(V2TIMManager.getMessageManager().createSoundMessage(path, Math.max(1, durationMs / 1000)), MessageInfo.MSG_TYPE_AUDIO, "[语音]");
        info.setDataPath(path);
        return info;
    }

    public static MessageInfo buildVideoMessage(String snapshotPath, String videoPath, int width, int height, long durationMs) {
        MessageInfo info = wrap(V2TIMManager.getMessageManager().createVideoMessage(videoPath, "mp4", (int) (durationMs / 1000), snapshotPath), MessageInfo.MSG_TYPE_VIDEO, "[视频]");
        info.setDataPath(snapshotPath);
        info.setImgWidth(width);
        info.setImgHeight(height);
        return info;
    }

    public static MessageInfo buildFileMessage(String path) {
        MessageInfo info = wrap(V2TIMManager.getMessageManager().createFileMessage(path, new File(path).getName()), MessageInfo.MSG_TYPE_FILE, "[文件]");
        info.setDataPath(path);
        return info;
    }

    public static MessageInfo buildCustomFaceMessage(int groupId, String faceName) {
        return wrap(V2TIMManager.getMessageManager().createFaceMessage(groupId, faceName.getBytes(StandardCharsets.UTF_8)), MessageInfo.MSG_TYPE_CUSTOM_FACE, "[自定义表情]");
    }

    private static MessageInfo custom(String businessID, String description, String filePath, String fileName, int type) {
        V2TIMMessage m = V2TIMManager.getMessageManager().createCustomMessage(json(businessID, null).getBytes(StandardCharsets.UTF_8), description, null);
        m.getCustomElem().appendElem(new V2TIMFileElem(filePath, fileName));
        MessageInfo info = wrap(m, type, description);
        info.setDataPath(filePath);
        return info;
    }

    /** A shared feature: the geometry text goes out as a file attached to the custom message. */
    public static MessageInfo buildFeatureShareMessage(String featureJson) {
        File f = writeTemp("feature", featureJson);
        return custom(FEATURE_SHARE, "[小班分享]", f.getAbsolutePath(), f.getName(), MessageInfo.MSG_TYPE_FEATURE_SHARE);
    }

    /** A shared track list (JSON text), sent as an attached file like a feature. */
    public static MessageInfo buildTrackShareMessage(String trackJson) {
        File f = writeTemp("track", trackJson);
        return custom(TRACK_SHARE, "[轨迹分享]", f.getAbsolutePath(), f.getName(), MessageInfo.MSG_TYPE_TRACK_SHARE);
    }

    /** A shared layer: the layer database file itself is attached. */
    public static MessageInfo buildLayerShareMessage(String layerPath) {
        return custom(LAYER_SHARE, "[图层分享]", layerPath, new File(layerPath).getName(), MessageInfo.MSG_TYPE_LAYER_SHARE);
    }

    /** A location ("name;address") with a map snapshot image chained after it. */
    public static MessageInfo buildLocationShareMessage(String desc, double longitude, double latitude) {
        V2TIMMessage m = V2TIMManager.getMessageManager().createLocationMessage(desc, longitude, latitude);
        m.getLocationElem().appendElem(new V2TIMImageElem(snapshot()));
        return wrap(m, MessageInfo.MSG_TYPE_LOCATION, "[位置]");
    }

    /** A call record: callType 1 voice (516), 2 video (515); text is shown in the bubble. */
    public static MessageInfo buildCallMessage(int callType, String text) {
        V2TIMMessage m = V2TIMManager.getMessageManager().createCustomMessage(json(CALL, text).replace("}", ",\"callType\":" + callType + "}").getBytes(StandardCharsets.UTF_8), text, null);
        return wrap(m, callType == 1 ? MessageInfo.MSG_TYPE_AUDIO_CALL : MessageInfo.MSG_TYPE_VIDEO_CALL, text);
    }

    public static MessageInfo buildGroupCreatedMessage(String text) {
        V2TIMMessage m = V2TIMManager.getMessageManager().createCustomMessage(json(GROUP_CREATE, text).getBytes(StandardCharsets.UTF_8), text, null);
        return wrap(m, MessageInfo.MSG_TYPE_GROUP_CREATE, text);
    }

    /** Wraps a message made by V2TIMMessageManager.createMergerMessage. */
    public static MessageInfo buildMergeMessage(V2TIMMessage mergedMessage) {
        if (mergedMessage == null) return null;
        return wrap(mergedMessage, MessageInfo.MSG_TYPE_MERGE, "[聊天记录]");
    }

    /** A new message with the content of the given one, ready to send elsewhere. */
    public static MessageInfo buildForwardMessage(V2TIMMessage v2TIMMessage) {
        if (v2TIMMessage == null) return null;
        MessageInfo original = createMessageInfo(v2TIMMessage);
        V2TIMMessage m = V2TIMManager.getMessageManager().createForwardMessage(v2TIMMessage);
        MessageInfo info = wrap(m, original == null ? MessageInfo.MSG_TYPE_TEXT : original.getMsgType(), original == null ? null : original.getExtra());
        if (original != null) info.setDataPath(original.getDataPath());
        return info;
    }

    public static List<MessageInfo> TIMMessages2MessageInfos(List<V2TIMMessage> list, boolean isGroup) {
        List<MessageInfo> r = new ArrayList<>();
        if (list != null) for (V2TIMMessage m : list) { MessageInfo i = createMessageInfo(m); if (i != null) r.add(i); }
        return r;
    }

    /** Returns null for a message deleted by the current user. */
    public static MessageInfo createMessageInfo(V2TIMMessage m) {
        if (m == null || m.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED) return null;
        MessageInfo info = new MessageInfo();
        info.setTimMessage(m);
        info.setId(m.getMsgID());
        info.setSelf(m.isSelf());
        info.setRead(m.isRead());
        info.setPeerRead(m.isPeerRead());
        info.setGroup(m.getGroupID() != null);
        info.setFromUser(m.getSender());
        String name = m.getFriendRemark();
        if (name == null || name.isEmpty()) name = m.getNickName();
        if (name == null || name.isEmpty()) name = m.getSender();
        info.setFromUserName(name);
        info.setMsgTime(m.getTimestamp());
        int status = m.getStatus();
        info.setStatus(status == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL ? MessageInfo.MSG_STATUS_SEND_FAIL
                : status == V2TIMMessage.V2TIM_MSG_STATUS_SENDING ? MessageInfo.MSG_STATUS_SENDING
                : status == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED ? MessageInfo.MSG_STATUS_REVOKE : MessageInfo.MSG_STATUS_SEND_SUCCESS);
        boolean fileLike = false;
        switch (m.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT: info.setMsgType(MessageInfo.MSG_TYPE_TEXT); info.setExtra(m.getTextElem().getText()); break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE: {
                info.setMsgType(MessageInfo.MSG_TYPE_IMAGE); info.setExtra("[图片]");
                V2TIMImageElem e = m.getImageElem();
                if (m.isSelf() && e.getPath() != null && new File(e.getPath()).isFile()) info.setDataPath(e.getPath());
                for (V2TIMImageElem.V2TIMImage i : e.getImageList()) if (i.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) { info.setImgWidth(i.getWidth()); info.setImgHeight(i.getHeight()); }
                break;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND: info.setMsgType(MessageInfo.MSG_TYPE_AUDIO); info.setExtra("[语音]"); info.setDataPath(m.getSoundElem().getPath()); break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO: info.setMsgType(MessageInfo.MSG_TYPE_VIDEO); info.setExtra("[视频]"); info.setDataPath(m.getVideoElem().getSnapshotPath()); break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE: info.setMsgType(MessageInfo.MSG_TYPE_FILE); info.setExtra("[文件]"); fileLike = true; break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION: info.setMsgType(MessageInfo.MSG_TYPE_LOCATION); info.setExtra("[位置]"); break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE: info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM_FACE); info.setExtra("[自定义表情]"); break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_MERGER: info.setMsgType(MessageInfo.MSG_TYPE_MERGE); info.setExtra("[聊天记录]"); break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS: tips(info, m.getGroupTipsElem()); break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM: {
                V2TIMCustomElem e = m.getCustomElem();
                JSONObject o = parse(e.getData());
                String id = o == null ? "" : o.optString("businessID");
                if (FEATURE_SHARE.equals(id)) { info.setMsgType(MessageInfo.MSG_TYPE_FEATURE_SHARE); fileLike = true; }
                else if (LAYER_SHARE.equals(id)) { info.setMsgType(MessageInfo.MSG_TYPE_LAYER_SHARE); fileLike = true; }
                else if (TRACK_SHARE.equals(id)) { info.setMsgType(MessageInfo.MSG_TYPE_TRACK_SHARE); fileLike = true; }
                else if (CALL.equals(id)) info.setMsgType(o.optInt("callType") == 1 ? MessageInfo.MSG_TYPE_AUDIO_CALL : MessageInfo.MSG_TYPE_VIDEO_CALL);
                else if (GROUP_CREATE.equals(id)) info.setMsgType(MessageInfo.MSG_TYPE_GROUP_CREATE);
                else info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
                info.setExtra(o != null && o.has("text") ? o.optString("text") : e.getDescription() != null ? e.getDescription() : "[自定义消息]");
                break;
            }
            default: info.setMsgType(MessageInfo.MSG_TYPE_TEXT); info.setExtra("[不支持的消息]");
        }
        // Every received file, feature, layer or track message that mapped to sent status is
        // marked not downloaded, and the stub never looks for a saved copy. TUIKit's own converter
        // marks a received file whose local copy already exists as downloaded and points the data
        // path at that copy.
        if (fileLike && !m.isSelf() && info.getStatus() == MessageInfo.MSG_STATUS_SEND_SUCCESS) info.setStatus(MessageInfo.MSG_STATUS_UN_DOWNLOAD);
        return info;
    }

    private static void tips(MessageInfo info, V2TIMGroupTipsElem t) {
        String op = name(t.getOpMember());
        StringBuilder who = new StringBuilder();
        for (V2TIMGroupMemberInfo m : t.getMemberList()) { if (who.length() > 0) who.append("，"); who.append(name(m)); }
        switch (t.getType()) {
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN: info.setMsgType(MessageInfo.MSG_TYPE_GROUP_JOIN); info.setExtra("\"" + who + "\"加入群组"); break;
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_INVITE: info.setMsgType(MessageInfo.MSG_TYPE_GROUP_JOIN); info.setExtra("\"" + op + "\"邀请\"" + who + "\"加入群组"); break;
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT: info.setMsgType(MessageInfo.MSG_TYPE_GROUP_QUITE); info.setExtra("\"" + op + "\"退出群组"); break;
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED: info.setMsgType(MessageInfo.MSG_TYPE_GROUP_KICK); info.setExtra("\"" + who + "\"被踢出群组"); break;
            case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE: {
                String name = null;
                for (com.tencent.imsdk.v2.V2TIMGroupChangeInfo c : t.getGroupChangeInfoList())
                    if (c.getType() == com.tencent.imsdk.v2.V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME) name = c.getValue();
                // Any change other than a name is typed here as a notice change and gets one
                // generic text. TUIKit's own converter words notice, owner, avatar and
                // introduction changes separately.
                info.setMsgType(name != null ? MessageInfo.MSG_TYPE_GROUP_MODIFY_NAME : MessageInfo.MSG_TYPE_GROUP_MODIFY_NOTICE);
                info.setExtra(name != null ? "\"" + op + "\"修改群名称为\"" + name + "\"" : "\"" + op + "\"修改了群资料");
                break;
            }
            default: info.setMsgType(MessageInfo.MSG_TYPE_TIPS); info.setExtra("[群提示]");
        }
    }

    private static String name(V2TIMGroupMemberInfo m) {
        if (m == null) return "";
        if (m.getFriendRemark() != null && !m.getFriendRemark().isEmpty()) return m.getFriendRemark();
        if (m.getNickName() != null && !m.getNickName().isEmpty()) return m.getNickName();
        return m.getUserID();
    }

    private static String json(String businessID, String text) {
        try {
            JSONObject o = new JSONObject().put("businessID", businessID);
            if (text != null) o.put("text", text);
            return o.toString();
        } catch (Exception e) { return "{\"businessID\":\"" + businessID + "\"}"; }
    }

    private static JSONObject parse(byte[] data) {
        try { return data == null ? null : new JSONObject(new String(data, StandardCharsets.UTF_8)); } catch (Exception e) { return null; }
    }

    static File cacheDir() {
        Context c = TUIKit.getAppContext();
        File dir = new File(c != null ? c.getCacheDir() : new File(System.getProperty("java.io.tmpdir")), "tuikit");
        dir.mkdirs();
        return dir;
    }

    private static File writeTemp(String prefix, String text) {
        File f = new File(cacheDir(), prefix + "_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 10000) + ".json");
        try (FileOutputStream out = new FileOutputStream(f)) { out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
        return f;
    }

    /** A small blank map snapshot (no map renderer here). */
    private static String snapshot() {
        File f = new File(cacheDir(), "location_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFFE0E0E0);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Throwable ignored) { }
        return f.getAbsolutePath();
    }

}
