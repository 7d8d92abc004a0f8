/*
 * Runs the game's engine activity and is the place where Java code reaches the game script:
 * callAppFun queues script text until jsInitSucc reports that the script is ready, then posts each
 * text to the GL thread. onCreate stores the instance in a static field that the static methods
 * use, and it marks the script as not ready again. Every lifecycle and result callback runs the
 * engine's own handling first and then passes the same arguments to YaSDK.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ya.sdk.YaSDK;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.firebaseCrashlytics.FirebaseCrashlyticsHandler;
import org.cocos2dx.javascript.youai.YouAiHandler;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The game's launcher activity. It starts the native handlers, forwards its callbacks to the SDK,
 * and hands script text from Java to the engine.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Set in onCreate; the static methods read it, so an activity must have been created before
     * they are called.
     */
    private static AppActivity instance;
    /**
     * Script calls wait here until the game's script has started (jsInitSucc), then run in order.
     */
    private static final List<String> heldCalls = new ArrayList<>();
    /**
     * Read and written only while holding the heldCalls lock, so callAppFun and jsInitSucc see the
     * same state.
     */
    private static boolean jsReady = false;

    public static AppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Scripts sent after a restart wait again until the new script reports that it has
        // started.
        synchronized (heldCalls) {
            jsReady = false;
        }
        GameHandler.init(this);
        YouAiHandler.init(this);
        FirebaseCrashlyticsHandler.init(this);
    }

    /**
     * Runs the script text on the engine's GL thread, or holds it until the script has started.
     */
    public static void callAppFun(final String script) {
        // The ready check and the add share one lock with jsInitSucc, so a script cannot be added
        // after the held list has been taken.
        synchronized (heldCalls) {
            if (!jsReady) {
                heldCalls.add(script);
                return;
            }
        }
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    /**
     * Copies and clears the held list under the lock and replays it outside the lock. By then
     * jsReady is true, so callAppFun posts each script in its original order: held A then B run A
     * then B.
     */
    public static void jsInitSucc() {
        List<String> calls;
        synchronized (heldCalls) {
            jsReady = true;
            calls = new ArrayList<>(heldCalls);
            heldCalls.clear();
        }
        for (String script : calls) {
            callAppFun(script);
        }
    }

    /**
     * Starts the game afresh in a new task and closes this one.
     */
    public static void gameRestart() {
        Intent intent = new Intent(instance, AppActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity of the current task, so the new
        // AppActivity is the only one in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        instance.startActivity(intent);
        instance.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YaSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YaSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        YaSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YaSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        YaSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YaSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        YaSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YaSDK.getInstance().onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YaSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YaSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
