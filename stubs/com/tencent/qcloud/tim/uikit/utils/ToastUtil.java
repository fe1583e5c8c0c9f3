// Stand-in for Tencent TUIKit (modified copy, not served): plain views built in code over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class ToastUtil {
    public static void toastShortMessage(String message) { show(message, Toast.LENGTH_SHORT); }
    public static void toastLongMessage(String message) { show(message, Toast.LENGTH_LONG); }

    private static void show(String message, int length) {
        if (TUIKit.getAppContext() == null) return;
        Runnable r = () -> Toast.makeText(TUIKit.getAppContext(), message, length).show();
        if (Looper.myLooper() == Looper.getMainLooper()) r.run(); else new Handler(Looper.getMainLooper()).post(r);
    }
}
