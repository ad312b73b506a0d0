// Stand-in for Play Billing's SkuDetails: a store item's details, built from their JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final JSONObject fields;

    public SkuDetails(String json) throws JSONException {
        fields = new JSONObject(json);
    }

    public String getSku() {
        return fields.optString("productId");
    }

    public String getType() {
        return fields.optString("type");
    }

    public long getPriceAmountMicros() {
        return fields.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return fields.optString("price_currency_code");
    }
}
