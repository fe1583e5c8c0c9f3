/*
 * Presents one pending friend application in a bottom-anchored dialog and lets the user accept or
 * refuse it through V2TIMManager's friendship manager. The avatar, nickname and request text are
 * filled once at construction, with a default head image if the avatar fails to load. On success
 * the dialog shows a toast, tells the optional listener using the index passed in, and closes; on
 * error it shows the code and description and stays open.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.view.CornerImageView;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public class CopeFriendApplicationDialog extends Dialog {
    @BindView(R.id.head_img)
    CornerImageView headImg;
    @BindView(R.id.name_text)
    TextView nameText;
    @BindView(R.id.application_text)
    TextView applicationText;
    Context context;
    V2TIMFriendApplication friendApplication;
    /**
     * Position supplied by the caller and passed back unchanged to accept or refuse, so the caller
     * can update the matching entry.
     */
    private int index;

    public interface OnCopeFriendApplicationListener {
        void accept(int index);

        void refuse(int index);
    }

    private OnCopeFriendApplicationListener onCopeFriendApplicationListener;

    /**
     * All four arguments are stored before initView runs, because it reads context and
     * friendApplication while filling the views.
     */
    public CopeFriendApplicationDialog(@NonNull Context context, V2TIMFriendApplication friendApplication, int index, OnCopeFriendApplicationListener onCopeFriendApplicationListener) {
        super(context);
        this.context = context;
        this.friendApplication = friendApplication;
        this.index = index;
        this.onCopeFriendApplicationListener = onCopeFriendApplicationListener;
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cope_friend_application);
        ButterKnife.bind(this);
        Window window = getWindow();
        window.setWindowAnimations(R.style.AlertChooserAnimationBottom);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Height wraps the content and gravity is bottom, so the dialog sits as a sheet at the
        // foot of the screen; touching outside does not close it.
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable());
        setCanceledOnTouchOutside(false);

        Glide.with(context).load(friendApplication.getFaceUrl()).error(R.mipmap.default_head).into(headImg);
        nameText.setText(friendApplication.getNickname());
        applicationText.setText(friendApplication.getAddWording());
    }

    @OnClick(R.id.close_img)
    public void clickBack() {
        dismiss();
    }

    @OnClick(R.id.agree_text)
    public void clickAgree() {
        // 1: 同意并添加为好友
        V2TIMManager.getFriendshipManager().acceptFriendApplication(friendApplication, 1, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                ToastUtil.toastShortMessage("添加好友成功");
                //发送一条消息提醒对方已经同意
                V2TIMManager.getInstance().sendC2CTextMessage("添加好友成功，我们现在可以开始聊天了", v2TIMFriendOperationResult.getUserID(), new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {

                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
                // Runs right after the greeting is started, without waiting for it to be sent.
                if (onCopeFriendApplicationListener != null) {
                    onCopeFriendApplicationListener.accept(index);
                }
                dismiss();
            }

            @Override
            public void onError(int i, String s) {
                // The dialog stays open on failure, so the user can press agree again or close it.
                ToastUtil.toastShortMessage("Error code = " + i + ", desc = " + s);
            }
        });
    }

    @OnClick(R.id.refuse_text)
    public void clickRefuse() {
        // Follows the same order as clickAgree without the greeting: toast, refuse(index) when a
        // listener exists, then dismiss; a failure likewise leaves the dialog open.
        V2TIMManager.getFriendshipManager().refuseFriendApplication(friendApplication, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                ToastUtil.toastShortMessage("已拒绝好友申请");
                if (onCopeFriendApplicationListener != null) {
                    onCopeFriendApplicationListener.refuse(index);
                }
                dismiss();
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }
        });
    }
}
