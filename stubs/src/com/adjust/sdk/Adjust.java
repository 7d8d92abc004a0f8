package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Adjust SDK's Adjust entry point, without a server.
 *
 * onCreate(config) keeps the config and makes the install's attribution: organic, with network
 * and trackerName "Organic", trackerToken the first 6 hex chars of the SHA-256 of the app token,
 * adid = getAdid(), other fields null. The config's attribution listener is then called, posted
 * on the main looper. getAttribution() is null before onCreate. A later onCreate (e.g. a new
 * application in a test) starts over with its config.
 *
 * getAdid() (null before onCreate) and getGoogleAdId(context, callback) give ids made once per
 * install from random UUIDs and kept in the app's SharedPreferences file "adjust_stand_in" (keys
 * "adid" and "gps_adid"); getGoogleAdId answers posted on the main looper.
 *
 * onPause/onResume only log. trackEvent logs and keeps each event.
 * Test hook: Adjust.trackedEvents() gives the tracked events in order.
 */
public class Adjust {
    private static final String TAG = "Adjust";
    private static final String PREFS_NAME = "adjust_stand_in";
    private static final String KEY_ADID = "adid";
    private static final String KEY_GPS_ADID = "gps_adid";

    private static final List<AdjustEvent> trackedEvents = new ArrayList<>();
    private static AdjustConfig config;
    private static AdjustAttribution attribution;

    public static void onCreate(AdjustConfig adjustConfig) {
        if (adjustConfig == null || adjustConfig.context == null) {
            Log.e(TAG, "onCreate: missing config or context");
            return;
        }
        final AdjustAttribution organic = new AdjustAttribution();
        String appToken = adjustConfig.appToken == null ? "" : adjustConfig.appToken;
        organic.network = "Organic";
        organic.trackerName = "Organic";
        organic.trackerToken = sha256Hex(appToken).substring(0, 6);
        synchronized (Adjust.class) {
            config = adjustConfig;
            organic.adid = getAdid();
            attribution = organic;
        }
        Log.i(TAG, "onCreate: app token " + appToken + ", environment " + adjustConfig.environment);

        final OnAttributionChangedListener listener = adjustConfig.onAttributionChangedListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAttributionChanged(organic);
                }
            });
        }
    }

    public static void onResume() {
        Log.i(TAG, "onResume: session resumed");
    }

    public static void onPause() {
        Log.i(TAG, "onPause: session paused");
    }

    public static void trackEvent(AdjustEvent event) {
        if (event == null) {
            Log.e(TAG, "trackEvent: missing event");
            return;
        }
        Log.i(TAG, "trackEvent: token " + event.getEventToken()
                + (event.getRevenue() == null ? "" : ", revenue " + event.getRevenue() + " " + event.getCurrency()));
        synchronized (trackedEvents) {
            trackedEvents.add(event);
        }
    }

    /** Test hook: the events given to trackEvent so far, oldest first. */
    public static List<AdjustEvent> trackedEvents() {
        synchronized (trackedEvents) {
            return Collections.unmodifiableList(new ArrayList<>(trackedEvents));
        }
    }

    public static synchronized AdjustAttribution getAttribution() {
        return attribution;
    }

    public static synchronized String getAdid() {
        if (config == null) {
            return null;
        }
        return installId(config.context, KEY_ADID, UUID.randomUUID().toString().replace("-", ""));
    }

    public static void getGoogleAdId(Context context, final OnDeviceIdsRead onDeviceIdsRead) {
        final String googleAdId = installId(context, KEY_GPS_ADID, UUID.randomUUID().toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onDeviceIdsRead.onGoogleAdIdRead(googleAdId);
            }
        });
    }

    // Returns the id stored under key, storing fresh first if there is none yet.
    private static synchronized String installId(Context context, String key, String fresh) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = fresh;
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }

    private static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
