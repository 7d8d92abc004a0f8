/*
 * Broadcast receiver that matches the intent action against the tweet composer's upload-success,
 * upload-failure and compose-cancel actions. For each one it records a plat_share tracking event
 * and reports CODE_SHARE_SUCCESS, C4GameShareErrorUnknown or C4GameShareStatusCancel through
 * YaSDK.onResult. Any other action is only logged as received.
 */
package com.ya.twitter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ya.sdk.YaCode;
import com.ya.sdk.YaSDK;
import com.ya.sdk.log.LogBean;
import com.ya.sdk.log.LogManage;
import com.ya.sdk.log.YLog;
import com.ya.sdk.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

public class TwReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        YLog.d("onReceive");
        // Calling equals on the literal means a null action simply matches none of the branches.
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            final Long tweetId = intent.getExtras().getLong("EXTRA_TWEET_ID");
            // Success is reported to the game first and then tracked at info level.
            YaSDK.getInstance().onResult(YaCode.CODE_SHARE_SUCCESS, ResourceHelper.getString("R.string.ShareSuc"));
            Map<String, String> report = new HashMap<>();
            report.put("info", "share:suc");
            LogBean logbean = new LogBean("plat_share", "twitter_share_suc", report, "info");
            LogManage.getInstance().eventTracker(logbean);
        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
            Map<String, String> report = new HashMap<>();
            report.put("error", "share:fail");
            // Failure and cancel are tracked at warn level. Failure reports the same generic share
            // error that TwSDK uses when it cannot save the image.
            LogBean logbean = new LogBean("plat_share", "twitter_share_fail", report, "warn");
            LogManage.getInstance().eventTracker(logbean);

            Intent retryIntent = intent.getExtras().getParcelable("EXTRA_RETRY_INTENT");
            YaSDK.getInstance().onResult(YaCode.C4GameShareErrorUnknown, ResourceHelper.getString("R.string.ShareFailed"));
        } else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
            Map<String, String> report = new HashMap<>();
            report.put("error", "share:cancel");
            LogBean logbean = new LogBean("plat_share", "twitter_share_cancel", report, "warn");
            LogManage.getInstance().eventTracker(logbean);
            YaSDK.getInstance().onResult(YaCode.C4GameShareStatusCancel, ResourceHelper.getString("R.string.ShareCancel"));
        }
    }
}
