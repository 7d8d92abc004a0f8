/*
 * Singleton that wraps the Twitter kit for login, bind and share. init creates one
 * TwitterAuthClient and registers a YaSDK activity-result listener that forwards results to it,
 * which authorize needs in order to finish. login reuses an active session or runs authorize, and
 * the isBind flag decides whether the outcome goes to onBindResult or onLoginResult.
 * shareToTwitter saves the bitmap to MediaStore and keeps the text and image URI in fields. It
 * then opens a composer directly, after authorization, or through a fallback composer whose result
 * comes back through the listener.
 */
package com.ya.twitter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.ya.sdk.ActivtyLifeCircle;
import com.ya.sdk.YaCode;
import com.ya.sdk.YaSDK;
import com.ya.sdk.log.LogBean;
import com.ya.sdk.log.LogManage;
import com.ya.sdk.log.YLog;
import com.ya.sdk.utils.PermissionsUtil;
import com.ya.sdk.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class TwSDK {
    private static TwSDK instance;
    public static final String ANDROID_RESOURCE = "android.resource://";
    public static final String FOREWARD_SLASH = "/";
    /**
     * Request code for the fallback composer; init's listener treats RESULT_OK with this code as a
     * successful share.
     */
    private final int SHARE_REQUEST_CODE = 2000;
    /**
     * Set by bind and read by the login callbacks; it goes back to false once an authorize
     * callback runs.
     */
    private boolean isBind = false;

    /**
     * Created lazily on the first call and kept in a static field from then on.
     */
    public static TwSDK getInstance() {
        if (null == instance) {
            instance = new TwSDK();
        }
        return instance;
    }

    private TwitterAuthClient twitterAuthClient;

    public void init() {
        // TwUser and TwShare both call init: the client and its result listener are made once.
        if (twitterAuthClient != null) {
            return;
        }
        twitterAuthClient = new TwitterAuthClient();
        YaSDK.getInstance().setActivityLiftCircles(new ActivtyLifeCircle() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // Every result is forwarded so the auth client can pick out its own request code
                // and complete the authorize callbacks.
                if (twitterAuthClient != null) {
                    twitterAuthClient.onActivityResult(requestCode, resultCode, data);
                }
                if (requestCode == SHARE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                    YaSDK.getInstance().onResult(YaCode.CODE_SHARE_SUCCESS, ResourceHelper.getString("R.string.ShareSuc"));
                }
            }
        });
    }

    public void login() {
        // Covers the case where init was never called.
        if (twitterAuthClient == null) {
            twitterAuthClient = new TwitterAuthClient();
        }
        // A cached session is answered at once with no authorize step. The user name fills both
        // the username and nickname arguments.
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session != null) {
            if (isBind) {
                // The numeric user id is passed as a string (12345 becomes "12345"), and "TW" tags
                // the platform.
                YaSDK.getInstance().onBindResult("" + session.getUserId(), "TW", session.getUserName(), session.getUserName());
            } else {
                YaSDK.getInstance().onLoginResult("" + session.getUserId(), "TW", session.getUserName(), session.getUserName());
            }
        } else {
            twitterAuthClient.authorize(YaSDK.getInstance().getContext(), new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    if (isBind) {
                        YaSDK.getInstance().onBindResult("" + result.data.getUserId(), "TW", result.data.getUserName(), result.data.getUserName());
                        isBind = false;
                    } else {
                        YaSDK.getInstance().onLoginResult("" + result.data.getUserId(), "TW", result.data.getUserName(), result.data.getUserName());
                    }
                }

                @Override
                public void failure(TwitterException e) {
                    // The error is tracked, then the result callback receives empty strings in
                    // place of the id and names.
                    Map<String, String> report = new HashMap<>();
                    report.put("error", "login:"+e.getMessage());
                    LogBean logbean = new LogBean("plat_account", "tw_login_fail", report, "error");
                    LogManage.getInstance().eventTracker(logbean);
                    if (isBind) {
                        YaSDK.getInstance().onBindResult("", "TW", "", "");
                        isBind = false;
                    } else {
                        YaSDK.getInstance().onLoginResult("", "TW", "", "");
                    }
                }
            });
        }
    }

    public void logout() {
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    /**
     * The active session is cleared first so login cannot reuse it and always goes through
     * authorize, whose callbacks reset isBind.
     */
    public void bind() {
        isBind = true;
        logout();
        login();
    }

    private String title;
    private Uri imageUri;

    public void shareToTwitter(final String content, final Bitmap imgUrl) {
        // Without write-storage permission it either shows a rationale toast on the main thread or
        // requests the permission with code 99. Both paths return, so the share has to be started
        // again once permission is granted.
        if (!PermissionsUtil.checkSelfPermission(YaSDK.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    YaSDK.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
//分享需要 您在授权窗口允许该应用运行需要的权限
                YaSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(YaSDK.getInstance().getContext(), ResourceHelper.getString("R.string.needPermission"), Toast.LENGTH_LONG).show();
                    }
                });

            } else {
                PermissionsUtil.requestSelfPermissions(YaSDK.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 99);
            }
            return;
        }

        // The current time in milliseconds serves as both the image title and the description in
        // MediaStore.
        String id = "" + System.currentTimeMillis();

        title = content;
        // insertImage returns the new content URI as a string, or null when saving fails.
        String url = MediaStore.Images.Media.insertImage(YaSDK.getInstance().getContext().getContentResolver(), imgUrl, id, id);
        if (TextUtils.isEmpty(url)) {
            Map<String, String> report = new HashMap<>();
            report.put("error", "share:fail");
            LogBean logbean = new LogBean("plat_share", "twitter_share_fail_with_urlisnull", report, "warn");
            LogManage.getInstance().eventTracker(logbean);
            YaSDK.getInstance().onResult(YaCode.C4GameShareErrorUnknown, ResourceHelper.getString("R.string.ShareFailed"));
            return;
        }
        // Stored in a field together with title because shareCallback, which runs later, reads
        // both.
        imageUri = Uri.parse(url);

        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session != null) {
            Intent intent = new ComposerActivity.Builder(YaSDK.getInstance().getContext()).session(session)
                    .image(imageUri)
                    .text(title)
                    .createIntent();
            YaSDK.getInstance().getContext().startActivity(intent);
        } else {
            // Relies on twitterAuthClient created by init, which TwShare's constructor calls.
            twitterAuthClient.authorize(YaSDK.getInstance().getContext(), shareCallback);
        }
    }

    /**
     * Authorize callback for sharing. On success it reads the now-active session and opens the
     * logged-in composer with the stored title and image.
     */
    Callback<TwitterSession> shareCallback = new Callback<TwitterSession>() {
        @Override
        public void success(Result<TwitterSession> result) {
            TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
            Intent intent = new ComposerActivity.Builder(YaSDK.getInstance().getContext()).session(session)
                    .image(imageUri)
                    .text(title)
                    .createIntent();
            YaSDK.getInstance().getContext().startActivity(intent);
        }

        @Override
        public void failure(TwitterException exception) {
            YLog.i("" + exception.getMessage());
            Map<String, String> report = new HashMap<>();
            report.put("error", "share:fail" + exception.getMessage());
            LogBean logbean = new LogBean("plat_share", "twitter_share_fail", report, "warn");
            LogManage.getInstance().eventTracker(logbean);
            // fall back to the composer that works without a logged-in session
            Intent intent = new TweetComposer.Builder(YaSDK.getInstance().getContext())
                    .image(imageUri)
                    .text(title)
                    .createIntent();
            // Started for result, so init's listener sees SHARE_REQUEST_CODE and reports success
            // on RESULT_OK.
            YaSDK.getInstance().getContext().startActivityForResult(intent, SHARE_REQUEST_CODE);
        }
    };

    private Uri resourceIdToUri(int resourceId) {
        return Uri.parse(ANDROID_RESOURCE + YaSDK.getInstance().getContext().getPackageName()
                + FOREWARD_SLASH + resourceId);
    }

    private void getTwitterInfo() {
        AccountService accountService = TwitterCore.getInstance().getApiClient().getAccountService();
        // The flags turn off entities and email and skip the status; failures are only logged.
        Call<User> user = accountService.verifyCredentials(false, true, false);
        user.enqueue(new Callback<User>() {
            @Override
            public void success(Result<User> result) {
                if (result.response.isSuccessful()) {
                    User user = result.data;
                }
            }

            @Override
            public void failure(TwitterException e) {
                YLog.i(e.getMessage());
            }
        });
    }
}
