/*
 * Schedules one wall-clock wake-up alarm that broadcasts to AuthExpireReceiver when the remaining
 * paid time ends.
 */
package com.telbetro.UserInterfacev1.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.telbetro.UserInterfacev1.broadcastReceiver.AuthExpireReceiver;

/**
 * Wakes AuthExpireReceiver when the account's paid time runs out.
 */
public class AlarmUtil {

    public static void startAuthAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, AuthExpireReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The same receiver intent and request code give a matching PendingIntent, so any earlier
        // alarm is cancelled before a new one is set.
        alarmManager.cancel(intent);
        long remain = AuthUtil.getRemainTime(context);
        // No alarm is set for a permanent licence (-1) or when no paid time is left (0).
        if (remain > 0) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + remain, intent);
        }
    }
}
