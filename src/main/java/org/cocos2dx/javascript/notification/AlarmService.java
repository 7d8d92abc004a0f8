/*
 * Started by an alarm, reads the KEY_NOTIFY extra, turns it into a NotifyObject and hands it to
 * NotificationUtil to show. Missing or blank extras do nothing, and IO or class-lookup failures
 * are printed.
 */
package org.cocos2dx.javascript.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;

/**
 * 闹钟通知。服务
 *
 */
public class AlarmService extends Service {

    public IBinder onBind(Intent intent) {
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // a restarted sticky service may be started with a null intent
        String notifyobjectmsg = intent != null ? intent.getStringExtra("KEY_NOTIFY") : null;
        // Whitespace-only text is treated as absent.
        if(notifyobjectmsg != null && notifyobjectmsg.trim().length() != 0) {
            try {
                NotifyObject notifyObject = NotifyObject.from(notifyobjectmsg);
                NotificationUtil.notifyByAlarmByReceiver(this, notifyObject);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The default return value lets the system restart the service, which is why the intent
        // may be null above.
        return super.onStartCommand(intent, flags, startId);
    }
}
