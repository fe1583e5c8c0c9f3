/*
 * Shows a friend's profile passed in the arguments under "user": nickname, phone in two text
 * views, avatar, and a remark fetched from the friendship manager. From here the user can open a
 * one-to-one chat through the view model, edit the remark in SetRemarkDialog, open the dialer, or
 * go back. friendUser is shared state: the remark query and the dialog both write the remark into
 * it, so a later dialog opens with the latest value.
 */
package com.telbetro.UserInterfacev1.fragment.message;

import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telbetro.Struct.message.FriendUser;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.WorkActivity;
import com.telbetro.UserInterfacev1.dialog.SetRemarkDialog;
import com.telbetro.UserInterfacev1.view.CornerImageView;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;

public class FriendInfoFragment extends MessageFragment {

    public static final String NAME = "friendInfo";

    /**
     * Set in initUI; the click handlers read it without null checks, relying on initUI closing the
     * fragment when it is missing.
     */
    FriendUser friendUser;

    @BindView(R.id.name_text)
    TextView nameText;
    @BindView(R.id.remark_text)
    TextView remarkText;
    @BindView(R.id.phone_text)
    TextView phoneText;
    @BindView(R.id.phone_text2)
    TextView phoneText2;
    @BindView(R.id.phone_layout)
    LinearLayout phoneLayout;
    @BindView(R.id.head_img)
    CornerImageView headImg;

    @Override
    protected void setContentView() {
        setContentView(R.layout.fragment_friend_info);
    }

    @Override
    protected void initUI() {
        friendUser = getArguments().getParcelable("user");
        // Without a user the fragment closes before any view is filled.
        if (friendUser == null) {
            finish();
            return;
        }
        //根据id获取该好友的备注
        List<String> list = new ArrayList<>();
        list.add(friendUser.getId());
        // The query holds one ID, so the answer is read from index 0. A null remark shows empty
        // text and keeps friendUser's remark as it was passed in; errors are ignored and the
        // remark view keeps its layout text.
        V2TIMManager.getFriendshipManager().getFriendsInfo(list, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                V2TIMFriendInfo v2TIMFriendInfo = v2TIMFriendInfoResults.get(0).getFriendInfo();
                if (v2TIMFriendInfo.getFriendRemark() != null) {
                    friendUser.setRemark(v2TIMFriendInfo.getFriendRemark());
                    remarkText.setText(friendUser.getRemark());
                } else {
                    remarkText.setText("");
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
        nameText.setText(friendUser.getNickName());
        phoneText.setText(friendUser.getPhone());
        phoneText2.setText(friendUser.getPhone());
        // If the avatar fails to load, default_head is shown.
        Glide.with(this).load(friendUser.getAvatar()).error(R.mipmap.default_head).into(headImg);
    }

    @OnClick(R.id.send_message_layout)
    public void clickSendMessage() {
        ChatInfo chatInfo = new ChatInfo();
        // Type 1 is also what ContactListFragment uses for non-group conversations; no draft is
        // set here.
        chatInfo.setType(1);
        chatInfo.setId(friendUser.getId());
        chatInfo.setChatName(friendUser.getNickName());
        ((WorkActivity) activity).getWorkChatViewModel().changeToChatFragment(chatInfo);
    }

    @OnClick(R.id.back_layout)
    public void clickBack() {
        finish();
    }

    @OnClick(R.id.remark_layout)
    public void clickChangeRemark() {
        // The dialog starts from the current remark; onComplete updates both the model and the
        // shown text so they stay in step.
        SetRemarkDialog dialog = new SetRemarkDialog(activity, friendUser.getId(), friendUser.getNickName(), friendUser.getRemark(), new SetRemarkDialog.OnSetRemarkDialogListener() {
            @Override
            public void onComplete(String remark) {
                friendUser.setRemark(remark);
                remarkText.setText(remark);
            }
        });
        dialog.show();
    }

    @OnClick(R.id.phone_layout)
    public void clickCall() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + friendUser.getPhone()));
        // NEW_TASK lets the dialer start as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public String getFragmentName() {
        return NAME;
    }
}
