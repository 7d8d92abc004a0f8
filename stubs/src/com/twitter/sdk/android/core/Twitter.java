package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's Twitter entry point: initialize keeps the config the app gives it.
 */
public class Twitter {
    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
