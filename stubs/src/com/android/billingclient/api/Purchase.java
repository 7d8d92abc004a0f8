package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Play Billing's Purchase: one purchase made through a billing flow. */
public final class Purchase {

    private final String sku;
    private final String orderId;
    private final String purchaseToken;
    private final int purchaseState;

    Purchase(String sku, String orderId, String purchaseToken, int purchaseState) {
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public List<String> getSkus() {
        List<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    /** The library's purchase state values (public API constants). */
    public static final class PurchaseState {
        /**
         * Only PURCHASED is defined here; the library's Purchase.PurchaseState also has
         * UNSPECIFIED_STATE and PENDING.
         */
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    /** Stand-in for Purchase.PurchasesResult: what queryPurchases finds. */
    public static final class PurchasesResult {

        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
