/*
 * Declares callbacks that mirror the Android Activity lifecycle, plus the new-intent,
 * configuration-change, permission-result and activity-result hooks, so an implementer can receive
 * each of these events.
 */
package com.ya.sdk.base;

import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityLiftCircle {

    void onCreate();

    void onBackPressed();

    void onDestroy();

    void onStart();

    void onStop();

    void onRestart();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
