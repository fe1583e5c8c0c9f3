/*
 * Builds a new work group chat from friends the user ticks in a contact list, then opens it.
 * mMembers begins with the logged-in user at index 0. Each tick appends an entry and each untick
 * removes entries by account. changeSureButton enables the confirm button once at least one friend
 * is chosen. Creating sends mMembers and the user's nickname to GroupChatManagerKit; on success it
 * opens ChatActivity for the returned group id and finishes.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.message.ContactListView;
import com.telbetro.authority.user.User;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;

public class ChooseFriendActivity extends BaseActivity {

    @BindView(R.id.group_create_member_list)
    ContactListView mContactListView;
    @BindView(R.id.sure_text)
    TextView sureText;

    /**
     * Index 0 is the current user, and the ticked friends follow in the order they were ticked.
     */
    private ArrayList<GroupMemberInfo> mMembers = new ArrayList<>();

    /**
     * Set while a create request is in flight, so repeated taps do not send a second group; only
     * an error clears it.
     */
    private boolean mCreating;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_choose_friend);
        ButterKnife.bind(this);

        GroupMemberInfo selfInfo = new GroupMemberInfo();
        selfInfo.setAccount(V2TIMManager.getInstance().getLoginUser());
        mMembers.add(0, selfInfo);

        // The argument 1 is passed unchanged to the list view, which decides what it loads.
        mContactListView.loadDataSource(1);
        mContactListView.setOnSelectChangeListener((contact, isSelected) -> {
            if (isSelected) {
                GroupMemberInfo newMember = new GroupMemberInfo();
                newMember.setAccount(contact.getId());
                // Ticking appends a new entry without checking for an existing entry with the same
                // account.
                mMembers.add(newMember);
            } else {
                // Walking from the end lets remove(i) run without skipping the element that shifts
                // into slot i, so every entry with that account is dropped. For example, [self, a,
                // a] with a unticked removes at i=2, then at i=1, leaving [self].
                for (int i = mMembers.size() - 1; i >= 0; i--) {
                    if (mMembers.get(i).getAccount().equals(contact.getId())) {
                        mMembers.remove(i);
                    }
                }
            }
            changeSureButton();
        });
    }

    private void changeSureButton() {
        // Size 1 means only the current user is in the list. The button greys out and loses its
        // listener, so tapping it does nothing.
        if(mMembers.size() <= 1){
            sureText.setBackgroundResource(R.drawable.shape_num_button_press);
            sureText.setText("完成");
            sureText.setOnClickListener(null);
        }else{
            sureText.setBackgroundResource(R.drawable.shape_blue_button);
            // The count leaves out the current user: with two friends ticked, mMembers has 3
            // entries and the label shows 2.
            sureText.setText("完成(" + (mMembers.size() - 1) + ")");
            sureText.setOnClickListener(view -> {
                createGroupChat();
            });
        }
    }

    private void createGroupChat() {
        if (mCreating) {
            return;
        }
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.setChatName("群聊");
        groupInfo.setGroupName("群聊");
        groupInfo.setMemberDetails(mMembers);
        groupInfo.setGroupType(V2TIMManager.GROUP_TYPE_WORK);
        groupInfo.setJoinType(com.tencent.imsdk.group.GroupInfo.GROUP_ADD_OPTION_ALLOW_ANY);
        // Set just before the request, so a tap during the call returns at the check above.
        mCreating = true;
        GroupChatManagerKit.createGroupChat(groupInfo, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
                // The success data is turned into the new group's id by toString.
                chatInfo.setId(data.toString());
                chatInfo.setGroupType(groupInfo.getGroupType());
                chatInfo.setChatName(groupInfo.getGroupName());
                Intent intent = new Intent(ChooseFriendActivity.this, ChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // mCreating stays true here because the screen finishes and is not reused.
                finish();
            }

            @Override
            public void onError(String module, int code, String desc) {
                // Clearing the flag lets the user tap again to retry, with the selected members
                // kept.
                mCreating = false;
                ToastUtil.toastLongMessage("createGroupChat fail:" + code + "=" + desc);
            }
        }, User.getInstance().getNickName());
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }

    @OnClick(R.id.back_layout)
    public void clickBack() {
        finish();
    }
}
