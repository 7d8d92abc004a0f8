package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's RemoteMessage, built from the Bundle the push service
 * delivers. Key scheme:
 * - "from": the sender, getFrom().
 * - getData(): every other String entry whose key does not start with "google." or "gcm." and is
 *   not "from", "collapse_key" or "message_type".
 * - "gcm.notification.<name>": the notification payload. getNotification() is null unless some
 *   key starts with "gcm.notification.". Names: body, body_loc_key, body_loc_args, title,
 *   title_loc_key, title_loc_args, tag, click_action, color, icon, link, sound. The *_loc_args
 *   values are JSON array strings (e.g. ["a","b"]), link is a URI string.
 */
public class RemoteMessage {
    private static final String TAG = "FirebaseMessaging";
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Bundle bundle;
    private final Map<String, String> data;
    private final Notification notification;

    @SuppressWarnings("deprecation")
    public RemoteMessage(Bundle bundle) {
        this.bundle = new Bundle(bundle);
        Map<String, String> payload = new HashMap<>();
        boolean hasNotification = false;
        for (String key : this.bundle.keySet()) {
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                hasNotification = true;
            }
            Object value = this.bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("collapse_key") && !key.equals("message_type")) {
                payload.put(key, (String) value);
            }
        }
        this.data = Collections.unmodifiableMap(payload);
        this.notification = hasNotification ? new Notification(this.bundle) : null;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final Bundle bundle;

        Notification(Bundle bundle) {
            this.bundle = bundle;
        }

        private String get(String name) {
            return bundle.getString(NOTIFICATION_PREFIX + name);
        }

        private String[] getArgs(String name) {
            String json = get(name);
            if (json == null) {
                return null;
            }
            try {
                JSONArray array = new JSONArray(json);
                String[] args = new String[array.length()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = array.optString(i);
                }
                return args;
            } catch (JSONException e) {
                Log.w(TAG, "Malformed " + NOTIFICATION_PREFIX + name + ": " + json);
                return null;
            }
        }

        public String getBody() {
            return get("body");
        }

        public String getBodyLocalizationKey() {
            return get("body_loc_key");
        }

        public String[] getBodyLocalizationArgs() {
            return getArgs("body_loc_args");
        }

        public String getTitle() {
            return get("title");
        }

        public String getTitleLocalizationKey() {
            return get("title_loc_key");
        }

        public String[] getTitleLocalizationArgs() {
            return getArgs("title_loc_args");
        }

        public String getTag() {
            return get("tag");
        }

        public String getClickAction() {
            return get("click_action");
        }

        public String getColor() {
            return get("color");
        }

        public String getIcon() {
            return get("icon");
        }

        public Uri getLink() {
            String link = get("link");
            return link == null || link.isEmpty() ? null : Uri.parse(link);
        }

        public String getSound() {
            return get("sound");
        }
    }
}
