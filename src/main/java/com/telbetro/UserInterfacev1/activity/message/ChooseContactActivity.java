/*
 * Shows a contact list from which the user picks where to send what the "layer_file_path" and
 * "qr_image_path" extras point to. Row 0 opens the group list for a result. Any other row opens a
 * chat with that contact or group and closes this screen. Both paths forward the two path extras
 * unchanged, and a RESULT_OK back from the group list also closes this screen.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.content.Intent;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.view.message.ContactListView;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

public class ChooseContactActivity extends BaseActivity {

    @BindView(R.id.contact_list)
    ContactListView contactListView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_choose_contact);
        ButterKnife.bind(this);

        // The argument 6 is passed unchanged to the list view, which decides what it loads.
        contactListView.loadDataSource(6);
        contactListView.setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean contact) {
                // Position 0 always leads to the group list, whatever contact object the list
                // passes for that row.
                if (position == 0) {
                    Intent intent = new Intent(ChooseContactActivity.this, GroupListActivity.class);
                    intent.putExtra("layer_file_path", getIntent().getStringExtra("layer_file_path"));
                    intent.putExtra("qr_image_path", getIntent().getStringExtra("qr_image_path"));
                    startActivityForResult(intent, 562);
                } else {
                    ChatInfo chatInfo = new ChatInfo();
                    // Group contacts carry their group type, while one-to-one chats get an empty
                    // string.
                    chatInfo.setType(contact.isGroup() ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C);
                    chatInfo.setGroupType(contact.isGroup() ? contact.getGroupType() : "");
                    chatInfo.setId(contact.getId());
                    chatInfo.setChatName(contact.getNickname());
                    Intent intent = new Intent(ChooseContactActivity.this, ChatActivity.class);
                    intent.putExtra("chatInfo", chatInfo);
                    intent.putExtra("layer_file_path", getIntent().getStringExtra("layer_file_path"));
                    intent.putExtra("qr_image_path", getIntent().getStringExtra("qr_image_path"));
                    startActivity(intent);
                    // Finishing after startActivity means that going back from the chat skips this
                    // chooser.
                    finish();
                }
            }
        });
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any child that returns RESULT_OK closes this screen. A
        // cancel leaves it open so the user can choose again.
        if(resultCode == RESULT_OK){
            finish();
        }
    }

    @OnClick(R.id.back_layout)
    public void clickBack() {
        finish();
    }
}
