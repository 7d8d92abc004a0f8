package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.security.SecureRandom;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging, without a server: getToken gives a
 * completed Task with this install's registration token, made once at random and kept in the
 * app's SharedPreferences file "firebase_stand_in" (key "token"). The app context is taken from
 * the running Cocos2dxActivity; with none running the Task fails with IllegalStateException.
 */
public class FirebaseMessaging {
    private static final String PREFS_NAME = "firebase_stand_in";
    private static final String KEY_TOKEN = "token";
    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        Context activity = Cocos2dxActivity.getContext();
        if (activity == null) {
            return Tasks.forException(new IllegalStateException("No running Cocos2dxActivity to take the app context from."));
        }
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        synchronized (this) {
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = randomText(16) + ":APA91b" + randomText(100);
                prefs.edit().putString(KEY_TOKEN, token).commit();
            }
            return Tasks.forResult(token);
        }
    }

    private static String randomText(int byteCount) {
        byte[] bytes = new byte[byteCount];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
