/*
 * Supplies a do-nothing body for every IActivityLiftCircle callback, so a subclass holds only the
 * callbacks it uses and the others stay silent.
 */
package com.ya.sdk;

import android.content.Intent;
import android.content.res.Configuration;

import com.ya.sdk.base.IActivityLiftCircle;

/**
 * Empty lifecycle listener: plugins subclass it and override only the callbacks they need.
 */
public class ActivtyLifeCircle implements IActivityLiftCircle {

    @Override
    public void onCreate() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * A subclass overriding this gets requestCode as it was passed to the permission request, with
     * grantResults matching permissions index by index.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
