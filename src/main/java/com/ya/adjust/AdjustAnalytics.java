package com.ya.adjust;

import com.ya.sdk.plugin.IAnalytics;
import com.ya.sdk.verify.YaOrder;

public class AdjustAnalytics implements IAnalytics {
    @Override // com.ya.sdk.plugin.IAnalytics
    public void onCustomEvent(String s, String s1) {
        // Only the first argument is used, as the Adjust event token; the second is ignored.
        AdjustSDK.getInstance().doStringEvent(s);
    }

    @Override // com.ya.sdk.plugin.IAnalytics
    public void onLogin() {
    }

    public AdjustAnalytics() {
        // Construction hooks Adjust into the activity lifecycle.
        AdjustSDK.getInstance().initSDK();
    }

    @Override // com.ya.sdk.plugin.IAnalytics
    public void onPurchase(YaOrder order) {
        AdjustSDK.getInstance().doPayEvent(order.price, order.currency);
    }

    @Override // com.ya.sdk.plugin.IAnalytics
    public void getAttribution() {
        AdjustSDK.getInstance().getAttribution();
    }

    @Override // com.ya.sdk.plugin.IAnalytics
    public boolean isSupportMethod(String s) {
        // Reports every method as supported.
        return true;
    }
}
