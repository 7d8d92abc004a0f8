/*
 * Defines the callback that delivers Adjust attribution and the value class it arrives in; a
 * listener gets one AdjustParams whose public fields can be read directly or logged whole through
 * toString.
 */
package com.ya.sdk.api;

import com.ya.sdk.utils.GsonUtil;

/**
 * Receives the Adjust attribution once it is known.
 */
public interface IC4AdjustListener {

    void complete(AdjustParams adjustParams);

    /**
     * The attribution's fields; toString gives them as one JSON object (absent fields left out).
     */
    class AdjustParams {
        public String trackerToken;
        public String trackerName;
        public String network;
        public String campaign;
        public String adgroup;
        public String creative;
        public String clickLabel;
        public String adid;
        public String costType;
        /**
         * A boxed Double, so an unknown cost stays null and drops out of the JSON instead of
         * printing as 0.0.
         */
        public Double costAmount;
        public String costCurrency;

        public AdjustParams(String trackerToken, String trackerName, String network, String campaign, String adgroup,
                            String creative, String clickLabel, String adid, String costType, Double costAmount,
                            String costCurrency) {
            this.trackerToken = trackerToken;
            this.trackerName = trackerName;
            this.network = network;
            this.campaign = campaign;
            this.adgroup = adgroup;
            this.creative = creative;
            this.clickLabel = clickLabel;
            this.adid = adid;
            this.costType = costType;
            this.costAmount = costAmount;
            this.costCurrency = costCurrency;
        }

        @Override
        public String toString() {
            // The shared Gson leaves null fields out by default, so with only network and campaign
            // set the text holds just those two keys.
            return GsonUtil.toJson(this);
        }
    }
}
