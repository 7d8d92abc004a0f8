package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's OnDeviceIdsRead: receives the Google advertising id.
 */
public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
