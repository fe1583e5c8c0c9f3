/*
 * Shows the chat conversation list with a search box, a badge counting pending friend
 * applications, and shortcuts to the contact list, to adding a friend and to creating a group.
 * setContentView supplies the layout, and initUI installs the list adapter, the item click
 * listener and the search watcher. onResume reloads conversations and queries friend applications
 * again each time the fragment resumes. Adding a friend first asks for the contacts permission and
 * opens the add-friend screen only from the permission result. Tapping a conversation turns its
 * ConversationInfo into a ChatInfo for ChatActivity.
 */
package com.telbetro.UserInterfacev1.fragment.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.message.AddNewFriendListActivity;
import com.telbetro.UserInterfacev1.activity.message.ChatActivity;
import com.telbetro.UserInterfacev1.activity.message.ChooseFriendActivity;
import com.telbetro.UserInterfacev1.activity.message.MailListActivity;
import com.telbetro.UserInterfacev1.base.BaseFragment;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListAdapter;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

/**
 * 这个页面主要展示会话列表
 */
public class MessageFragment extends BaseFragment implements ConversationListLayout.OnItemClickListener {

    /**
     * MessageFragment_ViewBinding fills these fields and sets them back to null in its unbind, and
     * refresh checks conversationList for that case.
     */
    @BindView(R.id.conversation_list)
    ConversationListLayout conversationList;
    @BindView(R.id.search_edit)
    EditText searchEdit;
    @BindView(R.id.remove_search_layout)
    FrameLayout removeSearchLayout;
    @BindView(R.id.message_unread_text)
    TextView unreadText;

    @Override
    protected void setContentView() {
        setContentView(R.layout.fragment_message);
    }

    @Override
    protected void initUI() {
        // The adapter is handed to the list layout, and later loading and searching go through the
        // layout, not through this local.
        ConversationListAdapter adapter = new ConversationListAdapter();
        conversationList.setAdapter(adapter);
        conversationList.setOnItemClickListener(this);
        // Only afterTextChanged does any work; the other two callbacks are left empty.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the clear button with INVISIBLE, which keeps its space in the
                // layout, and any text shows it. The search runs on every edit, including the
                // empty query that clickClearEdit produces.
                if ("".equals(s.toString())) {
                    removeSearchLayout.setVisibility(View.INVISIBLE);
                } else {
                    removeSearchLayout.setVisibility(View.VISIBLE);
                }
                conversationList.search(s.toString());
            }
        });
    }

    @OnClick(R.id.remove_search_layout)
    public void clickClearEdit() {
        // Setting empty text fires the watcher's afterTextChanged, which hides this button and
        // runs the search again with an empty query.
        searchEdit.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both this call and refresh pass 0 to loadConversation.
        conversationList.loadConversation(0);
        V2TIMManager.getFriendshipManager().getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
            @Override
            public void onError(int code, String desc) {
                // On failure only a toast appears, and the badge keeps whatever state it had
                // before.
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(V2TIMFriendApplicationResult v2TIMFriendApplicationResult) {
                // A null list leaves the badge untouched, and zero hides it with GONE. For
                // example, three pending applications show the text "3".
                if (v2TIMFriendApplicationResult.getFriendApplicationList() != null) {
                    int num = v2TIMFriendApplicationResult.getFriendApplicationList().size();
                    if (num == 0) {
                        unreadText.setVisibility(View.GONE);
                    }else {
                        unreadText.setVisibility(View.VISIBLE);
                        unreadText.setText(num + "");
                    }
                }
            }
        });
    }

    /**
     * This method is public so other classes can call it. The null check skips the reload when the
     * views are not bound yet or have already been unbound.
     */
    public void refresh() {
        if (conversationList != null) {
            Log.e("=======", "----------");
            conversationList.loadConversation(0);
        }
    }

    @OnClick(R.id.mail_list_layout)
    public void clickMailList() {
        Intent intent = new Intent(activity, MailListActivity.class);
        activity.startActivity(intent);
    }
    @OnClick(R.id.add_friend_layout)
    public void addFriend() {
        // Request code 1 is matched in onRequestPermissionsResult, so the add-friend screen opens
        // only after the user answers the permission prompt.
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
    }
    @OnClick(R.id.create_group_layout)
    public void creatgroup() {
        Intent intent = new Intent(activity, ChooseFriendActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // 已经允许了读取通讯录的权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(activity, AddNewFriendListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Toast.makeText(activity, "您拒绝了读取通讯录的权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, ConversationInfo conversationInfo) {
        // Only the type, group type, id, title and draft are copied. A one-to-one chat gets an
        // empty string as its group type.
        ChatInfo chatInfo = new ChatInfo();
        // 2 = group chat, 1 = one-to-one chat
        chatInfo.setType(conversationInfo.isGroup() ? 2 : 1);
        chatInfo.setGroupType(conversationInfo.isGroup() ? conversationInfo.getGroupType() :"");
        chatInfo.setId(conversationInfo.getId());
        chatInfo.setChatName(conversationInfo.getTitle());
        chatInfo.setDraft(conversationInfo.getDraft());
        Log.e("=============", "----------" + JSON.toJSONString(chatInfo));
        Intent intent = new Intent(activity, ChatActivity.class);
        // The ChatInfo is stored under the key "chatInfo", so whatever reads this intent must use
        // the same key.
        intent.putExtra("chatInfo", chatInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
