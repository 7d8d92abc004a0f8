package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Stand-in for Twitter Kit's TwitterConfig: holds the context, consumer key pair, logger and
 * debug flag, built with TwitterConfig.Builder.
 */
public class TwitterConfig {
    private final Context context;
    private final TwitterAuthConfig authConfig;
    private final DefaultLogger logger;
    private final boolean debug;

    /**
     * Nothing reads these fields, and Twitter.initialize only stores the config, so here it has no
     * effect on keys or logging, unlike Twitter Kit.
     */
    private TwitterConfig(Context context, TwitterAuthConfig authConfig, DefaultLogger logger, boolean debug) {
        this.context = context;
        this.authConfig = authConfig;
        this.logger = logger;
        this.debug = debug;
    }

    public static class Builder {
        private final Context context;
        private TwitterAuthConfig authConfig;
        private DefaultLogger logger;
        private boolean debug;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public Builder logger(DefaultLogger logger) {
            this.logger = logger;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(context, authConfig, logger, debug);
        }
    }
}
