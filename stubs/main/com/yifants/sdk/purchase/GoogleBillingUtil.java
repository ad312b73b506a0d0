// Stand-in for the billing wrapper over Play Billing: a store and its account kept in memory, answering unpaid.
package com.yifants.sdk.purchase;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class GoogleBillingUtil {

    static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;
    private static final String INAPP = "inapp";
    private static final String SUBS = "subs";

    private static final GoogleBillingUtil instance = new GoogleBillingUtil();

    // the store's catalogue by type and SKU, the SKUs whose next purchase the user pays, the account's purchases by type
    private static final Map<String, Map<String, SkuDetails>> catalogue = Map.of(INAPP, new HashMap<>(), SUBS, new HashMap<>());
    private static final Set<String> paidSkus = new HashSet<>();
    private static final Map<String, List<Purchase>> owned = Map.of(INAPP, new ArrayList<>(), SUBS, new ArrayList<>());
    private static final Map<String, List<Purchase>> history = Map.of(INAPP, new ArrayList<>(), SUBS, new ArrayList<>());

    private boolean debugAble;
    private String[] inAppSkus;
    private String[] subsSkus;
    private OnStartSetupFinishedListener onStartSetupFinishedListener;
    private OnQueryFinishedListener onQueryFinishedListener;
    private OnPurchaseFinishedListener onPurchaseFinishedListener;
    private OnConsumeFinishedListener onConsumeFinishedListener;
    private OnQueryUnConsumeOrderListener onQueryUnConsumeOrderListener;
    private OnQueryHistoryQurchaseListener onQueryHistoryQurchaseListener;

    /** Given by a run or a test: a store selling these items (SKU details as JSON, with their type), to an account that owns nothing. */
    public static void setCatalogue(String... skuDetailsJson) throws JSONException {
        paidSkus.clear();
        for (String type : owned.keySet()) {
            catalogue.get(type).clear();
            owned.get(type).clear();
            history.get(type).clear();
        }
        for (String json : skuDetailsJson) {
            SkuDetails skuDetails = new SkuDetails(json);
            catalogue.get(skuDetails.getType()).put(skuDetails.getSku(), skuDetails);
        }
    }

    /** A test's own call: the user pays for the next purchase of this SKU. */
    public static void makePaid(String sku) {
        paidSkus.add(sku);
    }

    public static GoogleBillingUtil getInstance() {
        return instance;
    }

    public GoogleBillingUtil setDebugAble(boolean debugAble) {
        this.debugAble = debugAble;
        return this;
    }

    public GoogleBillingUtil setInAppSKUS(String[] inAppSkus) {
        this.inAppSkus = inAppSkus;
        return this;
    }

    public GoogleBillingUtil setSubsSKUS(String[] subsSkus) {
        this.subsSkus = subsSkus;
        return this;
    }

    // purchases are consumed only through consumeAsync
    public GoogleBillingUtil setAutoConsumeAsync(boolean autoConsumeAsync) {
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        onStartSetupFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        onQueryFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        onPurchaseFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnConsumeFinishedListener(OnConsumeFinishedListener listener) {
        onConsumeFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryUnConsumeOrderListener(OnQueryUnConsumeOrderListener listener) {
        onQueryUnConsumeOrderListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryHistoryQurchaseListener(OnQueryHistoryQurchaseListener listener) {
        onQueryHistoryQurchaseListener = listener;
        return this;
    }

    /** Sets up, then queries the SKUs' details and reports the unconsumed orders and the purchase history. */
    public GoogleBillingUtil build(Activity activity) {
        post(() -> {
            log("setup success");
            // Setup here always succeeds, so onSetupFail and onSetupError are never called,
            // whereas a Play Billing connection can fail, as when billing is unavailable on the
            // device.
            onStartSetupFinishedListener.onSetupSuccess();
            queryDetails(INAPP, inAppSkus);
            queryDetails(SUBS, subsSkus);
            List<GooglePurchase> unConsumeItems = new ArrayList<>();
            for (Purchase purchase : owned.get(INAPP)) {
                unConsumeItems.add(new GooglePurchase(purchase));
            }
            onQueryUnConsumeOrderListener.onQueryUnConsumeSuccess(OK, unConsumeItems);
            onQueryHistoryQurchaseListener.onPurchaseHistoryResponse(INAPP, OK, new ArrayList<>(history.get(INAPP)));
            onQueryHistoryQurchaseListener.onPurchaseHistoryResponse(SUBS, OK, new ArrayList<>(history.get(SUBS)));
        });
        return this;
    }

    private void queryDetails(String type, String[] skus) {
        if (skus == null) {
            return;
        }
        List<SkuDetails> skuDetailsList = new ArrayList<>();
        for (String sku : skus) {
            if (catalogue.get(type).containsKey(sku)) {
                skuDetailsList.add(catalogue.get(type).get(sku));
            }
        }
        log("query " + type + ": " + skuDetailsList.size() + " of " + skus.length);
        onQueryFinishedListener.onQuerySuccess(type, skuDetailsList);
    }

    public void purchaseInApp(Activity activity, String sku) {
        purchase(activity, INAPP, sku);
    }

    public void purchaseSubs(Activity activity, String sku) {
        purchase(activity, SUBS, sku);
    }

    private void purchase(final Activity activity, final String type, final String sku) {
        // No purchase screen is shown: the outcome comes from the in-memory store and makePaid,
        // whereas Play Billing shows its own purchase flow and lets the user pay or cancel.
        post(() -> {
            // the purchase flow needs a live activity to show in
            if (activity == null || activity.isFinishing()) {
                log("purchase error: no activity");
                onPurchaseFinishedListener.onPurchaseError();
                return;
            }
            if (!catalogue.get(type).containsKey(sku)) {
                log("purchase fail: unavailable " + type + " " + sku);
                onPurchaseFinishedListener.onPurchaseFail(ITEM_UNAVAILABLE, Collections.emptyList());
                return;
            }
            for (Purchase purchase : owned.get(type)) {
                if (purchase.getSku().equals(sku)) {
                    log("purchase fail: already owned " + sku);
                    onPurchaseFinishedListener.onPurchaseFail(ITEM_ALREADY_OWNED, Collections.emptyList());
                    return;
                }
            }
            if (!paidSkus.remove(sku)) {
                log("purchase fail: user canceled " + sku);
                onPurchaseFinishedListener.onPurchaseFail(USER_CANCELED, Collections.emptyList());
                return;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(String.format("{\"productId\":%s,\"purchaseToken\":\"%s\",\"purchaseTime\":%d}",
                        JSONObject.quote(sku), UUID.randomUUID(), System.currentTimeMillis()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            // A subscription stays owned until setCatalogue resets the account, whereas Play
            // Billing stops listing it once it lapses.
            owned.get(type).add(purchase);
            history.get(type).add(purchase);
            log("purchase success " + sku);
            onPurchaseFinishedListener.onPurchaseSuccess(OK, Collections.singletonList(purchase));
        });
    }

    public List<Purchase> queryPurchasesInApp() {
        return new ArrayList<>(owned.get(INAPP));
    }

    public List<Purchase> queryPurchasesSubs() {
        return new ArrayList<>(owned.get(SUBS));
    }

    // only in-app purchases are consumable
    public void consumeAsync(final String purchaseToken) {
        post(() -> {
            for (Purchase purchase : owned.get(INAPP)) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    owned.get(INAPP).remove(purchase);
                    log("consumed " + purchase.getSku());
                    onConsumeFinishedListener.onConsumeSuccess(purchaseToken);
                    return;
                }
            }
            log("consume fail: not owned " + purchaseToken);
            onConsumeFinishedListener.onConsumeFail(ITEM_NOT_OWNED, "not owned: " + purchaseToken);
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void log(String message) {
        if (debugAble) {
            Log.d("GoogleBillingUtil", message);
        }
    }

    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int code);

        void onSetupError();
    }

    public interface OnQueryFinishedListener {
        void onQuerySuccess(String itemType, List<SkuDetails> skuDetailsList);

        void onQueryFail(int code, String msg, List<SkuDetails> skuDetailsList);

        void onQueryError();
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseSuccess(int responseCode, List<Purchase> list);

        void onPurchaseFail(int responseCode, List<Purchase> list);

        void onPurchaseError();
    }

    public interface OnConsumeFinishedListener {
        void onConsumeSuccess(String msg);

        void onConsumeFail(int code, String msg);
    }

    public interface OnQueryUnConsumeOrderListener {
        void onQueryUnConsumeSuccess(int responseCode, List<GooglePurchase> unConsumeItems);

        void onQueryUnConsumeFail(int responseCode, String msg);
    }

    public interface OnQueryHistoryQurchaseListener {
        void onPurchaseHistoryResponse(String itemType, int responseCode, List<Purchase> historyPurchaseRecords);
    }
}
