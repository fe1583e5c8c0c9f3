/*
 * Lists the user's groups and opens the chat for one of them on tap. The list is loaded in
 * onResume, so it refreshes every time the screen comes back into view. A tap builds a ChatInfo
 * from the tapped entry, passes on two file-path extras this screen was started with, starts
 * ChatActivity, and closes this screen with RESULT_OK.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.content.Intent;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.message.ContactListView;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

/**
 * 群聊列表界面
 */
public class GroupListActivity extends BaseActivity {

    private final static String TAG = "GroupListActivity";
    @BindView(R.id.contact_list)
    ContactListView mListView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_group_list);
        ButterKnife.bind(this);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDataSource();
    }
    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }

    private void init(){
        mListView.setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean contact) {
				//进入聊天界面
            
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(2);
                chatInfo.setGroupType(contact.getGroupType());
                // The display name falls back from remark to nickname to id. With an empty remark
                // and the nickname "Team", the chat is named Team; with both empty, the raw id is
                // used.
                String chatName = contact.getId();
                if (!TextUtils.isEmpty(contact.getRemark())) {
                    chatName = contact.getRemark();
                } else if (!TextUtils.isEmpty(contact.getNickname())) {
                    chatName = contact.getNickname();
                }
                chatInfo.setChatName(chatName);
                chatInfo.setId(contact.getId());
                Intent intent = new Intent(GroupListActivity.this, ChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                // Both paths are copied unchanged from this screen's own Intent, and absent extras
                // are passed on as null.
                intent.putExtra("layer_file_path",GroupListActivity.this.getIntent().getStringExtra("layer_file_path"));
                intent.putExtra("qr_image_path",GroupListActivity.this.getIntent().getStringExtra("qr_image_path"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Finishing right after starting the chat removes this list from the back stack,
                // so leaving the chat does not return here.
                setResult(RESULT_OK);
                finish();
            }

        });
    }

    /**
     * Reloads the list; onResume calls this each time the screen becomes visible.
     */
    public void loadDataSource() {
        mListView.loadDataSource(3);
    }

    @OnClick(R.id.back_layout)
    public void clickBack(){
        finish();
    }


}
