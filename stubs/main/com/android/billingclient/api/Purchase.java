// Stand-in for Play Billing's Purchase: an order, built from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String json;
    private final JSONObject fields;

    /**
     * Takes only JSON; Play Billing's Purchase also takes the signature.
     */
    public Purchase(String json) throws JSONException {
        this.json = json;
        fields = new JSONObject(json);
    }

    public String getSku() {
        return fields.optString("productId");
    }

    public String getPurchaseToken() {
        return fields.optString("purchaseToken");
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + json;
    }
}
