/*
 * Schedules local pushes as exact alarms and, when the alarm starts CMAlarmService, builds and
 * posts the notification from the intent's extras. localPush tags the intent with the package name
 * and action that the service checks before it calls notifyMsg. The tap action of every
 * notification reopens the running AppActivity's class, so notifyMsg does nothing when no activity
 * instance exists. cancelAllLocalPush clears posted notifications.
 */
package org.cocos2dx.javascript.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Random;

import org.cocos2dx.javascript.AppActivity;

public class CMNotifyUtil {
    private static final String TAG = "NotifyUtil";

    /**
     * Removes this app's notifications that are already shown; alarms that are still pending stay
     * scheduled.
     */
    public static void cancelAllLocalPush(Context context) {
        NotificationManager manager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        manager.cancelAll();
    }

    /**
     * Changes the caller's intent in place, and the PendingIntent is built from it as given, so it
     * must already name the service to start. Reusing an intentId with the same intent target
     * replaces the earlier alarm with this time and extras.
     */
    public static void localPush(Context context, Intent intent, long time, int intentId) {
        intent.putExtra("packageName", context.getPackageName());
        intent.setAction("CM_ALARM_ACTION");
        PendingIntent pendingIntent = PendingIntent.getService(context, intentId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Same version split as the alarm scheduler: idle-exempt exact alarm from API 23, alarm
        // clock on 21 and 22, setExact on 19 and 20, plain set before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AlarmManager.AlarmClockInfo clockInfo = new AlarmManager.AlarmClockInfo(time, pendingIntent);
                alarmManager.setAlarmClock(clockInfo, pendingIntent);
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        }
    }

    public static void notifyMsg(Context context, Intent intent) {
        // The tap intent below is built from the activity instance, so without one nothing is
        // shown.
        if (AppActivity.getInstance() == null) return;
        // Without an id extra each notification gets a random id and stands on its own; a repeated
        // id replaces the shown notification.
        int id = intent.getIntExtra("id", new Random().nextInt());
        // The extra is replaced by the app's own icon whenever the package lookup below succeeds.
        int iconId = intent.getIntExtra("icon", 0);
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String subText = intent.getStringExtra("subText");
        String channelName = intent.getStringExtra("channelName");
        String channelDesp = intent.getStringExtra("channelDesp");
        // Fixed request code 1 with FLAG_UPDATE_CURRENT makes every notification share one tap
        // intent that opens AppActivity's class.
        PendingIntent pendingIntent =  PendingIntent.getActivity(context, 1, new Intent(AppActivity.getInstance(), AppActivity.getInstance().getClass()), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = null;
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "getApplicationInfo failed !");
        }

        if (appInfo != null) {
            iconId = appInfo.icon;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // API 26 and up need a channel; creating "push_channel" again only updates its name and
        // description, while lights, vibration and importance keep the values from the first
        // creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("push_channel", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setDescription(channelDesp);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            manager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(context, "push_channel");
            //android 8.0需要设置渠道id
            builder.setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setOngoing(false)
                    .setSmallIcon(iconId)
                    .setWhen(System.currentTimeMillis());
            // Sub text is set only when it has non-whitespace characters.
            if (null != subText && subText.trim().length() > 0)
                builder.setSubText(subText);
            notification = builder.build();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // for version >= Api 23
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setContentTitle(title)
                        .setContentText(content)
                        .setSmallIcon(iconId)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setWhen(System.currentTimeMillis());
                if (null != subText && subText.trim().length() > 0)
                    builder.setSubText(subText);
                notification = builder.build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // rom version >= jelly_bean
                Notification.Builder builder = new Notification.Builder(context);
                builder.setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setOngoing(false)
                        .setSmallIcon(iconId)
                        .setWhen(System.currentTimeMillis());
                if (null != subText && subText.trim().length() > 0)
                    builder.setSubText(subText);
                notification = builder.build();
            }
        }
        // A null notification is only logged with the SDK version; nothing is posted.
        if (notification != null) {
            manager.notify(id, notification);
        } else {
            Log.w(TAG, "notify message failed with sdk version::" + Build.VERSION.SDK_INT);
        }
    }
}
