package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In's GoogleSignInClient. Nobody is signed in on the stand-in device:
 * silentSignIn fails with status code 4 (SIGN_IN_REQUIRED); signing in goes through the sign-in
 * screen (see {@link GoogleSignIn}); signOut always succeeds.
 */
public final class GoogleSignInClient {

    static final int SIGN_IN_REQUIRED = 4;

    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return Tasks.forException(new ApiException(SIGN_IN_REQUIRED));
    }

    /** The intent of the sign-in screen: action GoogleSignIn.ACTION_SIGN_IN, the app's package. */
    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        intent.setPackage(activity.getPackageName());
        return intent;
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
