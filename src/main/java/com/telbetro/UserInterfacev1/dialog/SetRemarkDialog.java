/*
 * Bottom sheet that edits the remark stored for one friend through the IM SDK's friendship
 * manager. The box starts with the name card when one is given, and otherwise with the existing
 * remark. Complete sends the text asynchronously. Only the success callback shows a toast, passes
 * the new remark to the listener and closes the dialog. Back closes without sending.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ObjectUtils;
import com.telbetro.UserInterfacev1.R;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public class SetRemarkDialog extends Dialog {
    /**
     * Friend whose remark is written when Complete is tapped.
     */
    String userId;
    Context context;
    private OnSetRemarkDialogListener onSetRemarkDialogListener;
    @BindView(R.id.remark_edit)
    EditText remarkEdit;

    public SetRemarkDialog(@NonNull Context context, String mUserId, String remark, String nameCard, OnSetRemarkDialogListener onSetRemarkDialogListener) {
        super(context);
        this.context = context;
        userId = mUserId;
        this.onSetRemarkDialogListener = onSetRemarkDialogListener;
        initView(remark, nameCard);
    }

    private void initView(String remark, String nameCard) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_set_remark);
        ButterKnife.bind(this);
        Window window = getWindow();
        window.setWindowAnimations(R.style.AlertChooserAnimationBottom);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable());
        // Unlike the other dialogs here, a tap outside this sheet closes it.
        setCanceledOnTouchOutside(true);
        // ObjectUtils.isEmpty treats null and "" as empty. So nameCard "" with remark "Tom" shows
        // "Tom", while nameCard "Boss" shows "Boss".
        if (ObjectUtils.isEmpty(nameCard)) {
            remarkEdit.setText(remark);
        } else {
            remarkEdit.setText(nameCard);
        }

    }


    @OnClick(R.id.back_img)
    public void clickBack() {
        dismiss();
    }

    @OnClick(R.id.complete_text)
    public void clickComplete() {
        // The text is captured at tap time, so edits made while the request is in flight do not
        // reach the listener.
        String remark = remarkEdit.getText().toString();
        V2TIMFriendInfo friendInfo = new V2TIMFriendInfo();
        friendInfo.setUserID(userId);
        friendInfo.setFriendRemark(remark);
        // The call returns at once. Dismissal and the listener call happen only when the SDK
        // reports success.
        V2TIMManager.getFriendshipManager().setFriendInfo(friendInfo, new V2TIMCallback() {
            @Override
            public void onSuccess() {

                ToastUtil.toastShortMessage("修改备注成功");

                if (onSetRemarkDialogListener != null){
                    onSetRemarkDialogListener.onComplete(remark);
                }
                SetRemarkDialog.this.dismiss();
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }


    public interface OnSetRemarkDialogListener {
        void onComplete(String remark);
    }
}
