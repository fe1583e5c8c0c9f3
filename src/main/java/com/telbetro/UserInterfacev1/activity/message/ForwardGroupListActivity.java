/*
 * Lists groups to forward messages to. Tapping a group closes any open ChatActivity and opens a
 * new one for that group, handing on the mode, message list and photo extras this screen received,
 * and then this screen finishes. The extras are read once in init, while the list is loaded again
 * on every resume.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.content.Intent;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.message.ContactListView;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForwardGroupListActivity extends BaseActivity {
    private static final String TAG = ForwardGroupListActivity.class.getSimpleName();

    @BindView(R.id.contact_list)
    ContactListView mListView;

    private int forwardMode;
    ArrayList<String> photoList = new ArrayList<>();
    List<MessageInfo> messageInfoList;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_group_list);
        ButterKnife.bind(this);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after setContentView, so the group list is
        // fetched again each time the user comes back to this screen.
        loadDataSource();
    }

    private void init() {
        // A missing "mode" extra falls back to 0, one-by-one forwarding.
        forwardMode = getIntent().getIntExtra("mode", 0);
        photoList = getIntent().getStringArrayListExtra("photo");
        // An unchecked cast of the serialized list from ForwardActivity; it is null when the extra
        // is absent and is passed on unchanged.
        messageInfoList = (List<MessageInfo>) getIntent().getSerializableExtra("msgList");
        mListView.setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean groupInfo) {
                ActivityUtils.finishActivity(ChatActivity.class);
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
                chatInfo.setGroupType(groupInfo.getGroupType());
                // The chat name falls back from remark to nickname to group id. For example, no
                // remark and the nickname "Team" give "Team"; if both are empty, the id is used.
                String chatName = groupInfo.getId();
                if (!TextUtils.isEmpty(groupInfo.getRemark())) {
                    chatName = groupInfo.getRemark();
                } else if (!TextUtils.isEmpty(groupInfo.getNickname())) {
                    chatName = groupInfo.getNickname();
                }
                chatInfo.setChatName(chatName);
                chatInfo.setId(groupInfo.getId());
                Intent intent = new Intent(ForwardGroupListActivity.this, ChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                intent.putExtra("mode", forwardMode);
                intent.putExtra("msgList", (Serializable) messageInfoList);
                intent.putExtra("photo", photoList);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    public void loadDataSource() {
        // 群组列表
        mListView.loadDataSource(3);
    }

    @OnClick(R.id.back_layout)
    public void clickBack(){
        finish();
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }
}
