/*
 * Reacts to a single broadcast action and ignores every other.
 */
package com.telbetro.UserInterfacev1.broadcastReceiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The "忽略" action of a friend-request notification: the notification (id 1) is removed.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The id 1 cancelled here must match the id the notification was posted with, or nothing
        // is removed.
        if ("ignore_friend".equals(intent.getAction())) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
        }
    }
}
