/*
 * Posts one notification built from a NotifyObject on a fixed channel, creating that channel first
 * on Android 8 and later.
 */
package org.cocos2dx.javascript.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationUtil {

    private static final String CHANNEL_ID = "alarm_channel";

    /**
     * Posts the notification under its id; without an icon of its own it shows the app's icon.
     */
    public static void notifyByAlarmByReceiver(Context context, NotifyObject notifyObject) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android 8 on; creating an existing channel again keeps
            // the user's settings for it, so this step runs on every post.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(notifyObject.title)
                .setContentText(notifyObject.content)
                .setSubText(notifyObject.subText)
                .setSmallIcon(notifyObject.icon != 0 ? notifyObject.icon : context.getApplicationInfo().icon)
                .setAutoCancel(true);
        // A later post with the same id replaces this one, and auto-cancel removes it when it is
        // tapped.
        manager.notify(notifyObject.id, builder.build());
    }
}
