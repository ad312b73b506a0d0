// Stand-in for the billing wrapper's purchase verification: verified when the store answered OK, no server.
package com.yifants.sdk.purchase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class VerifyPurchaseUtil {

    private static final VerifyPurchaseUtil instance = new VerifyPurchaseUtil();

    private OnVerifyPurchaseListener onVerifyPurchaseListener;

    public static VerifyPurchaseUtil getInstance() {
        return instance;
    }

    public VerifyPurchaseUtil setOnVerifyPurchaseListener(OnVerifyPurchaseListener onVerifyPurchaseListener) {
        this.onVerifyPurchaseListener = onVerifyPurchaseListener;
        return this;
    }

    public VerifyPurchaseUtil build(Context context) {
        return this;
    }

    public void verifyPurchase(final int responseCode, List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            final GooglePurchase googlePurchase = new GooglePurchase(purchase);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (responseCode == GoogleBillingUtil.OK) {
                    onVerifyPurchaseListener.onVerifyFinish(googlePurchase);
                } else {
                    onVerifyPurchaseListener.onVerifyError(responseCode, googlePurchase);
                }
            });
        }
    }

    public interface OnVerifyPurchaseListener {
        void onVerifyFinish(GooglePurchase googlePurchase);

        void onVerifyError(int code, GooglePurchase googlePurchase);
    }
}
