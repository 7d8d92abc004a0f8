package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stand-in for Twitter Kit's TwitterAuthClient: runs the Twitter sign-in screen for a result.
 *
 * authorize(activity, callback) starts an Intent with action "com.twitter.sdk.android.AUTHORIZE"
 * and the app's package through activity.startActivityForResult(intent, 140), and keeps the
 * callback pending (a later authorize replaces a callback still pending).
 *
 * onActivityResult(requestCode, resultCode, data) acts only while a callback is pending and only
 * for request code 140. A RESULT_OK intent carrying the extras "user_id" (long) and
 * "screen_name" (String) becomes the active TwitterSession and callback.success(new Result<>(
 * session, null)); anything else becomes callback.failure(TwitterException). Either way the
 * pending callback is then cleared, so a second call for the same result does nothing.
 */
public class TwitterAuthClient {
    private static final String TAG = "Twitter";
    private static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.AUTHORIZE";
    private static final int REQUEST_CODE = 140;
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_SCREEN_NAME = "screen_name";

    private Callback<TwitterSession> pendingCallback;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        Intent intent = new Intent(ACTION_AUTHORIZE);
        intent.setPackage(activity.getPackageName());
        pendingCallback = callback;
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            pendingCallback = null;
            callback.failure(new TwitterException("Authorize failed: no sign-in screen", e));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingCallback == null || requestCode != REQUEST_CODE) {
            return;
        }
        Callback<TwitterSession> callback = pendingCallback;
        pendingCallback = null;

        String screenName = data == null ? null : data.getStringExtra(EXTRA_SCREEN_NAME);
        if (resultCode == Activity.RESULT_OK && screenName != null && data.hasExtra(EXTRA_USER_ID)) {
            TwitterSession session = new TwitterSession(data.getLongExtra(EXTRA_USER_ID, 0L), screenName);
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            Log.d(TAG, "authorize success: " + session.getUserName());
            callback.success(new Result<>(session, null));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.failure(new TwitterException("Authorize failed: canceled"));
        } else {
            callback.failure(new TwitterException("Authorize failed: resultCode " + resultCode));
        }
    }
}
