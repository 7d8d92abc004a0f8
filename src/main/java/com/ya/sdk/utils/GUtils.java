/*
 * Reads device, package, locale and network facts from Android; each method is static and stands
 * alone, and only getDeviceID writes anything, keeping a generated id in the SPUtils preferences.
 */
package com.ya.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

public class GUtils {

    /**
     * The Android id; where the device has none, an id made once and kept in the preferences.
     */
    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Covers both null and empty; SPUtils returns "" for an absent key, so the second check
        // catches a first run, and the new random id is stored so that later calls return it.
        if (TextUtils.isEmpty(id)) {
            id = SPUtils.getString(context, "deviceId");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                SPUtils.putString(context, "deviceId", id);
            }
        }
        return id;
    }

    /**
     * null when the package cannot be found.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * "wifi", "mobile" for any other connected network, or "none".
     */
    public static String GetNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active; a connected network of any
        // type other than wifi, such as ethernet, is reported as "mobile".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
