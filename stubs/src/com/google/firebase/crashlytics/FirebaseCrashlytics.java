package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Crashlytics' FirebaseCrashlytics, without a server: each call logs what
 * it gets and keeps it. Test hooks on getInstance(): recordedExceptions(), userId(),
 * customKeys(), logs().
 */
public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    private final List<Throwable> recordedExceptions = new ArrayList<>();
    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private final List<String> logs = new ArrayList<>();
    private String userId;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public synchronized void setUserId(String identifier) {
        Log.d(TAG, "setUserId: " + identifier);
        userId = identifier;
    }

    public synchronized void setCustomKey(String key, String value) {
        Log.d(TAG, "setCustomKey: " + key + " = " + value);
        customKeys.put(key, value);
    }

    public synchronized void log(String message) {
        Log.d(TAG, "log: " + message);
        logs.add(message);
    }

    public synchronized void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "recordException: null throwable ignored");
            return;
        }
        Log.e(TAG, "recordException", throwable);
        recordedExceptions.add(throwable);
    }

    /** Test hook: the throwables given to recordException so far, oldest first. */
    public synchronized List<Throwable> recordedExceptions() {
        return Collections.unmodifiableList(new ArrayList<>(recordedExceptions));
    }

    /** Test hook: the last user id set, or null. */
    public synchronized String userId() {
        return userId;
    }

    /** Test hook: the custom keys set so far, in the order first set. */
    public synchronized Map<String, String> customKeys() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(customKeys));
    }

    /** Test hook: the messages given to log so far, oldest first. */
    public synchronized List<String> logs() {
        return Collections.unmodifiableList(new ArrayList<>(logs));
    }
}
