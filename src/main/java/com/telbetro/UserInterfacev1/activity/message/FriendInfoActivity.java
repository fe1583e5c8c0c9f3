/*
 * Shows the profile of the friend passed in the "user" extra: name, phone in two places, avatar
 * and remark. Its actions let the user start a chat, change the remark, open the dialer and report
 * the user. The remark shown comes from a friend-info lookup through the IM SDK, and the remark
 * dialog updates it again, keeping friendUser and the text view in step. Without the extra the
 * screen finishes before showing anything, and every click handler reads friendUser.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telbetro.Struct.message.FriendUser;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.dialog.SetRemarkDialog;
import com.telbetro.UserInterfacev1.view.CornerImageView;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;

public class FriendInfoActivity extends BaseActivity {

    FriendUser friendUser;

    @BindView(R.id.head_img)
    CornerImageView headImg;
    @BindView(R.id.name_text)
    TextView nameText;
    @BindView(R.id.phone_text)
    TextView phoneText;
    @BindView(R.id.remark_text)
    TextView remarkText;
    @BindView(R.id.phone_layout)
    LinearLayout phoneLayout;
    @BindView(R.id.phone_text2)
    TextView phoneText2;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_friend_info);
        ButterKnife.bind(this);
        friendUser = getIntent().getParcelableExtra("user");
        // Returning right after finish stops the code below from reading fields of a null
        // friendUser.
        if (friendUser == null) {
            finish();
            return;
        }

        List<String> list = new ArrayList<>();
        list.add(friendUser.getId());

        // The lookup asks for exactly one id, so the result is read at index 0. On error nothing
        // changes and the remark text keeps its layout value.
        V2TIMManager.getFriendshipManager().getFriendsInfo(list, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> list) {
                V2TIMFriendInfo friendInfo = list.get(0).getFriendInfo();
                // A null remark clears the text but leaves any remark that friendUser brought in
                // the extra.
                if (friendInfo.getFriendRemark() != null) {
                    friendUser.setRemark(friendInfo.getFriendRemark());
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
        // If the avatar fails to load, the default head image is shown instead.
        Glide.with(this).load(friendUser.getAvatar()).error(R.mipmap.default_head).into(headImg);
    }

    @OnClick(R.id.send_message_btn)
    public void clickSendMessage() {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(V2TIMConversation.V2TIM_C2C);
        chatInfo.setId(friendUser.getId());
        chatInfo.setChatName(friendUser.getNickName());
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        startActivity(intent);
    }

    @OnClick(R.id.back_layout)
    public void clickBack() {
        finish();
    }

    @OnClick(R.id.change_remark_layout)
    public void clickChangeRemark() {
        // The dialog gets the friend's id, name and current remark. On completion the new remark
        // is stored in friendUser, so a later dialog opens with it.
        SetRemarkDialog remarkDialog = new SetRemarkDialog(this, friendUser.getId(), friendUser.getNickName(), friendUser.getRemark(), new SetRemarkDialog.OnSetRemarkDialogListener() {
            @Override
            public void onComplete(String remark) {
                friendUser.setRemark(remark);
                remarkText.setText(remark);
            }
        });
        remarkDialog.show();
    }

    @OnClick(R.id.call_layout)
    public void clickCall() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + friendUser.getPhone()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }



    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }

    @OnClick(R.id.report_layout)
    public void clickReport() {
        Intent intent = new Intent(this, ReportActivity.class);
        // ReportActivity receives only the friend's id, under "id".
        intent.putExtra("id", friendUser.getId());
        startActivity(intent);
    }
}
