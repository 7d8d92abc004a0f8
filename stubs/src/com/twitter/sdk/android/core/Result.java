package com.twitter.sdk.android.core;

import retrofit2.Response;

/**
 * Stand-in for Twitter Kit's Result: the data of a successful request and the HTTP response it
 * came from (null when no request was made, e.g. after sign-in).
 */
public class Result<T> {
    public final T data;
    public final Response<?> response;

    public Result(T data, Response<?> response) {
        this.data = data;
        this.response = response;
    }
}
