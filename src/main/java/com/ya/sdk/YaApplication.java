package com.ya.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The application named in the manifest. It hands each application callback to YaSDK, which loads
 * the SDK settings and plugin list and calls the proxy application listeners.
 */
public class YaApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        YaSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        YaSDK.getInstance().AppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YaSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        YaSDK.getInstance().onTerminate();
    }
}
