/*
 * Callback pair for parsed server replies: code, message and data, or error text.
 */
package com.ya.sdk.net;

import org.json.JSONObject;

public interface DisposeDataListener {
    void onSuccess(int code,String msg,JSONObject json);
    void onFailure(String error);
}
