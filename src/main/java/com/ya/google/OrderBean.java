/*
 * Holds one in-app purchase order as six fields: a paid flag, an order id, a purchase signature, a
 * purchase token, the product sku and a price. OrderManager stores a list of these objects as one
 * JSON string in shared preferences and reads it back with GsonUtil. So the field names set the
 * JSON keys, and renaming a field stops older saved entries from loading into it. An order starts
 * unpaid with an empty signature and token, and is later marked paid with the values the purchase
 * returns.
 */
package com.ya.google;

import android.text.TextUtils;

public class OrderBean {

    /**
     * False while the order is only recorded; OrderManager sets it to true when it stores the
     * purchase token and signature.
     */
    private boolean payStatus;
    private String orderId;
    private String purchaseSign;
    private String puchaseToken;
    private String sku;
    private String price;

    /**
     * Turns a null or empty price into "" so callers always get a non-null string; the other
     * getters return whatever was stored, null included.
     */
    public String getPrice() {
        return TextUtils.isEmpty(price) ? "" : price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    /**
     * Takes every field at once; OrderManager.insertToList passes false and two empty strings for
     * a new, unpaid order.
     */
    public OrderBean(boolean payStatus, String orderId, String purchaseSign, String puchaseToken, String sku, String price) {
        this.payStatus = payStatus;
        this.orderId = orderId;
        this.purchaseSign = purchaseSign;
        this.puchaseToken = puchaseToken;
        this.sku = sku;
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPurchaseSign() {
        return purchaseSign;
    }

    public void setPurchaseSign(String purchaseSign) {
        this.purchaseSign = purchaseSign;
    }

    public boolean isPayStatus() {
        return payStatus;
    }

    public void setPayStatus(boolean payStatus) {
        this.payStatus = payStatus;
    }

    public String getPuchaseToken() {
        return puchaseToken;
    }

    public void setPuchaseToken(String puchaseToken) {
        this.puchaseToken = puchaseToken;
    }

    /**
     * The output includes the token and signature, and OrderManager logs it at warn level for each
     * paid order it re-checks.
     */
    @Override
    public String toString() {
        return "OrderBean{" +
                "payStatus=" + payStatus +
                ", orderId='" + orderId + '\'' +
                ", purchaseSign='" + purchaseSign + '\'' +
                ", puchaseToken='" + puchaseToken + '\'' +
                ", sku='" + sku + '\'' +
                ", price='" + price + '\'' +
                '}';
    }
}
