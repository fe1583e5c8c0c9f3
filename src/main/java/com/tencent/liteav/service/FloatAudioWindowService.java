/*
 * Shows a draggable floating audio-call bubble with a call-state label, and reopens
 * TRTCAudioCallActivity when the bubble is tapped. onCreate inflates the layout, sets the shared
 * Constents.isShowFloatWindow flag and subscribes to MyObservable. The bubble is only built and
 * shown in onBind, which also seeds the label from the "state" extra. After that, each observable
 * notification replaces the label text. onDestroy unsubscribes, tears down the floating window and
 * clears the shared flag.
 */
package com.tencent.liteav.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.liteav.model.Constents;
import com.tencent.liteav.observable.MyObservable;
import com.tencent.liteav.ui.TRTCAudioCallActivity;
import com.tencent.qcloud.tim.tuikit.live.R;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.PermissionListener;
import com.yhao.floatwindow.ViewStateListener;

import java.util.Observable;
import java.util.Observer;

public class FloatAudioWindowService extends Service implements Observer {
    private TextView mCallState;
    private View mFloatingLayout;
    private String TAG = getClass().getSimpleName();
    private String currentBigUserId;
    private TRTCAudioCallActivity activity;

    @Override
    public void onCreate() {
        super.onCreate();
        initWindow();
        // Copies the id that Constents holds at creation time into currentBigUserId.
        currentBigUserId = Constents.currentUserID;
        Constents.isShowFloatWindow = true;
        // Registers for state updates, which land in update(); the subscription lasts until
        // onDestroy.
        MyObservable.getInstance().addObserver(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // initFloating assigns mCallState, so it must run before the setText call below.
        initFloating();
        // The binding Intent carries the initial call-state text under the "state" extra.
        mCallState.setText(intent.getStringExtra("state"));
        // Hands the caller a MyBinder so it can get this service instance directly.
        return new MyBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes first so that no later notification writes to the label of a window that is
        // being torn down.
        MyObservable.getInstance().deleteObserver(this);
        FloatWindow.destroy();
        // mFloatingLayout is nulled here, which also makes the position listener return early from
        // then on.
        if (mFloatingLayout != null) {
            mFloatingLayout = null;
            Constents.isShowFloatWindow = false;
        }
    }

    /**
     * Local binder that returns the running service instance to a client in the same process.
     */
    public class MyBinder extends Binder {
        public FloatAudioWindowService getService() {
            return FloatAudioWindowService.this;
        }

    }

    private void initWindow() {
        // The view is inflated without a parent because FloatWindow attaches it, not an Activity
        // layout.
        mFloatingLayout = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.alert_float_audio_layout, null);
    }


    /**
     * 初始化小悬浮球
     */
    private void initFloating() {
        mCallState=mFloatingLayout.findViewById(R.id.dial_state);
        mFloatingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FloatAudioWindowService.this, TRTCAudioCallActivity.class);
                // A Service context has no task of its own, so starting an Activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Builds a 90dp by 90dp window that stays visible on the desktop and reports drag
        // positions to mViewStateListener. Both permission callbacks are left empty.
        FloatWindow
                .with(getApplicationContext())
                .setView(mFloatingLayout)
                .setWidth(ScreenUtil.dip2px(90)) //设置控件宽高
                .setHeight(ScreenUtil.dip2px(90))
                .setMoveType(3, 0, 0)
                .setX(100)
                .setY(1, 0.3f)
                .setDesktopShow(true)// 桌面显示
                .setViewStateListener(mViewStateListener)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail() {
                    }
                })
                .build();

        FloatWindow.get().show();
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

            // Tests for the left edge (x == 0) and then the right edge. For example, with a 1080px
            // screen and a 270px wide bubble, the right edge is at x == 810. Each branch currently
            // applies float_bg.
            if (x == 0) {
                mFloatingLayout.setBackgroundResource(R.drawable.float_bg);
            } else if (x == screen_width - mFloatingLayout.getWidth()) {
                mFloatingLayout.setBackgroundResource(R.drawable.float_bg);
            } else {
                mFloatingLayout.setBackgroundResource(R.drawable.float_bg);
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


    @Override
    public void update(Observable o, Object arg) {
        // Expects the observable to pass a String. It relies on onBind having already set
        // mCallState.
        mCallState.setText((String) arg);
    }
}
