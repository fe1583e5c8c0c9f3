/*
 * Lets the user pick contacts and create a work group chat with them. The member list starts with
 * the logged-in user. Selecting a contact appends a member, and deselecting removes every entry
 * with that account. After each change the confirm button is restyled and armed or disarmed.
 * createGroupChat sends the members to GroupChatManagerKit. On success it opens the new group's
 * chat through the WorkActivity chat view model and closes this fragment.
 */
package com.telbetro.UserInterfacev1.fragment.message;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.WorkActivity;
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

public class ChooseFriendFragment extends MessageFragment {

    public static final String NAME = "chooseFriend";

    @Override
    protected void setContentView() {
        setContentView(R.layout.fragment_choose_friend);
    }

    @BindView(R.id.group_create_member_list)
    ContactListView mContactListView;

    @BindView(R.id.sure_text)
    TextView sureText;

    /**
     * Starts with the logged-in user at index 0, added in initUI. Selected contacts are appended
     * after it.
     */
    private ArrayList<GroupMemberInfo> mMembers = new ArrayList<>();
    /**
     * Set when a create request starts and cleared only on error. It blocks repeat taps while a
     * request is pending and after it succeeds.
     */
    private boolean mCreating;

    @Override
    protected void initUI() {
        // 自己的 user id 默认是群成员
        GroupMemberInfo info = new GroupMemberInfo();
        info.setAccount(V2TIMManager.getInstance().getLoginUser());
        mMembers.add(0, info);

        mContactListView.loadDataSource(1);
        mContactListView.setOnSelectChangeListener((contact, isSelected) -> {
            if (isSelected) {
                GroupMemberInfo group = new GroupMemberInfo();
                group.setAccount(contact.getId());
                mMembers.add(group);
            } else {
                // Iterates backwards so removing an entry does not skip the next one. All matches
                // are removed, including duplicates.
                for (int i = mMembers.size()-1; i >= 0 ; i--) {
                    if (mMembers.get(i).getAccount().equals(contact.getId())) {
                        mMembers.remove(i);
                    }
                }

            }
            changeSureButton();

        });
    }

    private void changeSureButton() {
        // A size of 1 means only the user is in the list. The button is greyed out and its
        // listener removed, so a group needs at least one picked contact.
        if (mMembers.size() <= 1) { // 自己至少是群成员，群最少两人
            sureText.setBackgroundResource(R.drawable.shape_num_button_press);
            sureText.setText("完成");
            sureText.setOnClickListener(null);
        } else{
            sureText.setBackgroundResource(R.drawable.shape_blue_button);
            // The count excludes the user: three members show 完成(2).
            sureText.setText("完成("+(mMembers.size() - 1)+")");
            sureText.setOnClickListener(view -> createGroupChat());
        }
    }

    private void createGroupChat() {
        if(mCreating) return;
        final GroupInfo groupInfo = new GroupInfo();
        groupInfo.setChatName("群聊");
        groupInfo.setGroupName("群聊");
        groupInfo.setMemberDetails(mMembers);
        groupInfo.setGroupType(V2TIMManager.GROUP_TYPE_WORK);
        // Any user may join the created group without approval.
        groupInfo.setJoinType(com.tencent.imsdk.group.GroupInfo.GROUP_ADD_OPTION_ALLOW_ANY);
        mCreating = true;
        GroupChatManagerKit.createGroupChat(groupInfo, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
               ChatInfo info = new ChatInfo();
               info.setType(V2TIMConversation.V2TIM_GROUP);
               // The callback data's string form is used as the new group id.
               info.setId(data.toString());
               info.setGroupType(groupInfo.getGroupType());
               info.setChatName(groupInfo.getGroupName());
               ((WorkActivity )activity).getWorkChatViewModel().changeToChatFragment(info);
               finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Cleared so the user can tap again and retry after a failure.
                mCreating = false;
                ToastUtil.toastLongMessage("createGroupChat fail:" + errCode + "=" + errMsg);
            }
        }, User.getInstance().getNickName());
    }

    @OnClick(R.id.back_layout)
    public void clickBack() {
        finish();
    }

    @Override
    public String getFragmentName() {
        return NAME;
    }


}
