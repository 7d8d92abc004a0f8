/*
 * Checks and requests single runtime permissions for an activity through ActivityCompat.
 */
package com.ya.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermissionsUtil {

    public static boolean checkSelfPermission(Activity activity, String permission) {
        return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer comes back through the activity's onRequestPermissionsResult with this code.
     */
    public static void requestSelfPermissions(Activity activity, String permission, int requestCode) {
        // The permission is wrapped in a one-element array, so grantResults in the answer has one
        // entry.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
