/*
 * Application listener that sets up the Twitter kit when the host application is created. It reads
 * the TwitterKey and TwitterSec SDK parameters and builds a TwitterConfig on the application
 * context, with debug-level logging and debug mode off. Its other lifecycle callbacks do nothing.
 */
package com.ya.twitter;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.ya.sdk.YaSDK;
import com.ya.sdk.base.IApplicationListener;

public class TwApplication implements IApplicationListener {
    @Override
    public void onProxyCreate() {
        String TWITTER_KEY = YaSDK.getInstance().getSDKParams().getString("TwitterKey");
        String TWITTER_SECRET = YaSDK.getInstance().getSDKParams().getString("TwitterSec");

        TwitterConfig config = new TwitterConfig.Builder(YaSDK.getInstance().getApplication())
                .twitterAuthConfig(new TwitterAuthConfig(TWITTER_KEY,
                                TWITTER_SECRET))
                .logger(new DefaultLogger(Log.DEBUG))
                .debug(false)
                .build();

        // This has to run before TwSDK touches TwitterCore or TwitterAuthClient, because both
        // depend on it.
        Twitter.initialize(config);
    }

    @Override
    public void onProxyTerminate() {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }
}
