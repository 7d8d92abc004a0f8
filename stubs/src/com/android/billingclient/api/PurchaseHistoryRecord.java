package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing's PurchaseHistoryRecord: one past purchase. The stand-in store
 * keeps no history, so queryPurchaseHistoryAsync never hands one out.
 */
public final class PurchaseHistoryRecord {

    private final String sku;
    private final String purchaseToken;
    private final String signature;

    PurchaseHistoryRecord(String sku, String purchaseToken, String signature) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.signature = signature;
    }

    public List<String> getSkus() {
        List<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return signature;
    }
}
