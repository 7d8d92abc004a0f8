package com.google.android.gms.auth.api.signin;

/** Stand-in for Google Sign-In's GoogleSignInOptions: what the app asks of a sign-in. */
public final class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null);

    private final boolean emailRequested;
    private final String idTokenClientId;

    private GoogleSignInOptions(boolean emailRequested, String idTokenClientId) {
        this.emailRequested = emailRequested;
        this.idTokenClientId = idTokenClientId;
    }

    public static final class Builder {

        private boolean emailRequested;
        private String idTokenClientId;

        public Builder(GoogleSignInOptions options) {
            emailRequested = options.emailRequested;
            idTokenClientId = options.idTokenClientId;
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        /**
         * Only stored: GoogleSignIn.getClient in these stubs ignores the options, while the
         * library uses them to shape the sign-in.
         */
        public Builder requestIdToken(String serverClientId) {
            idTokenClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(emailRequested, idTokenClientId);
        }
    }
}
