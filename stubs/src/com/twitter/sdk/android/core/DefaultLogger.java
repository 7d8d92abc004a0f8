package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's DefaultLogger: keeps the android.util.Log level it is given.
 */
public class DefaultLogger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
