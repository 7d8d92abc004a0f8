package com.twitter.sdk.android.core.models;

/**
 * Stand-in for Twitter Kit's User model: the account's id and screen name.
 */
public class User {
    public final long id;
    public final String screenName;

    public User(long id, String screenName) {
        this.id = id;
        this.screenName = screenName;
    }
}
