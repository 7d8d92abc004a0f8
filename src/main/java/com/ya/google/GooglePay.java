/*
 * Adapts the plugin payment interface to Google billing by forwarding purchases and product
 * queries to the GoogleSDK singleton and order compensation to OrderManager, keeping no state of
 * its own.
 */
package com.ya.google;

import com.ya.sdk.plugin.IPay;
import com.ya.sdk.verify.YaOrder;

import java.util.Map;

public class GooglePay implements IPay{
    @Override
    public void pay(YaOrder order) {
        GoogleSDK.getInstance().pay(order);
    }

    @Override
    public void offset() {
        // Compensation goes through OrderManager's static check rather than the SDK singleton.
        OrderManager.checkLocalToServer();
    }

    @Override
    public void queryProduct(Map<String,String> productMap) {
        GoogleSDK.getInstance().queryProductId(productMap);
    }

    /**
     * Every method is reported as supported.
     */
    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }
}
