/*
 * Logs under one tag at the info, warning, debug and error levels. Debug messages are written only
 * when YaSDK reports sandbox mode.
 */
package com.ya.sdk.log;

import android.util.Log;

import com.ya.sdk.YaSDK;

public class YLog {
    public static final String TAG="YaSDK";
    public static void i(String msg){
        Log.i(TAG,msg);
    }

    public static void w(String msg){
        Log.w(TAG,msg);
    }

    public static void d(String msg){
        if(YaSDK.isSANDBOX())Log.d(TAG,msg);
    }

    public static void e(String msg){
        Log.e(TAG,msg);
    }
}
