/*
 * Lets the user pick a conversation partner for sharing a feature, and sends the share message
 * itself. initUI loads the contact list. Row 0 opens the group list, and any other row goes to
 * chooseContactToSendSharedFeature, with this fragment's arguments passed along. sendSharedFeature
 * builds a feature-share message and attaches offline push data. It sends the message through the
 * V2TIM message manager. On success it opens the chat for that conversation, and on failure it
 * shows a toast and hides the chat panel; in both cases it closes this fragment. The host activity
 * is cast to WorkActivity throughout, so the fragment only works inside that activity.
 */
package com.telbetro.UserInterfacev1.fragment.message;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.telbetro.Struct.message.FriendUser;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.WorkActivity;
import com.telbetro.UserInterfacev1.utils.UseRecordUtils;
import com.telbetro.UserInterfacev1.view.message.ContactListView;
import com.telbetro.network.Task;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageBean;
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageContainerBean;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

/**
 * 选择联系人
 */
public class ChooseContactFragment extends MessageFragment implements ConversationListLayout.OnItemClickListener{

    /**
     * Returned by getFragmentName to identify this fragment.
     */
    public static final String NAME = "chooseContact";

    /**
     * Builds the message from the feature string and sends it to the conversation given. Group and
     * one-to-one targets differ in sender, routing and unread handling.
     */
    public void sendSharedFeature(ConversationInfo conversationInfo, String feature){
        MessageInfo mMessageInfo  = MessageInfoUtil.buildFeatureShareMessage(feature);
        // The share is recorded before the message is checked, so it is counted even when the
        // method returns without sending.
        UseRecordUtils.getInstance().shareFeature();
        // Returns early when no message could be built or its status equals 1.
        if (mMessageInfo == null || mMessageInfo.getStatus()  == 1) {
            return;
        }
        mMessageInfo.setSelf(true);
        mMessageInfo.setRead(true);
        boolean isGroup = conversationInfo.isGroup();
        if (isGroup) {
            mMessageInfo.setGroup(true);
            // In a group chat the sender is the logged-in user.
            mMessageInfo.setFromUserId(V2TIMManager.getInstance().getLoginUser());
        }
        OfflineMessageContainerBean containerBean = new OfflineMessageContainerBean();
        OfflineMessageBean entity = new OfflineMessageBean();
        // The offline push entity carries the message extra as text, the conversation title as
        // nickname, and the configured user face URL.
        entity.content = mMessageInfo.getExtra().toString();
        entity.sender = mMessageInfo.getFromUserId();
        entity.nickname = conversationInfo.getTitle();
        entity.faceUrl = TUIKitConfigs.getConfigs().getGeneralConfig().getUserFaceUrl();
        containerBean.entity = entity;
        String conversationId = "";
        String groupType = "";
        // Both branches use the conversation id. A group also records its group type, marks the
        // entity as group chat, and replaces the entity sender with the group id.
        if (isGroup) {
            conversationId = conversationInfo.getId();
            groupType = conversationInfo.getGroupType();
            entity.chatType = V2TIMConversation.V2TIM_GROUP;
            entity.sender = conversationId;
        } else {
            conversationId = conversationInfo.getId();
        }

        V2TIMOfflinePushInfo offlinePushInfo = new V2TIMOfflinePushInfo();
        // The container bean is serialized to JSON and stored as bytes in the push extension
        // field.
        offlinePushInfo.setExt(new Gson().toJson(containerBean).getBytes());
        offlinePushInfo.setAndroidOPPOChannelID("tuikit");
        V2TIMMessage imMessage = mMessageInfo.getTimMessage();
        // One-to-one messages always take the configured unread-count exclusion. Group messages go
        // through the group-type test below.
        if(!isGroup){
            imMessage.setExcludedFromUnreadCount(TUIKitConfigs.getConfigs().getGeneralConfig().isExcludedFromUnreadCount());
        } else if(!TextUtils.isEmpty(groupType) && (!groupType.equals(V2TIMManager.GROUP_TYPE_CHATROOM) || !groupType.equals(V2TIMManager.GROUP_TYPE_MEETING))){
            imMessage.setExcludedFromUnreadCount(TUIKitConfigs.getConfigs().getGeneralConfig().isExcludedFromUnreadCount());
        }

        imMessage.setExcludedFromLastMessage(TUIKitConfigs.getConfigs().getGeneralConfig().isExcludedFromLastMessage());

        String finalConversationId = conversationId;
        // Only one target is non-null: the receiver user id for one-to-one, or the group id for a
        // group. The sendMessage call also passes a priority of 0 and false.
        V2TIMManager.getMessageManager().sendMessage(imMessage, isGroup ? null : conversationId, isGroup ? finalConversationId : null, 0, false, offlinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }
            @Override
            public void onError(int code, String desc) {
                // The error code and description are joined with no separator before the fixed
                // text. The fragment closes and the chat panel is hidden, so the user must start
                // the share again.
                ToastUtil.toastShortMessage( code + desc + "小班共享失败，请重试");
                finish();
                ((WorkActivity) activity).getWorkChatViewModel().hide();
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                // Builds the ChatInfo from the same conversation. The group type is an empty
                // string for one-to-one chats, and the draft is carried over.
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(conversationInfo.isGroup()?V2TIMConversation.V2TIM_GROUP:V2TIMConversation.V2TIM_C2C);
                chatInfo.setGroupType(conversationInfo.isGroup()?conversationInfo.getGroupType():"");
                chatInfo.setId(conversationInfo.getId());
                chatInfo.setChatName(conversationInfo.getTitle());
                chatInfo.setDraft(conversationInfo.getDraft());
                ((WorkActivity) activity).getWorkChatViewModel().changeToChatFragment(chatInfo);
                finish();
            }
        });
    }

    @BindView(R.id.contact_list)
    ContactListView contactListView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.fragment_mail_list);
    }

    @Override
    protected void initUI() {
        contactListView.loadDataSource(6);
        contactListView.setOnItemClickListener((position, contactBean) -> {
            // Position 0 is treated as the group-list entry. Any other position is a contact to
            // share with, and both paths forward this fragment's arguments.
            if(position == 0 ){
                ((WorkActivity) activity).getWorkChatViewModel().changeToGroupListFragment(getArguments());
            }else {
                ((WorkActivity) activity).getWorkChatViewModel().chooseContactToSendSharedFeature(contactBean, getArguments());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is handled here. An empty grantResults array, as from a cancelled
        // request, counts as a denial and shows the toast.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ((WorkActivity) activity).getWorkChatViewModel().changeToAddNewFriendListFragment();
            } else {
                Toast.makeText(activity, "您拒绝了读取通讯录的权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.back_layout)
    public void clickBack() {
        finish();
    }

    @Override
    protected void onNetworkSuccess(Task task, Object result) {
        super.onNetworkSuccess(task, result);
        // Only friend-detail responses are handled here. The result is cast to FriendUser and
        // opens the friend info screen.
        if("GET_FRIEND_USER_DETAIL".equals(task.getServiceTag())){
            FriendUser friendUser = (FriendUser) result;
            ((WorkActivity) activity).getWorkChatViewModel().changeToFriendInfoFragment(friendUser);
        }
    }

    @Override
    protected void onNetworkError(Task task, Throwable e) {
        super.onNetworkError(task, e);
        // For the same service tag, the exception message is shown to the user.
        if("GET_FRIEND_USER_DETAIL".equals(task.getServiceTag())){
            ToastMessage(e.getMessage());
        }
    }

    @Override
    public void onItemClick(View view, int position, ConversationInfo messageInfo) {

    }

    @Override
    public String getFragmentName() {
        return NAME;
    }


}
