// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.utils;

import android.os.Handler;
import android.os.Looper;

public class BackgroundTasks {
    private static final BackgroundTasks INSTANCE = new BackgroundTasks();
    public static BackgroundTasks getInstance() { return INSTANCE; }
    public void runOnUiThread(Runnable r) { if (Looper.myLooper() == Looper.getMainLooper()) r.run(); else getHandler().post(r); }
    public boolean postDelayed(Runnable r, long delay) { return getHandler().postDelayed(r, delay); }
    /**
     * A new Handler is made on every call, unlike TUIKit's single shared one, so removeCallbacks
     * through a fresh handler never cancels a runnable posted earlier with postDelayed.
     */
    public Handler getHandler() { return new Handler(Looper.getMainLooper()); }
}
