package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In's GoogleSignIn. Nobody is signed in: getLastSignedInAccount is null.
 * The sign-in screen is the intent of GoogleSignInClient.getSignInIntent (action
 * "com.google.android.gms.auth.GOOGLE_SIGN_IN", package of the app). The result intent that screen
 * returns carries the account in its string extras:
 * <ul>
 * <li>"id" - the account id (required),</li>
 * <li>"email" - the e-mail address (may be absent),</li>
 * <li>"displayName" - the display name (may be absent).</li>
 * </ul>
 * getSignedInAccountFromIntent gives a failed task with ApiException status code 12501
 * (SIGN_IN_CANCELLED) when the intent is null or has no non-empty "id".
 */
public final class GoogleSignIn {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null || id.isEmpty()) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        return Tasks.forResult(new GoogleSignInAccount(id, data.getStringExtra("email"),
                data.getStringExtra("displayName")));
    }
}
