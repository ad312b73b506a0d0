// Stand-in for the billing wrapper's GooglePurchase: a purchase as the wrapper reports it.
package com.yifants.sdk.purchase;

import com.android.billingclient.api.Purchase;

public class GooglePurchase {

    private final String productId;

    GooglePurchase(Purchase purchase) {
        productId = purchase.getSku();
    }

    public String getProductId() {
        return productId;
    }
}
