/*
 * Carries one purchase from the game as plain fields with getters and setters; nothing here checks
 * or converts a value, so whatever the game sets is what a reader gets, and unset strings read as
 * null and an unset price as 0.0.
 */
package com.ya.sdk;

/**
 * What the game passes to a purchase: its own order and product, the role and server that buy,
 * and the price shown to the player.
 */
public class PayParams {
    /**
     * The game's own order id, which is kept apart from the platform order id held in YaOrder.
     */
    private String orderId;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Held as a double, so an amount such as 0.99 is stored as the nearest binary value; currency
     * tells which unit the amount is in.
     */
    private double price;
    private String currency;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;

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

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }
}
