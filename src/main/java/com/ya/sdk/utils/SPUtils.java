/*
 * Reads and writes single values in one private preferences file, which is opened by name on each
 * call.
 */
package com.ya.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's values, all in one preferences file.
 */
public class SPUtils {

    private static final String FILE_NAME = "ya_sdk";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "" when the key is absent.
     */
    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, so a getString made
        // right afterwards sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
