/*
 * Full-screen dialog that asks for a whole-number map scale and passes it to a listener. The
 * constructors build the window and wire the buttons through initView, and show() empties the
 * input box each time the dialog opens. The OK button checks the text first: empty text shows a
 * prompt, and text that does not parse as an int shows a format error. In both cases the dialog
 * stays open. A parsed value goes to the listener, if one is set, and then the dialog closes.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.view.GISEditView;

public class SetDiyScaleValueDialog extends Dialog {
    @BindView(R.id.img_close)
    RelativeLayout imgClose;
    @BindView(R.id.img_ok)
    RelativeLayout imgOk;
    @BindView(R.id.gis_et_content)
    GISEditView etContent;

    /**
     * Only the listener-taking constructor sets this. With the other constructors it stays null,
     * so OK just closes the dialog after a valid entry.
     */
    private OnScaleCustomerListener onScaleCustomerListener;

    public SetDiyScaleValueDialog(@NonNull Context context, SetDiyScaleValueDialog.OnScaleCustomerListener mOnScaleCustomerListener) {
        super(context);
        this.onScaleCustomerListener = mOnScaleCustomerListener;
        initView(context);
    }

    public SetDiyScaleValueDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected SetDiyScaleValueDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }


    /**
     * requestWindowFeature has to run before setContentView, because Android rejects feature
     * requests once content is set. ButterKnife.bind needs the inflated layout so it can find the
     * fields it fills.
     */
    private void initView(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MyApplication.isPad ? R.layout.dia_set_diy_scale_value : R.layout.dia_set_diy_scale_value_m);
        ButterKnife.bind(this);
        Window window = getWindow();
        window.setWindowAnimations(R.style.AlertChooserAnimationBottom);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Both sizes fill the screen, and the empty ColorDrawable replaces the default frame, so
        // the layout itself decides what shows around the input box.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;


        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable());
        // Taps outside the content do not close the dialog. It closes through the close or OK
        // buttons, or through the back key.
        setCanceledOnTouchOutside(false);

        // Numeric class input keeps the keyboard to digits, but a long digit string can still
        // overflow an int further down.
        etContent.getmEtContent().setInputType(InputType.TYPE_CLASS_NUMBER);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDiyScaleValueDialog.this.dismiss();
            }
        });

        imgOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etContent.getText().isEmpty()) {
                    Toast.makeText(context, "请输入比例尺", Toast.LENGTH_SHORT).show();

                } else {
                    try {
                        // For example, "500" gives 500. "99999999999" is too large for an int, so
                        // parseInt throws, the catch shows the format toast, and the dialog stays
                        // open.
                        int scale = Integer.parseInt(etContent.getText().toString());
                        if (onScaleCustomerListener != null) {
                            onScaleCustomerListener.onScaleChoose(scale);
                        }
                        // Dismissal comes only after a successful parse, so a bad entry leaves the
                        // text in place for the user to correct.
                        SetDiyScaleValueDialog.this.dismiss();

                    }catch (Exception e){
                        Toast.makeText(context, "比例尺格式错误", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }


    @Override
    public void show() {
        // Clearing the text before showing stops the previous entry from reappearing when the same
        // instance is reused.
        etContent.setEtText("");
        super.show();
    }

    public interface OnScaleCustomerListener {
        void onScaleChoose(int mScale);
    }

}
