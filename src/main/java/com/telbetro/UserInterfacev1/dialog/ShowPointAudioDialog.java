/*
 * Bottom-anchored dialog with a play button that toggles a wave line animation, with the button's
 * tag holding the current state as a Boolean. Opening the dialog does not start the animation;
 * only the button does. Dismissing pauses and then releases the wave view after the window closes.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.view.LineView.WaveLineView;

public class ShowPointAudioDialog extends Dialog {

    @BindView(R.id.img_close)
    RelativeLayout imgClose;
    @BindView(R.id.waveLineView)
    WaveLineView waveLineView;
    @BindView(R.id.btn_play)
    Button playBtn;

    public ShowPointAudioDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ShowPointAudioDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected ShowPointAudioDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    private void initView(Context context){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both layouts must contain img_close, waveLineView and btn_play.
        setContentView(MyApplication.isPad ? R.layout.dia_show_point_audio : R.layout.dia_show_point_audio_m);

        ButterKnife.bind(this);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.AlertChooserAnimationBottom);
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable());
        // Outside taps do not close it; the close button calls dismiss.
        this.setCanceledOnTouchOutside(false);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The tag must be set before the first click, since the click handler unboxes it and a
        // null tag would throw.
        playBtn.setTag(false);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean tag = (boolean) playBtn.getTag();
                // True means animating, so stop it and show the start icon. False starts it and
                // shows the pause icon, so each click flips the state.
                if(tag){
                    waveLineView.stopAnim();
                    playBtn.setTag(false);
                    playBtn.setBackgroundResource(R.mipmap.icon_btn_play_start);
                }else{
                    waveLineView.startAnim();
                    playBtn.setTag(true);
                    playBtn.setBackgroundResource(R.mipmap.icon_btn_play_pause);
                }

            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        // Pause and release run after super.dismiss, whichever path dismissed the dialog.
        super.dismiss();
        waveLineView.onPause();
        waveLineView.release();
    }
}
