/*
 * Bottom dialog that sends a friend request through the IM SDK friendship manager to the user id
 * given at construction. The message box starts with the current user's nickname, and tapping send
 * submits its text. On success the dialog shows a toast, records the action through UseRecordUtils
 * and closes. On error it stays open and shows the code and message.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.utils.UseRecordUtils;
import com.telbetro.authority.user.User;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public class ApplyFriendDialog extends Dialog {

    @BindView(R.id.application_edit)
    EditText applicationEdit;

    Context context;
    /**
     * Target of the request, stored as given and never checked, so the SDK decides what happens
     * with an empty or unknown id.
     */
    String userId;

    public ApplyFriendDialog(@NonNull Context context, String userId) {
        super(context);
        this.context = context;
        this.userId = userId;
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_apply_friend);
        ButterKnife.bind(this);

        Window window = getWindow();
        window.setWindowAnimations(R.style.AlertChooserAnimationBottom);
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable());

        // Unlike AddProjectDialog, tapping outside this dialog cancels it.
        setCanceledOnTouchOutside(true);

        applicationEdit.setText("我是" + User.getInstance().getNickName());
    }

    @OnClick(R.id.back_img)
    public void clickBack() {
        this.dismiss();
    }

    @OnClick(R.id.send_text)
    public void clickSend() {
        // Each tap builds a fresh application whose wording is the current text of the box.
        V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(userId);
        application.setAddWording(applicationEdit.getText().toString());
        V2TIMManager.getFriendshipManager().addFriend(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                // The dialog closes only here, so after a failed attempt it remains open and the
                // user can retry.
                ToastUtil.toastShortMessage("好友申请已发出");
                UseRecordUtils.getInstance().addFriend();
                ApplyFriendDialog.this.dismiss();
            }

            @Override
            public void onError(int i, String s) {
                // Shows the code followed by the message; for example, code 5 with message abc
                // shows error5:abc.
                ToastUtil.toastShortMessage("error" + i + ":" + s);
            }
        });
    }
}
