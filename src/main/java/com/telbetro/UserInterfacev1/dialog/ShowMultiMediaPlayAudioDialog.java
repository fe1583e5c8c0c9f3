/*
 * Bottom-anchored dialog whose wave line animates while it is showing. show starts the animation,
 * and dismiss stops and pauses it before closing. Outside taps do not close it.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.view.LineView.WaveLineView;

public class ShowMultiMediaPlayAudioDialog extends Dialog {
    @BindView(R.id.img_close)
    RelativeLayout imgClose;
    @BindView(R.id.waveLineView)
    WaveLineView waveLineView;


    public ShowMultiMediaPlayAudioDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ShowMultiMediaPlayAudioDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected ShowMultiMediaPlayAudioDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    private void initView(Context context){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Pad or phone layout by MyApplication.isPad; both need img_close and waveLineView.
        setContentView(MyApplication.isPad ? R.layout.dia_show_multi_media_play_audio : R.layout.dia_show_multi_media_play_audio_m);

        ButterKnife.bind(this);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.AlertChooserAnimationBottom);
        WindowManager.LayoutParams lp = window.getAttributes();

        // Full width, content height, at the bottom, with no decor padding and a plain background
        // so the layout meets the screen edges.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable());
        this.setCanceledOnTouchOutside(false);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Started after super.show so the view is attached when the animation begins.
        waveLineView.startAnim();
    }

    @Override
    public void dismiss() {
        // The animation is stopped and the view paused before super.dismiss, while it is still in
        // the window. Every dismiss, including the close button's, goes through here.
        waveLineView.stopAnim();
        waveLineView.onPause();
        super.dismiss();
    }
}
