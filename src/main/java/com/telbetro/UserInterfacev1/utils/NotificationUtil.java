/*
 * Posts chat and friend-request notifications on the chat channel. On Android 8.0 and later,
 * createNotificationChannel must run before posting, because both builders name the channel id
 * chat and the system drops notifications for a channel that does not exist. Both show methods
 * post with id 1, so any new notification from this class replaces the one still shown.
 */
package com.telbetro.UserInterfacev1.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.activity.message.AddNewFriendListActivity;
import com.telbetro.UserInterfacev1.activity.message.ChatActivity;
import com.telbetro.UserInterfacev1.broadcastReceiver.NotificationBroadcastReceiver;
import com.tencent.liteav.demo.beauty.utils.ResourceUtils;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class NotificationUtil {

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createNotificationChannel(Context context) {
        // The id chat must match the one passed to NotificationCompat.Builder below; high
        // importance lets messages appear as heads-up banners.
        NotificationChannel notificationChannel = new NotificationChannel("chat", "聊天消息"
                , NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableVibration(true);
        notificationChannel.setShowBadge(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Bubbles exist only from Android 10, hence the extra version check.
            notificationChannel.setAllowBubbles(true);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);

    }

    public static void showMessageNotification(Context context, MessageInfo messageInfo) {
        ChatInfo chatInfo = new ChatInfo();
        // 2：群聊，1：单聊
        chatInfo.setType(messageInfo.isGroup() ? 2 : 1);
        // Group chats are keyed by the group id and one-to-one chats by the sender's user id, so a
        // tap opens the right conversation.
        chatInfo.setId(messageInfo.isGroup() ? messageInfo.getTimMessage().getGroupID() : messageInfo.getFromUserId());
        chatInfo.setChatName(messageInfo.getFromUserName());

        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        // Request code 0 is shared by every chat notification. FLAG_CANCEL_CURRENT cancels the
        // earlier PendingIntent and issues a new one, so the notification opens the latest
        // chatInfo rather than stale extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The vibration pattern {0, 400, 200, 400} means no delay, 400 ms on, 200 ms off, 400 ms
        // on. PRIORITY_MAX matters below Android 8.0, where the channel importance does not apply.
        Notification notification = new NotificationCompat.Builder(context, "chat")
                .setContentTitle(messageInfo.getFromUserName())
                .setContentText(messageInfo.getExtra().toString())
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.app_logo)
                .setVibrate(new long[]{0, 400, 200, 400})
                .setLargeIcon(BitmapFactory.decodeResource(ResourceUtils.getResources(), R.mipmap.app_logo))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .build();

        notificationManager.notify(1, notification);

    }

    /**
     * Shows a notification with Ignore and View buttons. A tap on the body or on View opens
     * AddNewFriendListActivity flagged fromNotification, while Ignore sends action ignore_friend
     * with type 1 to NotificationBroadcastReceiver.
     */
    public static void showButtonNotification(Context context, String title, String msg) {
        Intent intent = new Intent(context, AddNewFriendListActivity.class);
        intent.putExtra("fromNotification", true);
        // FLAG_ONE_SHOT makes each PendingIntent usable once. The activity and broadcast intents
        // both use request code 0 but target different components, so they do not replace each
        // other.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent1 = new Intent(context, NotificationBroadcastReceiver.class);
        intent1.setAction("ignore_friend");
        intent1.putExtra("type", 1);
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_ONE_SHOT);

        Notification notification = new NotificationCompat.Builder(context, "chat")
                .setContentTitle(title)
                .setContentText(msg)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.app_logo)
                .setVibrate(new long[]{0, 400, 200, 400})
                .setLargeIcon(BitmapFactory.decodeResource(ResourceUtils.getResources(), R.mipmap.app_logo))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .addAction(new NotificationCompat.Action(R.color.blue_theme, "忽略", pendingIntent1))
                .addAction(new NotificationCompat.Action(R.color.blue_theme, "查看", pendingIntent))
                .setContentIntent(pendingIntent)
                .build();

        notificationManager.notify(1, notification);
    }

}
