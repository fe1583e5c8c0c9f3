/*
 * Shows one FriendUser's avatar, nickname and phone, read from the "user" parcelable intent extra,
 * and lets the viewer close the screen or open a friend request dialog. The setContentView
 * override inflates the layout, binds the views, and then fills them. If the extra is missing, the
 * views keep their layout defaults and addFriend does nothing.
 */
package com.telbetro.UserInterfacev1.activity.message;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telbetro.Struct.message.FriendUser;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.dialog.ApplyFriendDialog;
import com.telbetro.UserInterfacev1.view.CornerImageView;

public class UserDetailActivity extends BaseActivity {


    @BindView(R.id.head_img)
    CornerImageView headImg;
    @BindView(R.id.name_text)
    TextView nameText;
    @BindView(R.id.phone_text)
    TextView phoneText;

    private FriendUser user;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_detail);


        // Binding must come after inflation, because the annotated views are found in the inflated
        // layout, and the setText calls below would hit null fields without it.
        ButterKnife.bind(this);
        user = getIntent().getParcelableExtra("user");
        if(user!=null){
            nameText.setText(user.getNickName());
            phoneText.setText(user.getPhone());
            // If the avatar fails to load, the default_head image is shown instead.
            Glide.with(this).load(user.getAvatar()).error(R.mipmap.default_head).into(headImg);
        }
    }


    @OnClick(R.id.back_layout)
    public void clickBack(){
        finish();
    }

    @OnClick(R.id.add_friend_text)
    public void addFriend(){
        // With no user there is no id for the dialog, so the tap is ignored.
        if(user!=null){
            new ApplyFriendDialog(this,user.getId()).show();
        }
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }
}
