/*
 * Lists the user's groups and reacts to a tap in one of two ways. If the fragment still has
 * arguments, the tapped contact is handed with them to the view model's shared-feature send, and
 * the arguments are dropped. Otherwise a group ChatInfo is built and the view model switches to
 * the chat screen. The list is loaded in initUI and again on each resume.
 */
package com.telbetro.UserInterfacev1.fragment.message;

import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.WorkActivity;
import com.telbetro.UserInterfacev1.activity.message.GroupListActivity;
import com.telbetro.UserInterfacev1.view.message.ContactListView;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

public class GroupListFragment extends MessageFragment {

    public static final String NAME = "groupList";
    private static final String TAG = GroupListActivity.class.getSimpleName();
    @BindView(R.id.contact_list)
    ContactListView mListView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.fragment_group_list);
    }

    @Override
    public void resume() {
        loadDataSource();
    }

    @Override
    protected void initUI() {
        mListView.setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean contact) {
                // 分享特征码
                if (getArguments() != null) {
                    ((WorkActivity) activity).getWorkChatViewModel().chooseContactToSendSharedFeature(contact, getArguments());
                    // Clearing the arguments makes later taps open chats instead of sharing again.
                    setArguments(null);
                } else {
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(2);
                    chatInfo.setGroupType(contact.getGroupType());
                    // The display name falls back from remark to nickname to the id, so a contact
                    // with no remark and the nickname "Ops" gives "Ops".
                    String chatName = contact.getId();
                    if (!TextUtils.isEmpty(contact.getRemark())) {
                        chatName = contact.getRemark();
                    } else if (!TextUtils.isEmpty(contact.getNickname())) {
                        chatName = contact.getNickname();
                    }
                    chatInfo.setChatName(chatName);
                    chatInfo.setId(contact.getId());
                    ((WorkActivity) activity).getWorkChatViewModel().changeToChatFragment(chatInfo);
                }
            }
        });
        // Loads the list once the click listener is in place.
        resume();
    }

    @Override
    public String getFragmentName() {
        return NAME;
    }

    /**
     * 加载数据
     */
    public void loadDataSource() {
        // 3: load the group list
        mListView.loadDataSource(3);
    }

    @OnClick(R.id.back_layout)
    public void clickBack(){
        finish();
    }
}
