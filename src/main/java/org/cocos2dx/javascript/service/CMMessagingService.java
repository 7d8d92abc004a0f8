/*
 * Bridges Firebase Cloud Messaging into the game's JavaScript layer. Each incoming message is
 * turned into JSON, escaped, and passed to AppActivity.callAppFun as a call on
 * cm.NativeHelper.FCMServiceHandler: the data payload first, then the notification payload, so one
 * message can cause two calls. The push token comes either from onNewToken or from the
 * asynchronous getToken request. Both paths store it on the static singleton, where getPushToken
 * reads it.
 */
package org.cocos2dx.javascript.service;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import jp.ixtalio.fleet.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.utils.Utils;
import org.json.JSONException;
import org.json.JSONObject;

public class CMMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCM";
    private static final String PREFRENCE_NAME = "FCM_LOCAL_ITEM";
    private static final String TOKEN_NAME = "FCM_TOKEN";

    /**
     * Created lazily by getInstance and separate from any instance the system starts for the
     * service; token and serverOpen live on this object, so every access goes through
     * getInstance().
     */
    private static CMMessagingService mInstace;

    /**
     * Stays null until a token arrives; getPushToken turns null into an empty string.
     */
    private String token = null;
    private boolean serverOpen = false;

    public static CMMessagingService getInstance() {
        if (mInstace == null) {
            mInstace = new CMMessagingService();
        }
        return mInstace;
    }

    public static void serverOpen(boolean open){
        CMMessagingService.getInstance().serverOpen = open;
    }

    // Escapes text so it stays literal inside a JavaScript template string.
    private static String escapeTemplate(String text) {
        // Backslashes are doubled first so the backslashes added before backtick and dollar are
        // not doubled again; a`b becomes a\`b and ${x} becomes \${x}, which blocks interpolation.
        return text.replace("\\", "\\\\").replace("`", "\\`").replace("$", "\\$");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "message from:" + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "message data payload: " + remoteMessage.getData());

            Map<String, String> dataObj = remoteMessage.getData();
            JSONObject data = new JSONObject();
            // Each data entry is copied as a string value; if a put throws, the copy stops and the
            // partial object is still sent.
            try {
                for (String key : dataObj.keySet()) {
                    data.put(key, dataObj.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON text sits inside a template literal, so escapeTemplate keeps a backtick or
            // ${ in a payload value from ending the literal or being interpolated.
            AppActivity.callAppFun(String.format(
                    "cm.NativeHelper.FCMServiceHandler.onReceiveMessage(`%s`)", escapeTemplate(data.toString())));
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            JSONObject notilnfo = new JSONObject();
            // Only non-null fields are added, so the JavaScript side sees missing keys rather than
            // null values.
            try {
                if (notification.getBody() != null)
                    notilnfo.put("body", notification.getBody());
                if (notification.getBodyLocalizationKey() != null)
                    notilnfo.put("bodyLocalizationKey", notification.getBodyLocalizationKey());
                // Localization arguments are joined with a semicolon after every item, so
                // arguments 3 and gold become "3;gold;".
                if (notification.getBodyLocalizationArgs() != null)
                    notilnfo.put("bodyLocalizationArgs", Utils.buildStringArrayToString(notification.getBodyLocalizationArgs(), ";"));
                if (notification.getTitle() != null)
                    notilnfo.put("title", notification.getTitle());
                if (notification.getTitleLocalizationKey() != null)
                    notilnfo.put("titleLocalizationKey", notification.getTitleLocalizationKey());
                if (notification.getTitleLocalizationArgs() != null)
                    notilnfo.put("titleLocalizationArgs", Utils.buildStringArrayToString(notification.getTitleLocalizationArgs(), ";"));
                if (notification.getTag() != null)
                    notilnfo.put("tag", notification.getTag());
                if (notification.getClickAction() != null)
                    notilnfo.put("clickAction", notification.getClickAction());
                if (notification.getColor() != null)
                    notilnfo.put("color", notification.getColor());
                if (notification.getIcon() != null)
                    notilnfo.put("icon", notification.getIcon());
                if (notification.getLink() != null)
                    notilnfo.put("link", notification.getLink());
                if (notification.getSound() != null)
                    notilnfo.put("sound", notification.getSound());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A notification with every field null still yields {}, and that is sent.
            String notiStr = notilnfo.toString();
            Log.d(TAG, "Message Notification Body: " + notiStr);

            AppActivity.callAppFun(String.format(
                    "cm.NativeHelper.FCMServiceHandler.onReceiveNotification(`%s`)", escapeTemplate(notiStr)));
        }
    }

    /**
     * Returns at once; the token is stored only when the listener later runs successfully, so
     * getPushToken can still return an empty string right after this call.
     */
    public static void getToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            // On failure the stored token is left as it was.
                            Log.e(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get the token
                        String token = task.getResult();
                        Log.d(TAG, "token: " + token);
                        CMMessagingService.setToken(token);
                    }
                });
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "fcm new token:" + token);

        // Goes through the static setter so the token lands on the singleton that getPushToken
        // reads, not on this service object.
        setToken(token);
    }

    public static void setToken(String token) {
        getInstance().token = token;
    }

    public static String getPushToken() {
        if (getInstance().token != null) {
            return getInstance().token;
        }

        return "";
    }

    public static String getProjectId() {
        // The project id comes from the app's packaged string resources, not from a Firebase
        // query.
        return AppActivity.getInstance().getString(R.string.firebase_project_id);
    }
}
