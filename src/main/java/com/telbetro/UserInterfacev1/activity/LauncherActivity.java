/*
 * Runs the startup screen. It waits one second, makes sure the user agreement has been accepted,
 * and then either plays a timed sequence of full-screen ad images or goes straight to the main
 * screen. One Handler drives all the timing: WHAT_GET_CONFIG starts the flow, and WHAT_COUNT_DOWN
 * re-posts itself every 100 ms to advance a progress value that picks the visible ad. Every normal
 * exit path ends in doStartActivity, which initialises the chat SDK, links the unread count to the
 * launcher badge, opens MainActivity and finishes this activity.
 */
package com.telbetro.UserInterfacev1.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.dialog.WebViewDialog;
import com.telbetro.UserInterfacev1.listener.MyUnreadWatcher;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;
import com.telbetro.UserInterfacev1.view.CircleProgressBar;
import com.telbetro.authority.user.User;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.config.CustomFaceConfig;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 工程首启播放广告界面
 */
public class LauncherActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.skip_img)
    View mBtnSkipImage;

    @BindView(R.id.progress)
    CircleProgressBar mCircleProgress;

    @BindView(R.id.container)
    ViewGroup mContainer;

    @BindView(R.id.cover)
    FrameLayout mCover;

    private boolean mWaitEnd;
    private List<Object> mAdList;
    /**
     * This is how many progress units each ad stays on screen, and it is also the divisor that
     * maps progress to an ad index.
     */
    private int mInterval = 2000;
    private Handler mHandler;
    /**
     * The progress value grows by 100 on each 100 ms tick and stops at mMaxProgressVal, which
     * equals the ad count times mInterval.
     */
    private int mCurProgressVal;
    private int mMaxProgressVal;
    private static final int WHAT_GET_CONFIG = 0;
    private static final int WHAT_COUNT_DOWN = 1;
    private static final int IM_SDK_APP_ID = 0;
    private List<ImageView> mImageViewList;
    /**
     * Index of the ad currently on top; it starts at 0, and view 0 is drawn topmost because the
     * views are added in reverse order.
     */
    private int mAdIndex;
    @Override
    protected void setContentView() {
        // The return value is discarded, and the call only touches the User singleton before
        // anything else here uses it.
        User.getInstance();
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.aty_startup);
        ButterKnife.bind(this);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case WHAT_GET_CONFIG:
                        mWaitEnd = true;
                        // Any stored value other than 24 shows the agreement dialog first, and
                        // accepting it stores 24, so later launches skip the dialog.
                        if(SharedPreferencesUtil.getInstance(LauncherActivity.this).getIntSP("policy_origin_version") != 24){
                            //首次打开展示用户协议
                            WebViewDialog dialog = new WebViewDialog(LauncherActivity.this, 1, new WebViewDialog.WebViewDialogListener() {
                                @Override
                                public void onSureClick() {
                                    MyApplication.opensdk();
                                    SharedPreferencesUtil.getInstance(LauncherActivity.this).putIntSP("policy_origin_version" , 24);
                                    mAdList = new ArrayList<>();
                                    mInterval = 2000;
                                    if (mContainer != null) {
                                        mContainer.setOnClickListener(LauncherActivity.this);
                                    }
                                    playAD(true);
                                }
                            });
                            dialog.show();
                        }else{
                            mAdList = new ArrayList<>();
                            mInterval = 2000;
                            if (mContainer != null) {
                                mContainer.setOnClickListener(LauncherActivity.this);
                            }
                            playAD(true);
                        }
                        break;

                    case WHAT_COUNT_DOWN:
                        updateCountDown();
                        break;

                    default:
                        break;
                }
            }
        };
        // This starts the whole sequence one second after setup.
        mHandler.sendEmptyMessageDelayed(WHAT_GET_CONFIG, 1000);
    }

    private void updateCountDown() {
        // For example, with three ads the maximum is 6000: at 2000 the index becomes 1 and view 0
        // is hidden, at 4000 view 1 is hidden, and at 6000 the index 3 is not below the size, so
        // nothing is hidden and doStartActivity runs.
        mCurProgressVal = mCurProgressVal + 100;
        // Once progress passes the end, no further tick is posted, which ends the loop.
        if (mCurProgressVal > mMaxProgressVal) {
            return;
        }
        if (mCircleProgress != null) {
            mCircleProgress.setProgress(mCurProgressVal);
        }
        int adIndex = mCurProgressVal / mInterval;
        // The old top view is hidden only when the index moves to a valid new ad, and hiding it
        // reveals the next image stacked beneath.
        if (adIndex < mAdList.size() && mAdIndex != adIndex) {
            View view = mImageViewList.get(mAdIndex);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.INVISIBLE);
            }
            mAdIndex = mCurProgressVal / mInterval;
        }
        if (mCurProgressVal < mMaxProgressVal) {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 100);
            }
        } else if (mCurProgressVal == mMaxProgressVal) {
            doStartActivity();
        }
    }

    private void playAD(boolean firstPlay) {
        // Logged-in users whose role is not 4 skip the ads and go straight to the main screen.
        if (User.getInstance().isLogin()
                && User.getInstance().getRole() != 4) {
            doStartActivity();
        } else if (mContainer == null) {
            return;
        } else {
            if (firstPlay) {
                int count = mAdList.size();
                if (count > 0) {
                    mImageViewList = new ArrayList<>();
                    ImageView imageView;
                    for (int i = 0; i < count; i++) {
                        imageView = new ImageView(this);
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setBackgroundColor(Color.WHITE);
                        mImageViewList.add(imageView);
                        // Memory and disk caching are both turned off, so each image is loaded
                        // fresh on every launch.
                        Glide.with(this).load(mAdList.get(i))
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(imageView);
                    }
                    // The views are added in reverse, so index 0 ends up on top and the count-down
                    // hides them from the top down in list order.
                    for (int i = count - 1; i >= 0; i--) {
                        mContainer.addView(mImageViewList.get(i));
                    }
                    if (mBtnSkipImage != null && mBtnSkipImage.getVisibility() != View.VISIBLE) {
                        mBtnSkipImage.setVisibility(View.VISIBLE);
                    }
                    // For example, two ads at 2000 each give a maximum of 4000, which is the full
                    // length of the progress ring.
                    mMaxProgressVal = count * mInterval;
                    if (mCircleProgress != null) {
                        mCircleProgress.setMax(mMaxProgressVal);
                    }
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 100);
                    }
                    // Hiding the cover uncovers the ad stack that sits beneath it.
                    if (mCover != null && mCover.getVisibility() == View.VISIBLE) {
                        mCover.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // With no ads to show, the main screen opens at once.
                    doStartActivity();
                }
            }
        }
    }

    private void doStartActivity() {
        // The TUIKit configs get fresh default SDK, face and general settings before TUIKit.init
        // is called.
        TUIKitConfigs configs = TUIKit.getConfigs();

        ///设置IM SDK 初始化配置
        configs.setSdkConfig(new V2TIMSDKConfig());
        ///自定义表情 SDK 初始化配置
        configs.setCustomFaceConfig(new CustomFaceConfig());
        configs.setGeneralConfig(new GeneralConfig());
        //初始化即时通信IM
        TUIKit.init(MyApplication.getInstance(), IM_SDK_APP_ID, configs);


        // A positive unread total appears as the launcher icon badge, and a total of zero or less
        // removes the badge.
        MyUnreadWatcher.getInstance().addMyMessageUnreadWatcher(totalUnreadCount -> {
            if (totalUnreadCount>0) {
                ShortcutBadger.applyCount(LauncherActivity.this, totalUnreadCount);
            } else {
                ShortcutBadger.removeCount(LauncherActivity.this);
            }
        });

        Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
        startActivity(intent);

        // Finishing removes the startup screen, so Back from MainActivity does not return to it.
        finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip_img:
                if (mBtnSkipImage != null) {
                    mBtnSkipImage.setClickable(false);
                }
                break;

            case R.id.container:
                clickAD();
                break;

            default:
                break;
        }
    }

    private void clickAD() {

        // This acts only when the current index points at an existing ad, so with an empty list a
        // tap does nothing.
        if (mAdList != null && mAdList.size() > mAdIndex) {
            // The main screen opens and this activity finishes before the external link is
            // launched.
            doStartActivity();
            //跳转抖音视频
            boolean hasInstalled = false;
            // The installed-app check runs only for logged-in users, so everyone else always gets
            // the web link.
            if (User.getInstance().isLogin()) {
                hasInstalled = checkAppInstalled(this, "com.ss.android.ugc.aweme");
            }

            if (hasInstalled) {
                Intent goToTransitPage = new Intent();
                goToTransitPage.setData(Uri.parse("snssdk1128://user/profile/000000000000000"));
                startActivity(goToTransitPage);
            } else {
                Uri uri = Uri.parse("https://v.douyin.com/example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // FLAG_ACTIVITY_NEW_TASK starts the web link in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            if (mHandler != null) {
                // Clearing the pending ticks stops the count-down from calling doStartActivity a
                // second time.
                mHandler.removeCallbacksAndMessages(null);
            }
            if (mContainer != null) {
                // Turning off clicks blocks repeated taps from launching the link again.
                mContainer.setClickable(false);
            }
        }
    }

    private boolean checkAppInstalled(Context context, String pkgName) {
        // The method returns false for a null or empty name and for an empty package list;
        // otherwise it scans the installed packages linearly for an exact name match.
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> info = packageManager.getInstalledPackages(0);
        if (info == null || info.isEmpty()) {
            return false;
        }
        for (int i = 0; i < info.size(); i++) {
            if (pkgName.equals(info.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }
    @Override
    protected void onDestroy() {
        // Dropping pending messages stops a delayed start or count-down tick from touching views
        // or opening screens after the activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }
}
