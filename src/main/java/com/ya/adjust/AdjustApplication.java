/*
 * Starts Adjust when the proxied application is created. It reads the app token from the SDK
 * params, picks the sandbox or production environment from the SDK's sandbox flag, and hands that
 * config to Adjust.onCreate. The other proxied lifecycle hooks do nothing.
 */
package com.ya.adjust;

import android.content.Context;
import android.content.res.Configuration;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.ya.sdk.YaSDK;
import com.ya.sdk.base.IApplicationListener;
import com.ya.sdk.log.YLog;

public class AdjustApplication implements IApplicationListener {
    @Override
    public void onProxyAttachBaseContext(Context context) {
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onProxyTerminate() {
    }

    @Override
    public void onProxyCreate() {
        String appToken = YaSDK.getInstance().getSDKParams().getString("ADJUST_TOKEN");
        String environment = YaSDK.isSANDBOX() ? "sandbox" : "production";
        AdjustConfig config = new AdjustConfig(YaSDK.getInstance().getApplication(), appToken, environment);
        // This listener only logs; attribution reaches the game through the polling in
        // AdjustSDK.getAttribution instead.
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                YLog.i("adjust - callback");
            }
        });
        config.setLogLevel(LogLevel.INFO);
        Adjust.onCreate(config);
    }
}
