/*
 * Service started by alarms from CMNotifyUtil.localPush; it shows the notification only when the
 * packageName extra equals this app's package, the value localPush adds.
 */
package org.cocos2dx.javascript.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 闹钟通知。服务
 *
 */
public class CMAlarmService extends Service {
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, possible on restart, is ignored.
        if (intent != null) {
            String packageName = intent.getStringExtra("packageName");
            if (packageName != null && packageName.equals(getPackageName())) {
                CMNotifyUtil.notifyMsg(this, intent);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
