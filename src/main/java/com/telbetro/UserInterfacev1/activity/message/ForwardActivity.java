/*
 * Shows a contact list for choosing where to forward messages. The first row opens
 * ForwardGroupListActivity to pick a group, and any other row opens ChatActivity for a one-to-one
 * chat with that contact. The messages come from a static list that callers fill with
 * setMessageInfoList before starting this screen, and they travel on in the intent along with the
 * mode and photo extras. The forward methods send through the IM SDK in one of two ways: one
 * message at a time on a worker thread, a second apart, or as one merged message with a summary of
 * at most three entries. forwardMessage chooses between them by mode, and both ways attach offline
 * push data built from the current user's nickname and avatar.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.message.ContactListView;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageBean;
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageContainerBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ThreadHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForwardActivity extends BaseActivity {

    @BindView(R.id.contact_list)
    ContactListView contactListView;
    /**
     * These two values are matched against the "mode" extra in forwardMessage; any other value
     * makes forwardMessage send nothing.
     */
    public static final int FORWARD_MODE_ONE_BY_ONE = 0;
    public static final int FORWARD_MODE_MERGE = 1;

    /**
     * When the intent has no "mode" extra this becomes 0, which is FORWARD_MODE_ONE_BY_ONE.
     */
    private int forwardMode;
    /**
     * setContentView replaces this with the intent's "photo" extra, which is null when the extra
     * is absent; it is handed on as it is.
     */
    ArrayList<String> photoList = new ArrayList<>();

    /**
     * Static, so every instance shares it and it outlives the activity. It is set through
     * setMessageInfoList before launch and is never cleared here.
     */
    private static List<MessageInfo> messageInfoList;

    public ForwardActivity() {
    }

    public static void setMessageInfoList(List<MessageInfo> list) {
        // Stores the caller's list reference itself, so changes the caller makes later show up in
        // what gets forwarded.
        messageInfoList = list;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_forward_layout);
        ButterKnife.bind(this);
        forwardMode = getIntent().getIntExtra("mode", 0);
        photoList = getIntent().getStringArrayListExtra("photo");
        initUI();

    }

    private void initUI() {
        contactListView.loadDataSource(6);

        contactListView.setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, ContactItemBean contact) {
                // Row 0 opens the group picker, which receives the same mode, message list and
                // photos and passes them on to ChatActivity itself.
                if (pos == 0){
                    Intent intent = new Intent(ForwardActivity.this, ForwardGroupListActivity.class);
                    intent.putExtra("mode", forwardMode);
                    // The cast only succeeds when the list given to setMessageInfoList is
                    // Serializable, as an ArrayList is; a null list goes through as null.
                    intent.putExtra("msgList", (Serializable) messageInfoList);
                    intent.putExtra("photo", photoList);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else {
                    // ActivityUtils.finishActivity closes every open ChatActivity first, so the
                    // chat opened next replaces any earlier one instead of stacking on it.
                    ActivityUtils.finishActivity(ChatActivity.class);
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(V2TIMConversation.V2TIM_C2C);
                    chatInfo.setId(contact.getId());
                    chatInfo.setChatName(contact.getNickname());
                    Intent intent = new Intent(ForwardActivity.this, ChatActivity.class);
                    intent.putExtra("chatInfo", chatInfo);
                    intent.putExtra("mode", forwardMode);
                    intent.putExtra("msgList", (Serializable) messageInfoList);
                    intent.putExtra("photo", photoList);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // This screen closes after a contact is chosen, but stays open behind the
                    // group picker so Back from there returns here.
                    finish();
                }


            }
        });

    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. An empty result array, as for a cancelled request,
        // counts as a refusal and shows the toast about the denied contacts permission.
        if (requestCode == 1) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "您拒绝了读取通讯录的权限", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @OnClick(R.id.back_layout)
    public void clickBack(){
        finish();
    }

    /**
     * 转发消息
     *
     * @param info    转发消息
     * @param isGroup 转发会话类型
     * @param id      接收方id
     */
    public void forwardMessageInternal(final MessageInfo info, boolean isGroup, String id, @Nullable V2TIMOfflinePushInfo v2TIMOfflinePushInfo, boolean onlineUserOnly, IUIKitCallBack callBack) {
        // A null info returns at once, without sending and without calling callBack.
        if (info == null) {
            return;
        }
        V2TIMMessage msg = info.getTimMessage();
        // The id goes into the user slot for a one-to-one send and into the group slot for a group
        // send, so exactly one receiver is set.
        String msgID = V2TIMManager.getMessageManager().sendMessage(msg, (isGroup ? null : id), (isGroup ? id : null), 0, false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                // These SDK callbacks update the same MessageInfo later, after this method has
                // returned, setting the final status and the server timestamp.
                info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                info.setMsgTime(v2TIMMessage.getTimestamp());

            }

            @Override
            public void onError(int code, String desc) {
                info.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);

            }

            @Override
            public void onProgress(int percent) {

            }
        });
        // sendMessage returns the message id at once, so the info gets its id while delivery is
        // still pending.
        info.setId(msgID);
        // Only message types ordered below MSG_TYPE_TIPS are marked as sending; tip types and
        // higher keep the status they already had.
        if (info.getMsgType() < MessageInfo.MSG_TYPE_TIPS) {
            info.setStatus(MessageInfo.MSG_STATUS_SENDING);
        }

    }

    /**
     * Returns null for a null or empty input; otherwise it returns the SDK messages in the same
     * order as the input.
     */
    private List<V2TIMMessage> MessgeInfo2TIMMessage(List<MessageInfo> messageInfos){
        if (messageInfos == null || messageInfos.isEmpty()){
            return null;
        }

        List<V2TIMMessage> messages = new ArrayList<>();
        for (int i = 0; i < messageInfos.size(); i++){
            messages.add(messageInfos.get(i).getTimMessage());
        }
        return messages;
    }

    public void forwardMessageMerge(ContactItemBean contact, final List<MessageInfo> msgInfos, boolean isGroup, final String id, final String offlineTitle, boolean selfConversation, boolean onlineUserOnly, IUIKitCallBack callBack) {
        if (msgInfos == null || msgInfos.isEmpty()) {
            return;
        }

        // With no application context the method returns before building anything, because the
        // summary strings need it.
        Context context = TUIKit.getAppContext();
        if (context == null) {
            return;
        }

        List<String> summaryList = new ArrayList<>();
        //取前三条摘要
        for (int i = 0; i < msgInfos.size() && i < 3; ++i) {
            V2TIMMessage v2TIMMessage = msgInfos.get(i).getTimMessage();
            int elemType = v2TIMMessage.getElemType();
            // getSender gives the sender's user ID, and that ID is what appears before the colon
            // in each summary line.
            String senderName = v2TIMMessage.getSender();
            // Group tips and element types not listed add no line. For example, a text "hi" from
            // u1, then a tip, then an image from u2 give two lines: "u1:hi" and u2 followed by the
            // picture_extra string.
            if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                summaryList.add(senderName + ":" + v2TIMMessage.getCustomElem().getDescription());
            } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS) {
            } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                summaryList.add(senderName + ":" + v2TIMMessage.getTextElem().getText());
            } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_FACE) {
                summaryList.add(senderName + ":" + context.getString(R.string.custom_emoji));
            } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) {
                summaryList.add(senderName + ":" + context.getString(R.string.audio_extra));
            } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                summaryList.add(senderName + ":" + context.getString(R.string.picture_extra));
            } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
                summaryList.add(senderName + ":" + context.getString(R.string.video_extra));
            } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_FILE) {
                summaryList.add(senderName + ":" + context.getString(R.string.file_extra));
            } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_MERGER) {
                summaryList.add(senderName + ":" + context.getString(R.string.forward_extra));
            }
        }

        List<V2TIMMessage> v2TIMMessages = MessgeInfo2TIMMessage(msgInfos);
        // The SDK packs all messages into one, with offlineTitle as its title and the summary
        // lines as its abstract. The forward_compatible_text string is shown by clients that
        // cannot display merged messages.
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createMergerMessage(v2TIMMessages, offlineTitle, summaryList, TUIKit.getAppContext().getString(R.string.forward_compatible_text));
        MessageInfo info = MessageInfoUtil.buildMergeMessage(v2TIMMessage);

        if (selfConversation) {
            // 目标会话是当前会话时不发送
            return;
        } else {
            info.setSelf(true);
            info.setRead(true);
            // The push payload is a container wrapping an entity. The entity holds the message's
            // extra text, the sender id, and the current user's nickname and avatar from TUIKit's
            // general config.
            OfflineMessageContainerBean containerBean = new OfflineMessageContainerBean();
            OfflineMessageBean entity = new OfflineMessageBean();
            entity.content = info.getExtra().toString();
            entity.sender = info.getFromUserId();
            entity.nickname = TUIKitConfigs.getConfigs().getGeneralConfig().getUserNickname();
            entity.faceUrl = TUIKitConfigs.getConfigs().getGeneralConfig().getUserFaceUrl();
            containerBean.entity = entity;
            // For a group the entity's sender becomes the group id and chatType is set to group,
            // so the push names the group instead of the sending user.
            if (isGroup){
                entity.chatType = V2TIMConversation.V2TIM_GROUP;
                entity.sender = id;
            }

            V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
            // The container goes out as JSON bytes in the push's ext field; getBytes uses the
            // platform default charset, which is UTF-8 on Android.
            v2TIMOfflinePushInfo.setExt(new Gson().toJson(containerBean).getBytes());
            v2TIMOfflinePushInfo.setDesc(offlineTitle);
            v2TIMOfflinePushInfo.setAndroidOPPOChannelID("tuikit");
            forwardMessageInternal(info, isGroup, id, v2TIMOfflinePushInfo, onlineUserOnly, callBack);

        }

    }

    public void forwardMessageOneByOne(ContactItemBean contact, final List<MessageInfo> msgInfos, final boolean isGroup, final String id, final String offlineTitle, final boolean selfConversation, final boolean onlineUserOnly, final IUIKitCallBack callBack) {
        if (msgInfos == null || msgInfos.isEmpty()) {
            return;
        }
        // The loop runs on a worker thread and pauses one second after each send, so the messages
        // go out in list order about a second apart; three messages take about three seconds.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < msgInfos.size(); i++) {
                    // Each message is rebuilt from its SDK message, so the original MessageInfo
                    // objects are never sent themselves.
                    MessageInfo info = MessageInfoUtil.buildForwardMessage(msgInfos.get(i).getTimMessage());
                    if (selfConversation) {
                        // 目标会话是当前会话时只等待，不发送
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null result, or one already in sending status, is skipped without the
                        // one-second pause.
                        if (info != null && info.getStatus() != MessageInfo.MSG_STATUS_SENDING) {
                            info.setSelf(true);
                            info.setRead(true);

                            OfflineMessageContainerBean containerBean = new OfflineMessageContainerBean();
                            OfflineMessageBean entity = new OfflineMessageBean();
                            entity.content = info.getExtra().toString();
                            entity.sender = info.getFromUserId();
                            entity.nickname = TUIKitConfigs.getConfigs().getGeneralConfig().getUserNickname();
                            entity.faceUrl = TUIKitConfigs.getConfigs().getGeneralConfig().getUserFaceUrl();
                            containerBean.entity = entity;
                            if (isGroup) {
                                entity.chatType = V2TIMConversation.V2TIM_GROUP;
                                entity.sender = id;
                            }

                            V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
                            v2TIMOfflinePushInfo.setExt(new Gson().toJson(containerBean).getBytes());
                            v2TIMOfflinePushInfo.setDesc(offlineTitle);
                            v2TIMOfflinePushInfo.setAndroidOPPOChannelID("tuikit");

                            forwardMessageInternal(info, isGroup, id, v2TIMOfflinePushInfo, onlineUserOnly, callBack);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                // An interrupt only cuts the pause short; the loop goes on with
                                // the next message.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.setName("ForwardMessageThread");
        // The method returns before any message is sent; all sending happens when
        // ThreadHelper.INST runs the task.
        ThreadHelper.INST.execute(thread);
    }

    public void forwardMessage(ContactItemBean contact, final List<MessageInfo> msgInfos, final boolean isGroup, final String id, final String offlineTitle, int forwardMode, final boolean selfConversation, final boolean onlineUserOnly, final IUIKitCallBack callBack) {
        // Both branches return at their first check when msgInfos is null or empty.
        if (forwardMode == FORWARD_MODE_ONE_BY_ONE) {
            forwardMessageOneByOne(contact, msgInfos, isGroup, id, offlineTitle, selfConversation, onlineUserOnly, callBack);
        } else if (forwardMode == FORWARD_MODE_MERGE) {
            forwardMessageMerge(contact, msgInfos, isGroup, id, offlineTitle, selfConversation, onlineUserOnly, callBack);
        }
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }
}
