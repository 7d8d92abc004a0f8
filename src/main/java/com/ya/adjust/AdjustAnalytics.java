/*
 * Adapts the IAnalytics plugin calls to the AdjustSDK singleton: construction registers its
 * lifecycle hooks, and events, purchases and attribution requests are forwarded to it.
 */
package com.ya.adjust;

import com.ya.sdk.plugin.IAnalytics;
import com.ya.sdk.verify.YaOrder;

public class AdjustAnalytics implements IAnalytics {
    @Override
    public void onCustomEvent(String eventName, String eventData) {
        // Only the event name is used, as the Adjust event token; eventData is ignored.
        AdjustSDK.getInstance().doStringEvent(eventName);
    }

    @Override
    public void onLogin() {
    }

    public AdjustAnalytics() {
        AdjustSDK.getInstance().initSDK();
    }

    @Override
    public void onPurchase(YaOrder order) {
        AdjustSDK.getInstance().doPayEvent(order.price, order.currency);
    }

    @Override
    public void getAttribution() {
        AdjustSDK.getInstance().getAttribution();
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }
}
