package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's AdjustEvent: an event token and, for purchases, a revenue and its
 * currency. The getters exist for the test hook Adjust.trackedEvents().
 */
public class AdjustEvent {
    private final String eventToken;
    private Double revenue;
    private String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public String getEventToken() {
        return eventToken;
    }

    /** The revenue, or null when none was set. */
    public Double getRevenue() {
        return revenue;
    }

    public String getCurrency() {
        return currency;
    }
}
