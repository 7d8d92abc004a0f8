package com.ya.sdk.verify;

/**
 * A platform order: the server's order id and product id, with the price and currency the game
 * asked for.
 */
public class YaOrder {
    public String orderId;
    public String productId;
    public double price;
    public String currency;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
