/*
 * Full-screen dialog that shows one image, loaded by Glide from the URL given to show(String). A
 * tap on the image or its surrounding layout closes it. Its share text, when tapped, hands the URL
 * to the hosting WorkActivity so a chat contact can be chosen, then closes the dialog.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.WorkActivity;
import com.tencent.qcloud.tim.tuikit.live.utils.GlideEngine;

public class ShowMapPhotoDialog extends Dialog {

    /**
     * Replaced by each show(String) and read by the share listener when it fires, so sharing uses
     * the most recently shown image.
     */
    String fileUrl = "";

    @BindView(R.id.imgView)
    ImageView imgView;
    @BindView(R.id.lin_layout)
    LinearLayout linearLayout;

    @BindView(R.id.share_txt)
    TextView shareTxt;

    /**
     * Kept for the share action, which casts it to WorkActivity; any other context makes that tap
     * throw ClassCastException.
     */
    private Context mContext;

    public ShowMapPhotoDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    private void initView(Context context){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_map_photo_layout);

        ButterKnife.bind(this);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.AlertChooserAnimationBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable());
        // The share text starts hidden.
        shareTxt.setVisibility(View.GONE);

        imgView.setOnClickListener(v -> dismiss());

        linearLayout.setOnClickListener(v -> dismiss());

        // Returning false leaves a long press unconsumed.
        imgView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    /**
     * Shows the dialog without loading anything, so the image view keeps whatever it last
     * displayed.
     */
    @Override
    public void show() {
        super.show();
    }
    public void show(String file) {
        super.show();
        this.fileUrl = file;
        // Fits the image inside the view first, then applies GlideRoundTransform with the value 5.
        Glide.with(getContext()).load(fileUrl)
                .transform(new FitCenter(), new GlideEngine.GlideRoundTransform(getContext(), 5))
                .into(imgView);
        // The listener is replaced on every show(String). The URL travels to the contact chooser
        // under the key mapPhoto.
        shareTxt.setOnClickListener(v -> {
            shareTxt.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("mapPhoto",fileUrl);
            ((WorkActivity)mContext).showMessageView();
            ((WorkActivity)mContext).getWorkChatViewModel().changeToChooseContactFragment(bundle);
            dismiss();
        });
    }

}
