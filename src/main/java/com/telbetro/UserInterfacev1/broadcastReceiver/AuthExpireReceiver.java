/*
 * On any broadcast it receives, refreshes authorization against the current activity, but only
 * while a user is logged in.
 */
package com.telbetro.UserInterfacev1.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telbetro.UserInterfacev1.application.MyApplication;
import com.telbetro.UserInterfacev1.utils.AuthUtil;
import com.telbetro.authority.user.User;

public class AuthExpireReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Exceptions from the login check or from the refresh are caught and printed, so none of
        // them escapes onReceive.
        try {
            // A logged-out user has no authorization to refresh.
            if (!User.getInstance().isLogin()) {
                return;
            }
            AuthUtil.refreshAuth(MyApplication.getInstance().getCurrentActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
