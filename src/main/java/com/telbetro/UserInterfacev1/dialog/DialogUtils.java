/*
 * Builds app dialogs through one lazily created shared instance. Each one-button and two-button
 * factory first dismisses the dialog the previous factory call built, then inflates its layout,
 * fills the title and optional content, wires the buttons to the caller's listener, and stores and
 * returns the new dialog without showing it. createDiaLog instead wraps a caller's view in a
 * BaseDialog, a full-width sheet anchored at the bottom, and does not store it, so dismiss() never
 * reaches it.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetro.UserInterfacev1.R;

public class DialogUtils {

    /**
     * Created on the first getInstance call and then reused, so the dialog field below is shared
     * by every caller.
     */
    private static DialogUtils instance = null;
    /**
     * Holds the last dialog built by a create*Btn method; the next such call or dismiss() closes
     * it.
     */
    private Dialog dialog;

    private DialogUtils() {
    }

    public static DialogUtils getInstance() {
        if (null == instance) {
            instance = new DialogUtils();
        }
        return instance;
    }

    public interface OnTwoBtnClickListener {
        void onSure();

        void onCancel();
    }

    public interface OnOneBtnClickListener {
        void onSure();
    }

    /**
     * The view must contain a RelativeLayout with id btn_close, since its click listener is set
     * without a null check, and that button dismisses the dialog.
     */
    public BaseDialog createDiaLog(Activity context, View view, boolean cancelable) {
        // Detaching the view from any earlier parent lets the same view be reused for a new
        // dialog, because a view that still has a parent cannot be added to another.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            if (parent instanceof ViewGroup) {
                parent.removeView(view);
            }
        }
        final BaseDialog dialog = new BaseDialog(context, view, cancelable);
        dialog.setCurView(view);
        RelativeLayout btnClose = view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * The sure button does not close the dialog itself, so onSure must dismiss it if needed, while
     * cancel closes it first and then calls onCancel.
     */
    public Dialog createTwoBtnDialog(Context context, String title, String content, String sureText, String cancelText, OnTwoBtnClickListener onTwoBtnClickListener) {
        if (dialog != null) {
            dialog.dismiss();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_two_btn, null, false);
        Dialog dialogTemp = new Dialog(context);
        dialogTemp.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogTemp.setContentView(view);
        //标题
        TextView titleText = view.findViewById(R.id.title_text);
        titleText.setText(title);

        //内容
        TextView contentText = view.findViewById(R.id.content_text);
        // Only null hides the content row; an empty string keeps it visible but blank.
        if (content == null) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
        }

        //确定
        TextView sure = view.findViewById(R.id.sure_text);
        sure.setText(sureText);
        sure.setOnClickListener(v -> {
            if (onTwoBtnClickListener != null) {
                onTwoBtnClickListener.onSure();
            }
        });

        //取消
        TextView cancel = view.findViewById(R.id.cancel_text);
        cancel.setText(cancelText);
        cancel.setOnClickListener(v -> {
            // Dismissing before onCancel means the listener runs with the dialog already closed.
            dialogTemp.dismiss();
            if (onTwoBtnClickListener != null) {
                onTwoBtnClickListener.onCancel();
            }
        });

        // Stored so that the next factory call or dismiss() can close this dialog.
        this.dialog = dialogTemp;
        return dialog;
    }

    /**
     * Same as createOneBtnDialog except that setCancelable(false) blocks the back key and outside
     * taps, so only onSure's handler or dismiss() can close it.
     */
    public Dialog createOneBtnDialogUnCancel(Context context, String title, String content, String sureText, OnOneBtnClickListener onOneBtnClickListener) {
        if (dialog != null) {
            dialog.dismiss();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_one_btn, null, false);
        Dialog dialogTemp = new Dialog(context);
        dialogTemp.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogTemp.setContentView(view);
        dialogTemp.setCancelable(false);
        //标题
        TextView titleText = view.findViewById(R.id.title_text);
        titleText.setText(title);

        //内容
        TextView contentText = view.findViewById(R.id.content_text);
        if (content == null) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
        }

        //确定
        TextView sure = view.findViewById(R.id.sure_text);
        sure.setText(sureText);
        sure.setOnClickListener(v -> {
            if (onOneBtnClickListener != null) {
                onOneBtnClickListener.onSure();
            }
        });

        this.dialog = dialogTemp;
        return dialog;
    }

    /**
     * Leaves the dialog cancelable, so the back key and outside taps close it without calling
     * onSure.
     */
    public Dialog createOneBtnDialog(Context context, String title, String content, String sureText, OnOneBtnClickListener onOneBtnClickListener) {
        if (dialog != null) {
            dialog.dismiss();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_one_btn, null, false);
        Dialog dialogTemp = new Dialog(context);
        dialogTemp.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogTemp.setContentView(view);
        //标题
        TextView titleText = view.findViewById(R.id.title_text);
        titleText.setText(title);

        //内容
        TextView contentText = view.findViewById(R.id.content_text);
        if (content == null) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
        }

        //确定
        TextView sure = view.findViewById(R.id.sure_text);
        sure.setText(sureText);
        sure.setOnClickListener(v -> {
            if (onOneBtnClickListener != null) {
                onOneBtnClickListener.onSure();
            }
        });

        this.dialog = dialogTemp;
        return dialog;
    }

    /**
     * Closes only the tracked dialog; dialogs from createDiaLog are never stored and are
     * unaffected.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * A full-width sheet anchored at the bottom that wraps a caller-supplied view and keeps a
     * reference to it.
     */
    public static class BaseDialog extends Dialog {
        View curView;
        Context context;

        public BaseDialog(Context context, View view, boolean cancelable) {
            super(context);
            this.context = context;
            initView(context, view, cancelable);
        }

        private void initView(Context context, View view, boolean cancelable) {
            // Has to precede setContentView, as in any Dialog.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(view);
            Window dialogWindow = this.getWindow();
            dialogWindow.setWindowAnimations(R.style.AlertChooserAnimationBottom);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setBackgroundDrawable(new ColorDrawable());
            // Controls only outside taps; the back key still cancels, since setCancelable is left
            // at its default of true.
            setCanceledOnTouchOutside(cancelable);
        }

        /**
         * createDiaLog sets this to the content view so callers can reach its children later
         * through getCurView.
         */
        public void setCurView(View curView) {
            this.curView = curView;
        }

        public View getCurView() {
            return curView;
        }
    }
}
