/*
 * Pairs a numeric result code with a message for listener callbacks.
 */
package com.ya.sdk.api;

public class SdkError {
    public SdkError(int code, String errorMsg) {
        this.errorMsg = errorMsg;
        this.code = code;
    }

    public String errorMsg;
    public int code;
}
