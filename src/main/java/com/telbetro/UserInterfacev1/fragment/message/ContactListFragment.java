/*
 * Shows the user's conversation list with a search box, a badge counting pending friend
 * applications, and a popup for creating a group or adding a friend. initUI attaches the adapter
 * and item listener, ties the search box to the list's filter, then calls resume, which reloads
 * conversations and queries friend applications. Every navigation goes through the WorkActivity's
 * chat view model: tapping a conversation, the mail list entry, the group-creation item, or a
 * granted contacts permission each switch the shown fragment. Adding a friend first requests
 * READ_CONTACTS with request code 1, which onRequestPermissionsResult matches.
 */
package com.telbetro.UserInterfacev1.fragment.message;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.WorkActivity;
import com.telbetro.UserInterfacev1.view.bubble.BubblePopupWindow;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListAdapter;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public class ContactListFragment extends MessageFragment
        implements ConversationListLayout.OnItemClickListener {

    /**
     * Returned by getFragmentName so this fragment can be told apart by name.
     */
    public static final String NAME = "contactList";

    @BindView(R.id.conversation_list)
    ConversationListLayout conversationList;

    @BindView(R.id.message_unread_text)
    TextView unreadText;
    @BindView(R.id.add_friend_layout)
    FrameLayout addFriendLayout;
    @BindView(R.id.search_edit)
    EditText searchEdit;
    @BindView(R.id.remove_search_layout)
    FrameLayout removeSearchLayout;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.fragment_contact_list);
    }

    @Override
    protected void initUI() {
        ConversationListAdapter adapter = new ConversationListAdapter();
        // The adapter is attached before resume loads conversations, so loaded data has somewhere
        // to go.
        conversationList.setAdapter(adapter);
        // Taps on list rows arrive in onItemClick below.
        conversationList.setOnItemClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text hides the clear button with INVISIBLE, which keeps its space in the
                // layout; any text shows it. The list is searched in both cases, including with an
                // empty string.
                if ("".equals(editable.toString())) {
                    removeSearchLayout.setVisibility(View.INVISIBLE);
                } else {
                    removeSearchLayout.setVisibility(View.VISIBLE);
                }
                conversationList.search(editable.toString());
            }
        });
        // The first load runs through resume, so the initial display and later refreshes follow
        // the same path.
        resume();
    }

    @OnClick(R.id.remove_search_layout)
    public void clickClearEdit() {
        // Setting the text fires afterTextChanged, which hides this button and searches again with
        // the empty string.
        searchEdit.setText("");
    }

    @Override
    public void resume() {
        // Reloads conversations first, then asks the friendship manager for applications to
        // refresh the badge.
        conversationList.loadConversation(0);
        //查询好友申请数量
        V2TIMManager.getFriendshipManager().getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
            @Override
            public void onError(final int code, final String desc) {
                // On failure the badge keeps whatever it showed before.
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(final V2TIMFriendApplicationResult v2TIMFriendApplicationResult) {
                // A null list leaves the badge untouched; a size of 0 hides it with GONE, and any
                // other size shows the count, e.g. 3 pending applications display "3".
                if (v2TIMFriendApplicationResult.getFriendApplicationList() != null) {
                    int size = v2TIMFriendApplicationResult.getFriendApplicationList().size();
                    if (size == 0) {
                        unreadText.setVisibility(View.GONE);
                    } else {
                        unreadText.setVisibility(View.VISIBLE);
                        unreadText.setText("" + size + "");
                    }
                }
            }
        });
    }

    /**
     * Opens the mail list through the activity's view model.
     */
    @OnClick(R.id.mail_list_layout)
    public void clickMailList() {
        ((WorkActivity) activity).getWorkChatViewModel().changeToMailFragment();
    }

    @OnClick(R.id.add_friend_layout)
    public void clickAdd() {
        // The popup is built on each click, holding two items that each dismiss it before acting.
        BubblePopupWindow popupWindow = new BubblePopupWindow(activity);

        View rootView = LayoutInflater.from(activity).inflate(R.layout.layout_message_add, null);
        rootView.findViewById(R.id.create_group_layout).setOnClickListener(view -> {
            popupWindow.dismiss();
            ((WorkActivity) activity).getWorkChatViewModel().changeToChooseFriendFragment();
        });
        rootView.findViewById(R.id.add_friend_layout).setOnClickListener(view -> {
            popupWindow.dismiss();
            // Request code 1 must match the case handled in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                    1);
        });
        popupWindow.setBubbleView(rootView);
        // Anchored to the add button and shown below it.
        popupWindow.show(addFriendLayout, Gravity.BOTTOM, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1 is handled; any other code gets just the super call.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ((WorkActivity) activity).getWorkChatViewModel().changeToAddNewFriendListFragment();
                } else {
                    // Denied or cancelled: a short toast is shown and the fragment stays where it
                    // is.
                    Toast toast = Toast.makeText(activity, "您拒绝了读取通讯录的权限", Toast.LENGTH_SHORT);
                    toast.show();
                }
                return;
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, ConversationInfo conversationInfo) {
        // Groups get type 2 and their group type; all other conversations get type 1 and an empty
        // group type. The draft is carried over into the chat.
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(conversationInfo.isGroup()? 2 : 1);
        chatInfo.setGroupType(conversationInfo.isGroup()? conversationInfo.getGroupType() : "");
        chatInfo.setId(conversationInfo.getId());
        chatInfo.setChatName(conversationInfo.getTitle());
        chatInfo.setDraft(conversationInfo.getDraft());
        ((WorkActivity) activity).getWorkChatViewModel().changeToChatFragment(chatInfo);
    }

    @Override
    public String getFragmentName() {
        return NAME;
    }
}
