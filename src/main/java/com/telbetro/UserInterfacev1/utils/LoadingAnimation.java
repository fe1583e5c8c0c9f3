/*
 * Shows a non-dimmed, optionally cancellable dialog whose loading_image view plays the looding
 * drawable through Glide, and dismisses it on request. The constructors store the context and
 * inflater. showDialog builds and shows a fresh Dialog, and close dismisses the one last shown.
 * Every entry point returns early for a null context or a finishing Activity, so an instance built
 * in that state does nothing.
 */
package com.telbetro.UserInterfacev1.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telbetro.UserInterfacev1.R;

//加载动画
public class LoadingAnimation implements View.OnClickListener {
    private Context context = null;//上下文
    private Dialog dialog = null;//弹出框
    private LayoutInflater layoutInflater = null;//布局加载器
    private String text = "努力加载中...";//文本
    private View view = null;//视图
    private boolean isReturn = true;//是否可用退回键取消

    public LoadingAnimation(Context context) {

        this(context, "努力加载中...", true);
    }

    public LoadingAnimation(Context context, boolean isReturn) {
        this(context, "努力加载中...", isReturn);
    }

    public LoadingAnimation(Context context, String text) {
        this(context, text, true);
    }
    /**
     * A null or finishing context leaves every field at its default with context null, which later
     * makes showDialog and close return at once.
     */
    public LoadingAnimation(Context context, String text, boolean isReturn) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        this.context = context;
        this.text = text;
        this.isReturn = isReturn;
        layoutInflater = LayoutInflater.from(context);
    }

    //显示动画
    public void showDialog() {

        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // A new Dialog is made on every call and overwrites the field, so close dismisses only the
        // most recent one.
        dialog = new Dialog(context, R.style.dialog);
        view = layoutInflater.inflate(R.layout.layout_loading, null);
         ImageView imageView =view.findViewById(R.id.loading_image);
        Glide.with(imageView.getContext()).load(R.drawable.looding).into(imageView);
        dialog.setCancelable(isReturn);
        dialog.setContentView(view);
        dialog.show();
        // The window is set up by show, so the dim is cleared afterwards; 0 leaves the screen
        // behind the dialog undimmed.
        dialog.getWindow().setDimAmount(0.f);
    }

    //关闭动画
    public void close() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
