package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's OnAttributionChangedListener: told when the install's attribution
 * becomes known.
 */
public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
