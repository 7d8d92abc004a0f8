package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity: the activity that hosts the engine.
 * getContext() gives the running Cocos2dxActivity (set in onCreate, null before any has been
 * created). The engine's GL thread is the UI thread here, so runOnGLThread runs the runnable
 * through runOnUiThread.
 */
public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
