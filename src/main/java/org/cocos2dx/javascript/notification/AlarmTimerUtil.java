/*
 * Schedules and cancels alarms that start AlarmService, passing caller values as intent extras. An
 * alarm is identified by its request key and action, so cancelling needs the same pair used to set
 * it.
 */
package org.cocos2dx.javascript.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.Serializable;
import java.util.Map;

/**
 * Schedules an alarm that starts AlarmService. The request code and the action together identify the
 * alarm for later cancelling.
 */
public class AlarmTimerUtil {
    /**
     * triggerAtMillis is wall-clock time, as RTC_WAKEUP reads it, and the alarm wakes the device
     * when it fires.
     */
    public static void setAlarmTimer(Context context, int alarmTimerKey, long triggerAtMillis, String action, Map<String, Serializable> paramsMap) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.setAction(action);
        // Each map entry becomes one extra; a null map schedules an alarm with the action alone.
        if (paramsMap != null) {
            for(String key : paramsMap.keySet()) {
                intent.putExtra(key, paramsMap.get(key));
            }
        }
        // Setting again with the same key and action replaces the earlier alarm, because
        // AlarmManager matches alarms by PendingIntent; FLAG_UPDATE_CURRENT gives it the new extras.
        PendingIntent sender = PendingIntent.getService(context, alarmTimerKey, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // On API 23 and up the alarm can fire in Doze; on 21 and 22 it goes through setAlarmClock,
        // which shows the same intent as the alarm's info; 19 and 20 use setExact because plain
        // set became inexact there; older releases use set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, sender);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AlarmManager.AlarmClockInfo clockInfo = new AlarmManager.AlarmClockInfo(triggerAtMillis, sender);
                alarmManager.setAlarmClock(clockInfo, sender);
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, sender);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, sender);
            }
        }
    }

    /**
     * Matching ignores extras, so only the key and action have to agree with setAlarmTimer.
     */
    public static void cancelAlarmTimer(Context context, String action, int alarmTimerKey) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.setAction(action);
        // Flag 0 returns the existing PendingIntent when one matches, and cancel then removes its
        // alarm.
        PendingIntent sender = PendingIntent.getService(context, alarmTimerKey, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}
