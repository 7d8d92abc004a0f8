/*
 * Tests the game's Firebase and notification code on the fresh app AppTest gives each test,
 * reading back what the Firebase classes recorded, the scripts handed to the engine, and the
 * alarms and notifications held by Robolectric's shadows. Every test calls startGame first, so the
 * SDK and its Firebase handlers are set up before any call. Crash reports and analytics events go
 * straight to the Firebase classes. Push messages and tokens travel through the messaging service
 * into scripts. Local pushes go from AlarmManager to a service that posts a notification, and the
 * test fires those alarms itself through fire.
 */
package jp.ixtalio.fleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.javascript.firebaseCrashlytics.FirebaseCrashlyticsHandler;
import org.cocos2dx.javascript.notification.AlarmService;
import org.cocos2dx.javascript.notification.AlarmTimerUtil;
import org.cocos2dx.javascript.notification.CMAlarmService;
import org.cocos2dx.javascript.notification.CMNotifyUtil;
import org.cocos2dx.javascript.notification.NotifyObject;
import org.cocos2dx.javascript.service.CMMessagingService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class FirebaseNotifyTest extends AppTest {

    /**
     * JUnit builds a new instance for each test, so these shadows belong to the application of the
     * current test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notes =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void postExceptionOncePerPairWhileOpen() {
        // Reports sent before serverOpen(true) are dropped, so the first two calls record nothing.
        startGame();
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        FirebaseCrashlyticsHandler.postException(1, "k", "at a()", "boom", false);
        FirebaseCrashlyticsHandler.postException(new Exception("closed"));
        assertEquals(0, crashlytics.recordedExceptions().size());

        // Of the five reports after opening, three land: the first, the one with a new stack "at
        // b()", and the plain Exception. Resending the same stack with true, or with a null
        // message, adds nothing. Each recorded report carries the stack text as its message and
        // the message text as its cause.
        FirebaseCrashlyticsHandler.serverOpen(true);
        FirebaseCrashlyticsHandler.postException(1, "k", "at a()", "boom", false);
        FirebaseCrashlyticsHandler.postException(1, "k", "at a()", "boom", true);
        FirebaseCrashlyticsHandler.postException(1, "k", "at a()", null, false);
        FirebaseCrashlyticsHandler.postException(1, "k", "at b()", "boom", false);
        Exception open = new Exception("open");
        FirebaseCrashlyticsHandler.postException(open);
        List<Throwable> recorded = crashlytics.recordedExceptions();
        assertEquals(3, recorded.size());
        assertEquals("at a()", recorded.get(0).getMessage());
        assertEquals("boom", recorded.get(0).getCause().getMessage());
        assertEquals("at b()", recorded.get(1).getMessage());
        assertEquals(open, recorded.get(2));
    }

    @Test
    public void playerIdCustomValueAndLog() {
        // Each handler call goes to its own Crashlytics call, read back as userId, customKeys and
        // logs.
        startGame();
        FirebaseCrashlyticsHandler.setPlayerId("p42");
        FirebaseCrashlyticsHandler.setCustomValue("server", "s1");
        FirebaseCrashlyticsHandler.firebaseCrashLog("entered battle");
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        assertEquals("p42", crashlytics.userId());
        assertEquals(Collections.singletonMap("server", "s1"), crashlytics.customKeys());
        assertEquals(Collections.singletonList("entered battle"), crashlytics.logs());
    }

    @Test
    public void logEventByFirebaseSendsParamsAsStrings() {
        startGame();
        // The outer object maps each event name to a string of JSON parameters, so
        // {"level":3,"hard":true} yields the Bundle strings "3" and "true". An empty string yields
        // an event with a null Bundle. Text that is not JSON logs no event and records one
        // exception.
        FirebaseCrashlyticsHandler.logEventByFirebase("{\"level_up\":\"{\\\"level\\\":3,\\\"hard\\\":true}\",\"open\":\"\"}");
        List<Pair<String, Bundle>> events = FirebaseAnalytics.loggedEvents();
        assertEquals(2, events.size());
        assertEquals("level_up", events.get(0).first);
        assertEquals("3", events.get(0).second.getString("level"));
        assertEquals("true", events.get(0).second.getString("hard"));
        assertEquals("open", events.get(1).first);
        assertNull(events.get(1).second);

        FirebaseCrashlyticsHandler.logEventByFirebase("{broken");
        assertEquals(2, FirebaseAnalytics.loggedEvents().size());
        assertEquals(1, FirebaseCrashlytics.getInstance().recordedExceptions().size());
    }

    @Test
    public void pushMessageReachesScript() {
        startGame();
        // The "from" key is left out of the JSON. The text is then escaped for a template literal:
        // a backtick becomes \`, "${" becomes \${, and the one backslash comes out as four,
        // because JSON doubles it and the template escaping doubles each of those again.
        CMMessagingService service = Robolectric.buildService(CMMessagingService.class).create().get();
        Bundle data = new Bundle();
        data.putString("from", "sender");
        data.putString("gift", "a`${x}\\");
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals("cm.NativeHelper.FCMServiceHandler.onReceiveMessage(`{\"gift\":\"a\\`\\${x}\\\\\\\\\"}`)",
                awaitScript("onReceiveMessage("));

        // Notification keys are renamed: "gcm.notification.title" becomes title, and the args
        // array ["a","b"] becomes "a;b;", with a semicolon after each element.
        Bundle notification = new Bundle();
        notification.putString("gcm.notification.title", "Hi");
        notification.putString("gcm.notification.title_loc_args", "[\"a\",\"b\"]");
        service.onMessageReceived(new RemoteMessage(notification));
        assertEquals("cm.NativeHelper.FCMServiceHandler.onReceiveNotification(`{\"title\":\"Hi\",\"titleLocalizationArgs\":\"a;b;\"}`)",
                awaitScript("onReceiveNotification("));
    }

    @Test
    public void pushTokenAndProjectId() {
        startGame();
        // After the statics are reset, the token starts as "". onNewToken stores its argument.
        // getToken asks FirebaseMessaging and stores the result later, so the test waits until the
        // value changes and then compares it with that task's result.
        assertEquals("", CMMessagingService.getPushToken());
        Robolectric.buildService(CMMessagingService.class).create().get().onNewToken("new-token");
        assertEquals("new-token", CMMessagingService.getPushToken());
        CMMessagingService.getToken();
        await(() -> !CMMessagingService.getPushToken().equals("new-token"));
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), CMMessagingService.getPushToken());
        assertEquals("ixtalio-fleet", CMMessagingService.getProjectId());
    }

    @Test
    public void localPushAlarmPostsNotification() {
        startGame();
        // The "id" extra becomes the notification id (7 here). The time passed to localPush is the
        // alarm's trigger time in epoch milliseconds.
        Intent intent = new Intent(app, CMAlarmService.class).putExtra("id", 7).putExtra("title", "Energy full")
                .putExtra("content", "Come back").putExtra("channelName", "push");
        CMNotifyUtil.localPush(app, intent, 1900000000000L, 3);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(1900000000000L, alarm.triggerAtTime);
        Intent fired = fire(alarm, CMAlarmService.class);
        Notification posted = notes.getNotification(7);
        assertEquals("Energy full", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TEXT));

        // cancelAllLocalPush removes the posted notification. A fired intent whose packageName
        // names another package then posts nothing.
        CMNotifyUtil.cancelAllLocalPush(app);
        assertEquals(0, notes.size());
        Robolectric.buildService(CMAlarmService.class, fired.putExtra("packageName", "com.other")).create().startCommand(0, 2);
        assertEquals(0, notes.size());
    }

    @Test
    public void alarmTimerStartsAlarmServiceAndCancels() throws Exception {
        startGame();
        // The notification travels as a Java-serialized NotifyObject, Base64-encoded under
        // KEY_NOTIFY. The alarm is keyed by the action "GIFT" and the request code 5, and
        // cancelAlarmTimer with the same pair removes it.
        NotifyObject object = new NotifyObject();
        object.id = 9;
        object.title = "Old gift";
        object.content = "Open the game";
        AlarmTimerUtil.setAlarmTimer(app, 5, 1900000000000L, "GIFT", Collections.singletonMap("KEY_NOTIFY", encode(object)));
        assertEquals(1900000000000L, alarms.peekNextScheduledAlarm().triggerAtTime);
        AlarmTimerUtil.cancelAlarmTimer(app, "GIFT", 5);
        assertEquals(0, alarms.getScheduledAlarms().size());

        object.title = "Daily gift";
        AlarmTimerUtil.setAlarmTimer(app, 5, 1900000000000L, "GIFT", Collections.singletonMap("KEY_NOTIFY", encode(object)));
        fire(alarms.peekNextScheduledAlarm(), AlarmService.class);
        assertEquals("Daily gift", notes.getNotification(9).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Open the game", notes.getNotification(9).extras.getString(Notification.EXTRA_TEXT));
        // Three bad inputs: a blank string, Base64 of bytes that are not a serialized object, and
        // text that is not Base64. None of them may post, so the count stays at the one "Daily
        // gift" notification.
        for (String bad : new String[] {" ", Base64.encodeToString("garbage".getBytes(), 0), "not base64!"}) {
            Robolectric.buildService(AlarmService.class, new Intent().putExtra("KEY_NOTIFY", bad)).create().startCommand(0, 1);
        }
        assertEquals(1, notes.size());
    }

    /** Fires the alarm as Android would and runs the service it starts with the intent it carries. */
    private Intent fire(ShadowAlarmManager.ScheduledAlarm alarm, Class<? extends android.app.Service> service) {
        // Robolectric only records the service that the alarm's pending intent starts. The service
        // is therefore built and run here with that recorded intent, which is returned so a test
        // can start it again with changed extras.
        alarms.fireAlarm(alarm);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        Robolectric.buildService(service, started).create().startCommand(0, 1);
        return started;
    }

    private static String encode(Serializable object) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        // Base64.DEFAULT wraps lines, so the decoding side must accept line breaks.
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }
}
