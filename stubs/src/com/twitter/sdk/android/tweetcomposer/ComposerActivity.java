package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stand-in for Twitter Kit's ComposerActivity (the in-app tweet composer for a signed-in user).
 * Only its Builder is here: createIntent gives an Intent with action
 * "com.twitter.sdk.android.tweetcomposer.COMPOSE", the app's package, and the extras
 * "EXTRA_USER_ID" (long, the session's user), "EXTRA_TEXT" (String, when text was set) and
 * "EXTRA_IMAGE_URI" (Uri, when an image was set). The composer reports back through the
 * broadcasts "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS", "...UPLOAD_FAILURE" and
 * "...TWEET_COMPOSE_CANCEL"; nothing sends them here.
 */
public class ComposerActivity {
    private static final String ACTION_COMPOSE = "com.twitter.sdk.android.tweetcomposer.COMPOSE";
    private static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    private static final String EXTRA_TEXT = "EXTRA_TEXT";
    private static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";

    private ComposerActivity() {
    }

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private Uri imageUri;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("Must set a TwitterSession.");
            }
            Intent intent = new Intent(ACTION_COMPOSE);
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA_USER_ID, session.getUserId());
            if (text != null) {
                intent.putExtra(EXTRA_TEXT, text);
            }
            if (imageUri != null) {
                intent.putExtra(EXTRA_IMAGE_URI, imageUri);
            }
            return intent;
        }
    }
}
