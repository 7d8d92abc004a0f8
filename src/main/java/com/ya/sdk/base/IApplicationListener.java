/*
 * Declares hooks matching the Application callbacks attachBaseContext, onCreate, onTerminate and
 * onConfigurationChanged, so an implementer can run its own code when each is forwarded to it.
 */
package com.ya.sdk.base;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

    /**
     * Application attachBaseContext
     */
    void onProxyAttachBaseContext(Context base);

    /**
     * Application onCreate
     */
    void onProxyCreate();

    /**
     * Application onTerminate
     */
    void onProxyTerminate();

    /**
     * Application onConfigurationChanged
     */
    void onProxyConfigurationChanged(Configuration configuration);
}
