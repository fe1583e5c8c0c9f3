/*
 * Pulls the active call's video render view out of the shared video layout into a draggable
 * floating window, and reopens TRTCVideoCallActivity when the window is tapped. Unlike the audio
 * version, everything is built in onCreate and onBind returns null, so the service is meant to be
 * started rather than bound. findVideoView reads Constents.currentUserID and
 * Constents.mVideoViewLayout, so the call screen must have filled both before this service starts.
 * onDestroy destroys the window and clears the shared Constents.isShowFloatWindow flag.
 */
package com.tencent.liteav.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tencent.liteav.model.Constents;
import com.tencent.liteav.renderer.TXCGLSurfaceView;
import com.tencent.liteav.ui.TRTCVideoCallActivity;
import com.tencent.liteav.ui.videolayout.TRTCVideoLayoutManager;
import com.tencent.qcloud.tim.tuikit.live.R;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.PermissionListener;
import com.yhao.floatwindow.ViewStateListener;

public class FloatVideoWindowService extends Service {
    private TXCloudVideoView mTXCloudVideoView;
    private View mFloatingLayout;
    private String TAG = getClass().getSimpleName();
    private String currentBigUserId;

    @Override
    public void onCreate() {
        super.onCreate();
        initWindow();
        // The user id must be captured before initFloating, which uses it to choose the view to
        // move.
        currentBigUserId = Constents.currentUserID;
        initFloating();
        Constents.isShowFloatWindow = true;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means any bindService call gets no binder; callers start the service
        // instead.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the FloatWindow created in initFloating, which removes the floating view from
        // the screen.
        FloatWindow.destroy();
        if (mFloatingLayout != null) {
            mFloatingLayout = null;
            Constents.isShowFloatWindow = false;
        }
    }

    private void initWindow() {
        mFloatingLayout = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.alert_float_video_layout, null);
        // Sets the background right away so the window looks right before any position callback
        // fires.
        mFloatingLayout.setBackgroundResource(R.drawable.video_flaot_bg);
    }


    /**
     * 初始化小悬浮球
     */
    private void initFloating() {
        mTXCloudVideoView = mFloatingLayout.findViewById(R.id.float_videoview);
        // The container view must be found first, because findVideoView moves render views into
        // it.
        findVideoView(currentBigUserId);
        mFloatingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FloatVideoWindowService.this, TRTCVideoCallActivity.class);
                // Starting an Activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Builds a 100dp by 140dp window that stays visible on the desktop and reports drag
        // positions to mViewStateListener.
        FloatWindow
                .with(getApplicationContext())
                .setView(mFloatingLayout)
                .setWidth(ScreenUtil.dip2px(100)) //设置控件宽高
                .setHeight(ScreenUtil.dip2px(140))
                .setMoveType(3, 0, 0)
                .setX(100)
                .setY(1, 0.3f)
                .setDesktopShow(true)// 桌面显示
                .setViewStateListener(mViewStateListener)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onSuccess() {
                        // Sets the shared flag again once the overlay permission is granted;
                        // onCreate has already set it.
                        Constents.isShowFloatWindow = true;
                    }

                    @Override
                    public void onFail() {
                    }
                })
                .build();
        FloatWindow.get().show();
    }


    /**
     * 寻找当前正在使用的渲染View，并把它移到悬浮窗中
     *
     * @param userID 当前使用View的UserId
     */
    private void findVideoView(String userID) {
        // Clears whatever render view the floating container held before a new one is attached.
        mTXCloudVideoView.removeVideoView();
        TRTCVideoLayoutManager mVideoViewLayout = Constents.mVideoViewLayout;
        TXCloudVideoView bigVideoView = mVideoViewLayout.findCloudViewView(userID).getVideoView();
        // 找不到对应的View时，为该用户分配一个
        if (bigVideoView == null) {
            bigVideoView = mVideoViewLayout.allocCloudVideoView(userID).getVideoView();
        }
        // The local user's picture sits on a GLSurfaceView and a remote user's picture on a
        // TextureView, so the branch chooses which child to move.
        if (Constents.currentUserID.equals(userID)) {
            // 本地画面渲染在 GLSurfaceView 上，远端画面渲染在 TextureView 上
            TXCGLSurfaceView localRenderView = bigVideoView.getGLSurfaceView();
            // A view can have only one parent, so it is detached from the call layout before being
            // added here. If it has no parent, nothing is moved.
            if (localRenderView != null && localRenderView.getParent() != null) {
                ((ViewGroup) localRenderView.getParent()).removeView(localRenderView);
                mTXCloudVideoView.addVideoView(localRenderView);
            }
        } else {
            TextureView remoteRenderView = bigVideoView.getVideoView();
            if (remoteRenderView != null && remoteRenderView.getParent() != null) {
                ((ViewGroup) remoteRenderView.getParent()).removeView(remoteRenderView);
                mTXCloudVideoView.addVideoView(remoteRenderView);
            }
        }
    }


    /**
     * 小悬浮球状态变化监听
     */
    ViewStateListener mViewStateListener = new ViewStateListener() {

        @Override
        public void onPositionUpdate(int x, int y) {
            if (mFloatingLayout == null) {
                return;
            }

            int screen_width = ScreenUtil.getScreenWidth(getApplicationContext());

            // Tells the left edge (x == 0) from the right edge (x equals screen width minus view
            // width) and from the middle. Each branch currently applies video_flaot_bg.
            if (x == 0) {
                mFloatingLayout.setBackgroundResource(R.drawable.video_flaot_bg);
            } else if (x == screen_width - mFloatingLayout.getWidth()) {
                mFloatingLayout.setBackgroundResource(R.drawable.video_flaot_bg);
            } else {
                mFloatingLayout.setBackgroundResource(R.drawable.video_flaot_bg);
            }
        }

        @Override
        public void onShow() {
        }

        @Override
        public void onHide() {
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onMoveAnimStart() {
        }

        @Override
        public void onMoveAnimEnd() {
        }

        @Override
        public void onBackToDesktop() {
        }
    };


}
