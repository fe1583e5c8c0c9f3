/*
 * Shows a square dialog, a third of the screen width on each side, placed at the left edge and
 * centred vertically. It holds a TextureView preview, capture and record buttons, and a recording
 * timer. The dialog registers itself as the texture's surface listener and as the click listener
 * of both buttons. Clicks from both buttons come to onClick, which dispatches by view id.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ScreenUtils;
import com.telbetro.UserInterfacev1.R;

public class DJICameraDIalog extends Dialog implements TextureView.SurfaceTextureListener, View.OnClickListener {


    @BindView(R.id.video_previewer_surface)
    TextureView mVideoSurface = null;
    @BindView(R.id.btn_capture)
    ImageView mCaptureBtn;
    @BindView(R.id.btn_record)
    ImageView mRecordBtn;
    @BindView(R.id.timer)
    TextView recordingTime;

    /**
     * new Handler() binds to the looper of the thread that runs the constructor, so that thread
     * must have one.
     */
    private Handler handler;
    DJICameraDIalogListener listener;

    public interface DJICameraDIalogListener {
    }

    public DJICameraDIalog(Context context, DJICameraDIalogListener listener) {
        super(context);
        handler = new Handler();
        this.listener = listener;

        initView(context);
    }

    private void initView(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_dji_video_show_layout);


        ButterKnife.bind(this);


        Window mWindow = getWindow();
        mWindow.setWindowAnimations(R.style.AlertChooserAnimationBottom);
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // Both sides use the screen width divided by three, so the window is square. For example,
        // on a screen 1080 pixels wide it is 360 by 360, whatever the screen height.
        params.height = ScreenUtils.getScreenWidth()/3;
        params.width = ScreenUtils.getScreenWidth()/3;
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        mWindow.setAttributes(params);
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        mWindow.setBackgroundDrawable(new ColorDrawable());
        setCanceledOnTouchOutside(false);

        if (mVideoSurface != null) {
            mVideoSurface.setSurfaceTextureListener(this);
        }
        // Both buttons share this dialog as their listener, so onClick has to tell them apart.
        mCaptureBtn.setOnClickListener(this);
        mRecordBtn.setOnClickListener(this);
        // The timer starts hidden but keeps its layout space, because it is set INVISIBLE rather
        // than GONE.
        recordingTime.setVisibility(View.INVISIBLE);
        initData();

    }

    private void initData() {
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by id because one listener serves both buttons.
        if (view.getId() == R.id.btn_capture) {
            captureAction();

        }
    }

    public void show() {
        super.show();
    }


    private void captureAction() {

    }

    private void initPreviewer() {

    }

    private void stopRecord() {
    }

    private void uninitPreviewer() {
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int i, int i1) {

    }

    /**
     * Returning false tells the TextureView not to release the SurfaceTexture itself when it is
     * destroyed, which leaves that release to the listener.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
        return false;
    }


    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {

    }
}
