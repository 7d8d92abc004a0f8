/*
 * Bridges game-side calls to Firebase Crashlytics and Analytics through static methods, with one
 * lazily created instance holding a report gate and a record of errors already sent. Both
 * postException overloads do nothing until serverOpen(true) is called, and the string overload
 * also sends each distinct stack-and-message pair only once per process. logEventByFirebase needs
 * init to have run first, because it drops events while the Analytics handle is null. Exceptions
 * raised inside the reporting and event paths are recorded to Crashlytics instead of being thrown
 * to the caller.
 */
package org.cocos2dx.javascript.firebaseCrashlytics;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;

public class FirebaseCrashlyticsHandler {

    private static String TAG = "FirebaseCrashlyticsHandler";
    /**
     * Created on first getInstance call; it owns the gate flag and the duplicate map that the
     * static methods read.
     */
    private static FirebaseCrashlyticsHandler mInstace = null;

    /**
     * Keys are stack text joined to message text; the value is always "1" and only the key's
     * presence matters. Nothing in this class removes entries, so a pair is reported at most once
     * while the process lives.
     */
    private Map<String, String> stackDict = new HashMap<>();
    /**
     * Starts false, so every postException call is dropped until serverOpen(true) is called.
     */
    private boolean serverOpen = false;

    /**
     * Stays null until init runs; logEventByFirebase returns early while it is null.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static FirebaseCrashlyticsHandler getInstance() {
        if (mInstace == null) {
            mInstace = new FirebaseCrashlyticsHandler();
        }
        return mInstace;
    }

    public static void init(AppActivity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    public static void serverOpen(boolean val) {
        FirebaseCrashlyticsHandler.getInstance().serverOpen = val;
    }

    public static void setPlayerId(String playerID) {
        FirebaseCrashlytics.getInstance().setUserId(playerID);
    }

    public static void setCustomValue(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    /**
     * Writes only to logcat at verbose level under this class's tag; level and tag are printed,
     * not used to filter, and nothing reaches Crashlytics.
     */
    public static void setLog(final int level, final String tag, final String msg) {
        Log.v(TAG, "setLog "
                        + " level: " + level
                        + "tag: " + tag
                        + "msg: " + msg);
    }

    /**
     * Adds a line to the Crashlytics log that is attached to later reports rather than sending a
     * report now.
     */
    public static void firebaseCrashLog(final String msg) {
        FirebaseCrashlytics.getInstance().log(msg);
    }

    /**
     * 发送异常
     *
     * @param logLevel
     * @param uniKey
     * @param stack
     * @param msg
     * @param isExitGame
     */
    public static void postException(final int logLevel, final String uniKey, final String stack, final String msg, final boolean isExitGame) {

        // The whole body sits in a try so that a failure while reporting is recorded as its own
        // exception.
        try {
            if (FirebaseCrashlyticsHandler.getInstance().serverOpen == false) {
                return;
            }
            String tmpLocStack = stack;
            String tmpLocMsg = msg;

            // Null stack or message is treated as empty, and an empty value of either one drops
            // the report.
            if (tmpLocStack == null) {
                tmpLocStack = "";
            }
            if (tmpLocMsg == null) {
                tmpLocMsg = "";
            }
            if (tmpLocStack.length() <= 0 || tmpLocMsg.length() <= 0) {
                return;
            }
            // For stack "at a()" and message "boom" the key is "at a()boom"; a later call with the
            // same two strings finds that key and returns.
            String key = tmpLocStack + tmpLocMsg;

            if (FirebaseCrashlyticsHandler.getInstance().stackDict != null) {
                if (FirebaseCrashlyticsHandler.getInstance().stackDict.get(key) != null) {
                    return;
                }
            }
            // The key is stored before recording, so a repeat is skipped even if the
            // recordException call below throws.
            FirebaseCrashlyticsHandler.getInstance().stackDict.put(key, "1");

            // The given stack text becomes the outer exception's message and the message becomes
            // its cause; the Java trace Crashlytics sees is this call site's, not the given stack.
            Throwable throwable = new Throwable(tmpLocMsg);
            Exception exception = new Exception(tmpLocStack, throwable);

            /* Firebase Crashlytics */
            FirebaseCrashlytics.getInstance().recordException(exception);
        } catch (Exception exception2) {
            FirebaseCrashlytics.getInstance().recordException(exception2);
        }
    }

    /**
     * 发送异常2
     *
     * @param exception
     */
    public static void postException(final Exception exception) {
        // Checks only the gate; this overload keeps no record and sends repeats.
        try {
            if (FirebaseCrashlyticsHandler.getInstance().serverOpen == false) {
                return;
            }
            FirebaseCrashlytics.getInstance().recordException(exception);
        } catch (Exception exception2) {
            FirebaseCrashlytics.getInstance().recordException(exception2);
        }
    }


    /**
     * 发送firebase打点
     *
     * @param logEvent_dic_json
     */
    public static void logEventByFirebase(String logEvent_dic_json) {
        // Expects an object mapping event names to parameter objects, e.g. {"level_up":{"lv":3}}
        // logs event level_up with a Bundle holding lv="3". A parameter object may also arrive as
        // a string of JSON text, since getString returns text either way.
        try {
            if (null == mFirebaseAnalytics) return;
            //多入参_值 实体类对应的json字符串
            JSONObject j_obj = new JSONObject(logEvent_dic_json);
            // 解析json字符串获取多个入参
            Iterator<String> j_obj_key = j_obj.keys();
            while (j_obj_key.hasNext()) {
                String eventKey = j_obj_key.next();
                if (TextUtils.isEmpty(eventKey)) eventKey = "";
                // Stays null when the value is empty, so the event is logged with no parameters.
                Bundle params = null;
                String value = j_obj.getString(eventKey);
                if (!TextUtils.isEmpty(value)
                        && value != ""
                ) {
                    // 多个参数
                    JSONObject value_obj = new JSONObject(value);
                    Iterator<String> value_obj_key = value_obj.keys();
                    params = new Bundle();
                    while (value_obj_key.hasNext()) {
                        String key = value_obj_key.next();
                        // getString turns numbers and booleans into text, so every parameter goes
                        // into the Bundle as a String.
                        String val = value_obj.getString(key);
                        if (TextUtils.isEmpty(key))
                            key = "";
                        if (TextUtils.isEmpty(val))
                            val = "";
                        params.putString(key, val);
                    }
                }
                // Log事件（一次入参 || 多入参_值）
                mFirebaseAnalytics.logEvent(eventKey, params);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
