/*
 * Reacts to connectivity broadcasts: when a usable network is active and the user holds a token,
 * it asks the Google SDK singleton to recover pending orders; otherwise it only logs that no
 * network is available.
 */
package com.ya.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ya.sdk.YaSDK;
import com.ya.sdk.log.YLog;

public class GoogleNetWorkListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // must come before isAvailable.
        if(networkInfo != null && networkInfo.isAvailable()){
            // Recovery runs only for a logged-in session, judged by a non-null token.
            if(YaSDK.getInstance().getYaToken() != null){
                YLog.d("当前网络已经恢复且已经登录执行补单逻辑");
                GoogleSDK.getInstance().netRecoverOffset();
            }
        }else{
            YLog.d("当前无网络可用");
        }

    }

}
