package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Twitter Kit's TweetComposer (the composer that needs no signed-in session). Only
 * its Builder is here: createIntent gives an Intent with action
 * "com.twitter.sdk.android.tweetcomposer.SHARE", the app's package, and the extras "EXTRA_TEXT"
 * (String, when text was set) and "EXTRA_IMAGE_URI" (Uri, when an image was set).
 */
public class TweetComposer {
    private static final String ACTION_SHARE = "com.twitter.sdk.android.tweetcomposer.SHARE";
    private static final String EXTRA_TEXT = "EXTRA_TEXT";
    private static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";

    private TweetComposer() {
    }

    public static class Builder {
        private final Context context;
        private Uri imageUri;
        private String text;

        public Builder(Context context) {
            this.context = context;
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
            Intent intent = new Intent(ACTION_SHARE);
            intent.setPackage(context.getPackageName());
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
