/*
 * Process-wide Application that stores itself as a static instance, measures the screen, starts
 * networking and the notification channel, and enables the navigation SDK when the agreement was
 * accepted earlier. It also keeps the list of live activities. BaseActivity's onCreate and
 * onDestroy add to and remove from that list, getCurrentActivity searches it and exit finishes
 * everything in it.
 */
package com.telbetro.UserInterfacev1.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.amap.api.navi.NaviSetting;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.utils.NotificationUtil;
import com.telbetro.UserInterfacev1.utils.SharedPreferencesUtil;
import com.telbetro.network.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    /**
     * Set in onCreate; getInstance and opensdk return or use null before that.
     */
    private static MyApplication instance;
    public static boolean isPad;
    public static int mWidth;
    public static int mHeight;
    private final List<Activity> activities = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // utilcode's SPUtils (custom base maps) finds the application through this
        com.blankj.utilcode.util.Utils.init(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
        // Screens in the large or xlarge size class count as a pad.
        isPad = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        RetrofitUtil.init();
        NotificationUtil.createNotificationChannel(this);
        // The agreement was accepted on an earlier start (LauncherActivity stores 24).
        if (SharedPreferencesUtil.getInstance(this).getIntSP("policy_origin_version") == 24) {
            opensdk();
        }
    }

    /**
     * Hands the user's acceptance of the agreement to the SDKs that may run only after it.
     */
    public static void opensdk() {
        // Reads instance, so it must run after onCreate has set it.
        NaviSetting.updatePrivacyShow(instance, true, true);
        NaviSetting.updatePrivacyAgree(instance, true);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 11dp at density 1.5 is 16.5, plus 0.5
        // gives 17.
        return (int) (dpValue * scale + 0.5f);
    }

    public void addActivity(Activity activity) {
        // The contains check keeps an activity from being listed twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The screen opened last that is still alive, or null.
     */
    public BaseActivity getCurrentActivity() {
        // Searches from the newest entry, skipping finishing screens and activities that are not
        // BaseActivity.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i) instanceof BaseActivity && !activities.get(i).isFinishing()) {
                return (BaseActivity) activities.get(i);
            }
        }
        return null;
    }

    public void exit() {
        // Loops over a copy, so removeActivity calls during the loop don't disturb it.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
