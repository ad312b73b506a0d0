/*
 * Connects native game code to Google Play Billing through GoogleBillingUtil. init parses the
 * product lists and, on the main thread, builds the billing utility with its listeners; those
 * listeners send prices, purchase results and owned purchases back to native code through the
 * native methods at the end. Static fields hold the shared state: isBillingSetupDone gates every
 * billing call, curSku links a purchase request to its later result, and two main-thread handlers
 * run bounded retries. Until init has run and setup has succeeded, purchases fail at once with
 * code 1, and queries retry for a few seconds and then give up without a callback.
 */
package org.cocos2dx.cpp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.GooglePurchase;
import com.yifants.sdk.purchase.VerifyPurchaseUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManager {

    /**
     * Only the setup listener writes this: true after onSetupSuccess, false after a setup failure
     * or error. checkBillEnvironment reads it before any billing call.
     */
    private static boolean isBillingSetupDone = false;
    private static GoogleBillingUtil googleBillingUtil;
    private static VerifyPurchaseUtil verifyPurchaseUtil;

    /**
     * Both handlers are created inside init's main-thread runnable, so they stay null until it
     * runs and then post retries to the main looper. Each counter limits how many times its retry
     * runnable reposts itself.
     */
    private static Handler queryInappHandler;
    private static int queryInappHandlerCount = 0;
    private static Handler querySubsHandler;
    private static int querySubsHandlerCount = 0;


    /**
     * Takes two JSON arrays of objects with a "sku" field, one for in-app products and one for
     * subscriptions. All work is posted to the main looper, so this returns before the billing
     * utility exists, and setup finishes later through its listener.
     */
    public static void init(final String sku_json, final String sub_sku_json) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                String[] sku = null;
                try {
                    // For example, [{"sku":"coins_100"},{"sku":"no_ads"}] gives
                    // {"coins_100","no_ads"}. An empty array or a parse error leaves sku null. An
                    // element that is not an object throws part-way, leaving its slot and later
                    // ones null. A missing "sku" key gives an empty string.
                    JSONArray skuArray = new JSONArray(sku_json);
                    int len = skuArray.length();
                    if (len > 0) {
                        sku = new String[len];

                        for (int i = 0; i < len; i++) {
                            JSONObject js = skuArray.getJSONObject(i);
                            if (null != js) {
                                sku[i] = js.optString("sku");
                                Log.d("Fast Restaurant", "-----java-----PurchaseManager---init--sku-----" + sku[i]);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Same parsing as above, applied to the subscription list.
                String[] subSku = null;
                try {
                    JSONArray skuArray = new JSONArray(sub_sku_json);
                    int len = skuArray.length();
                    if (len > 0) {
                        subSku = new String[len];

                        for (int i = 0; i < len; i++) {
                            JSONObject js = skuArray.getJSONObject(i);
                            if (null != js) {
                                subSku[i] = js.optString("sku");
                                Log.d("Fast Restaurant", "-----java-----PurchaseManager---init--sku-----" + subSku[i]);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The no-argument constructor binds to the current thread's looper, which is the
                // main looper here because this code runs inside the posted runnable.
                querySubsHandler = new Handler();
                queryInappHandler = new Handler();
                googleBillingUtil = GoogleBillingUtil.getInstance().setDebugAble(true)
                        .setInAppSKUS(sku) //INAPP商品列表
                        .setSubsSKUS(subSku) //SUBS商品列表
                        .setAutoConsumeAsync(false) //不自动消耗商品
                        .setOnStartSetupFinishedListener(new GoogleBillingUtil.OnStartSetupFinishedListener() {//商务SDK启动完成
                            @Override
                            public void onSetupSuccess() {
                                isBillingSetupDone = true;
                                Log.d("Fast Restaurant", "-----java-----PurchaseManager---init--onSetupSuccess-----");
                            }

                            @Override
                            public void onSetupFail(int code) {
                                isBillingSetupDone = false;
                                Log.d("Fast Restaurant", "-----java-----PurchaseManager---init--onSetupFail-----");
                            }

                            @Override
                            public void onSetupError() {
                                isBillingSetupDone = false;
                                Log.d("Fast Restaurant", "-----java-----PurchaseManager---init--onSetupError-----");
                            }
                        })
                        .setOnQueryFinishedListener(new GoogleBillingUtil.OnQueryFinishedListener() {//查询商品的返回SDK
                            @Override
                            public void onQuerySuccess(String itemType, final List<SkuDetails> skuDetailsList) {
                                Log.d("Fast Restaurant", "-----java-----PurchaseManager---OnQueryFinishedListener--onQuerySuccess-----" + itemType + "," + skuDetailsList.toString());
                                int just = skuDetailsList.size();
                                for (int i = 0; i < just; i++) {
                                    SkuDetails skuDetail = skuDetailsList.get(i);
                                    String sku = skuDetail.getSku();
                                    // Micros are millionths of the currency unit, so 1990000
                                    // becomes 1.99 and is sent as "1.99".
                                    double price = skuDetail.getPriceAmountMicros();
                                    price /= 1000000d;
                                    String priceStr = new Double(price).toString();
                                    Log.d("Fast Restaurant", "-----java-----PurchaseManager---OnQueryFinishedListener--onQuerySuccess-----sku:" + sku + " price:" + priceStr);
                                    checkPurchaseItemPrice(sku, priceStr);
                                    if (i == (just - 1)) {
                                        String priceCurrencyCode = skuDetail.getPriceCurrencyCode();
                                        Log.d("Fast Restaurant", "-----java-----PurchaseManager---OnQueryFinishedListener--onQuerySuccess-----currency:" + priceCurrencyCode);
                                        checkPurchaseCurrencyComplete(priceCurrencyCode);
                                    }
                                }

                            }

                            @Override
                            public void onQueryFail(int code, String msg, List<SkuDetails> skuDetailsList) {
                                Log.d("Fast Restaurant", "-----java-----PurchaseManager---OnQueryFinishedListener--onQueryFail-----");

                            }

                            @Override
                            public void onQueryError() {
                                Log.d("Fast Restaurant", "-----java-----PurchaseManager---OnQueryFinishedListener--onQueryError-----");
                            }
                        })
                        .setOnPurchaseFinishedListener(new GoogleBillingUtil.OnPurchaseFinishedListener() {//购买商品后的回调SDK
                            @Override
                            public void onPurchaseSuccess(int responseCode, List<Purchase> list) {
                                String token = "";
                                for (int i = 0; i < list.size(); i++) {
                                    Log.d("Fast Restaurant", "-----java-----PurchaseManager---OnPurchaseFinishedListener--onPurchaseSuccess-----list:" + list.get(i).toString());
                                    Log.d("---coding--- %s", list.get(i).toString());
                                    if (curSku.equals(list.get(i).getSku())) {
                                        token = list.get(i).getPurchaseToken();
                                        Log.d("---coding--- token %s", "received");
                                    }
                                }
                                Log.d("Fast Restaurant", "-----java-----PurchaseManager---OnPurchaseFinishedListener--onPurchaseSuccess-----");
                                // The whole list goes to the verification utility, whose listener
                                // only logs. The native result is sent right after, without
                                // waiting for any verification outcome.
                                verifyPurchaseUtil.verifyPurchase(responseCode, list);
                                purchaseItemComplete(0, curSku, token);
                                curSku = "";
                            }

                            @Override
                            public void onPurchaseFail(int responseCode, List<Purchase> list) {
                                Log.d("Fast Restaurant", "-----java-----PurchaseManager---OnPurchaseFinishedListener--onPurchaseFail-----");
                                verifyPurchaseUtil.verifyPurchase(responseCode, list);
                                // Play Billing uses response code 1 for a user cancel; it is
                                // reported as 2 and every other failure as 1, so native code can
                                // tell a cancel from an error.
                                if (responseCode == 1) {
                                    purchaseItemComplete(2, curSku, "");
                                } else {
                                    purchaseItemComplete(1, curSku, "");
                                }
                                curSku = "";
                            }

                            @Override
                            public void onPurchaseError() {
                                Log.d("Fast Restaurant", "-----java-----PurchaseManager---OnPurchaseFinishedListener--onPurchaseError-----");
                                // No purchase list is available here, so nothing is verified and
                                // native code gets a plain failure.
                                purchaseItemComplete(1, curSku, "");
                                curSku = "";
                            }
                        })
                        .setOnConsumeFinishedListener(new GoogleBillingUtil.OnConsumeFinishedListener() {
                            @Override
                            public void onConsumeSuccess(String msg) {
                                Log.d("Fast Restaurant", "-----java-----PurchaseManager---setOnConsumeFinishedListener--onConsumeSuccess-----");
                            }

                            @Override
                            public void onConsumeFail(int code, String msg) {
                                Log.d("Fast Restaurant", "-----java-----PurchaseManager---setOnConsumeFinishedListener--onConsumeFail-----");
                            }
                        })
                        .setOnQueryUnConsumeOrderListener(new GoogleBillingUtil.OnQueryUnConsumeOrderListener() {
                            @Override
                            public void onQueryUnConsumeSuccess(int responseCode, List<GooglePurchase> unConsumeItems) {
                                Log.d("Fast Restaurant", "-----java-----PurchaseManager---onQueryUnConsumeSuccess-----");
                                int len = unConsumeItems.size();
                                for (int i = 0; i < len; i++) {
                                    Log.d("Fast Restaurant", "-----java-----PurchaseManager---onQueryUnConsumeSuccess-------sku: " + unConsumeItems.get(i).getProductId());
                                }
                            }

                            @Override
                            public void onQueryUnConsumeFail(int responseCode, String msg) {
                                Log.d("Fast Restaurant", "-----java-----PurchaseManager---setOnQueryUnConsumeOrderListener--onQueryUnConsumeFail-----");
                            }
                        })
                        .setOnQueryHistoryQurchaseListener(new GoogleBillingUtil.OnQueryHistoryQurchaseListener() {
                            @Override
                            public void onPurchaseHistoryResponse(String itemType, int responseCode, List<Purchase> historyPurchaseRecords) {
                                Log.d("Fast Restaurant", "-----java-----PurchaseManager---setOnQueryHistoryQurchaseListener--onPurchaseHistoryResponse-----");
                                for (Purchase purchase : historyPurchaseRecords) {
                                    Log.d("Fast Restaurant", "-----java-----PurchaseManager---setOnQueryHistoryQurchaseListener--onPurchaseHistoryResponse-----" + purchase.toString());
                                }
                            }
                        })
                        .build(AppActivity._activity);
                // Assigned right after the billing utility is built, inside the same main-thread
                // task; the purchase listeners above pass their results to it.
                verifyPurchaseUtil = VerifyPurchaseUtil.getInstance().setOnVerifyPurchaseListener(new VerifyPurchaseUtil.OnVerifyPurchaseListener() {//校验服务器后的回调SDK
                    @Override
                    public void onVerifyFinish(GooglePurchase googlePurchase) {
                        Log.d("Fast Restaurant", "-----java-----PurchaseManager---setOnVerifyPurchaseListener--onVerifyFinish-----");
                    }

                    @Override
                    public void onVerifyError(int code, GooglePurchase googlePurchase) {
                        Log.d("Fast Restaurant", "-----java-----PurchaseManager---setOnVerifyPurchaseListener--onVerifyError-----");
                    }
                }).build(AppActivity._activity);
            }
        });

    }

    /**
     * Asks GooglePlayServicesUtil about the activity held in AppActivity._activity. Any result
     * other than SUCCESS, such as missing or outdated services, counts as unavailable.
     */
    public static boolean checkPlayServices() {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(AppActivity._activity) == ConnectionResult.SUCCESS;
    }

    /**
     * Both conditions must hold. Every purchase, query and consume entry point checks this first.
     */
    static public boolean checkBillEnvironment() {
        return checkPlayServices() && isBillingSetupDone;
    }

    /**
     * Holds the SKU of the purchase in flight. Only one is tracked, so a second request made
     * before the first result arrives overwrites it.
     */
    private static String curSku = "";

    /**
     * Records the SKU before starting the flow so the purchase listener can match the result. When
     * billing is not ready, native code gets failure code 1 at once instead of a later callback.
     */
    public static void purchaseItem(String sku) {
        if (checkBillEnvironment()) {
            Log.d("Fast Restaurant", "-----java-----purchaseItem-----sku-----" + sku);
            curSku = sku;
            googleBillingUtil.purchaseInApp(AppActivity._activity, sku);
            return;
        }
        Log.d("Fast Restaurant", ".-----java----purchaseItem -NOT BILLING  SETUP  DONE.");
        purchaseItemComplete(1, sku, "");
    }

    /**
     * Same flow as purchaseItem, for a subscription; its result returns through the same purchase
     * listener and purchaseItemComplete.
     */
    public static void purchaseSub(String sku) {
        if (checkBillEnvironment()) {
            Log.d("Fast Restaurant", "-----java-----purchaseSub-----sku-----" + sku);
            curSku = sku;
            googleBillingUtil.purchaseSubs(AppActivity._activity, sku);
            return;
        }
        Log.d("Fast Restaurant", ".-----java----purchaseItem -NOT BILLING  SETUP  DONE.");
        purchaseItemComplete(1, sku, "");
    }

    /**
     * Retry body for queryPurchasesInApp. Once billing is ready it removes any pending copy of
     * itself and reports owned in-app purchases; otherwise it reposts itself every 500 ms.
     * Starting from count 0, runs with counts 0 to 10 repost (eleven retries), and the twelfth run
     * sees 11, resets the count and stops without a callback, about 5.6 seconds after the first
     * 100 ms delay.
     */
    static Runnable queryInappRunnable = new Runnable() {
        @Override
        public void run() {
            if (checkBillEnvironment()) {
                queryInappHandler.removeCallbacks(queryInappRunnable);
                List<Purchase> listPurchase = googleBillingUtil.queryPurchasesInApp();
                if (null == listPurchase) {
                    Log.d("Fast Restaurant", "-----java-----queryPurchasesInApp----listPurchase is null");
                    return;
                }
                String json = listPurchase.toString();
                // Purchase.toString in the billing library puts this text before each purchase's
                // JSON. Stripping it turns "[Purchase. Json: {...}, Purchase. Json: {...}]" into a
                // JSON array of purchase objects for native code.
                json = json.replace("Purchase. Json: ", "");
                Log.d("Fast Restaurant", "-----java-----queryPurchasesInApp----json:" + json);
                queryPurchasesInAppCallback(json);
            } else {
                if (queryInappHandlerCount > 10) {
                    queryInappHandlerCount = 0;
                    queryInappHandler.removeCallbacks(queryInappRunnable);
                    return;
                }
                Log.d("Fast Restaurant", "-----java-----queryPurchasesInApp----postDelayed 500");
                queryInappHandler.postDelayed(this, 500);
                queryInappHandlerCount++;
            }
        }
    };

    /**
     * Answers at once when billing is ready; otherwise hands off to queryInappRunnable after 100
     * ms. If init has not run, the handler is null and the call does nothing, so native code gets
     * no callback. A null purchase list also ends without a callback.
     */
    public static void queryPurchasesInApp() {
        Log.d("Fast Restaurant", "-----java-----queryPurchasesInApp-----begin---");
        if (checkBillEnvironment()) {
            List<Purchase> listPurchase = googleBillingUtil.queryPurchasesInApp();
            if (null == listPurchase) {
                Log.d("Fast Restaurant", "-----java-----queryPurchasesInApp----listPurchase is null");
                return;
            }
            String json = listPurchase.toString();
            json = json.replace("Purchase. Json: ", "");
            Log.d("Fast Restaurant", "-----java-----queryPurchasesInApp----json:" + json);
            queryPurchasesInAppCallback(json);
        } else {
            if (null != queryInappHandler) {
                queryInappHandlerCount = 0;
                queryInappHandler.postDelayed(queryInappRunnable, 100);
            }
        }
    }

    /**
     * Same bounded retry as queryInappRunnable, using the subscription handler and its counter.
     */
    static Runnable querySubRunnable = new Runnable() {
        @Override
        public void run() {
            if (checkBillEnvironment()) {
                querySubsHandler.removeCallbacks(querySubRunnable);
                List<Purchase> listPurchases = googleBillingUtil.queryPurchasesSubs();
                if (null == listPurchases) {
                    Log.d("Fast Restaurant", "-----java-----queryPurchasesSubs----listPurchases is null:");
                    return;
                }
                String json = listPurchases.toString();
                json = json.replace("Purchase. Json: ", "");
                Log.d("Fast Restaurant", "-----java-----queryPurchasesSubs----json:" + json);
                queryPurchasesSubsCallback(json);
            } else {
                if (querySubsHandlerCount > 10) {
                    querySubsHandlerCount = 0;
                    querySubsHandler.removeCallbacks(querySubRunnable);
                    return;
                }
                Log.d("Fast Restaurant", "-----java-----queryPurchasesSubs----post delay 500");
                querySubsHandler.postDelayed(this, 500);
                querySubsHandlerCount++;
            }
        }
    };

    /**
     * Subscription counterpart of queryPurchasesInApp, with the same ready, retry and no-callback
     * cases.
     */
    public static void queryPurchasesSubs() {
        Log.d("Fast Restaurant", "-----java-----queryPurchasesSubs-----begin---");
        if (checkBillEnvironment()) {
            List<Purchase> listPurchases = googleBillingUtil.queryPurchasesSubs();
            if (null == listPurchases) {
                Log.d("Fast Restaurant", "-----java-----queryPurchasesSubs----listPurchases is null");
                return;
            }

            String json = listPurchases.toString();
            json = json.replace("Purchase. Json: ", "");
            Log.d("Fast Restaurant", "-----java-----queryPurchasesSubs----json:" + json);
            queryPurchasesSubsCallback(json);
        } else {
            if (null != querySubsHandler) {
                querySubsHandlerCount = 0;
                querySubsHandler.postDelayed(querySubRunnable, 100);
            }
        }
    }

    /**
     * Consumption is not automatic, so native code passes a purchase token here to consume it.
     * When billing is not ready the call is dropped without notice, and the outcome reaches only
     * the consume listener, which logs it.
     */
    public static void consumeAsync(String token) {
        Log.d("Fast Restaurant", "-----java-----consumeAsync-----begin---");
        if (checkBillEnvironment()) {
            googleBillingUtil.consumeAsync(token);
        }
    }

    /**
     * Limits how often checkMissingRunnable reposts itself; each checkMissingPurchase call resets
     * it to 0.
     */
    private static int checkMissingHandlerCount = 0;

    /**
     * Once billing is ready, reports every owned in-app purchase, then every subscription. While
     * not ready, it reposts itself on the in-app handler every 500 ms for counts 0 to 10 and then
     * stops without a callback. If that handler is still null, it does not retry at all. It shares
     * queryInappHandler with queryInappRunnable, but removeCallbacks removes only this runnable.
     */
    static Runnable checkMissingRunnable = new Runnable() {
        @Override
        public void run() {
            if (checkBillEnvironment()) {
                queryInappHandler.removeCallbacks(checkMissingRunnable);
                reportMissingPurchases(0, googleBillingUtil.queryPurchasesInApp());
                reportMissingPurchases(1, googleBillingUtil.queryPurchasesSubs());
            } else if (null != queryInappHandler && checkMissingHandlerCount <= 10) {
                Log.d("Fast Restaurant", "-----java-----checkMissingPurchase----postDelayed 500");
                queryInappHandler.postDelayed(this, 500);
                checkMissingHandlerCount++;
            }
        }
    };

    public static void checkMissingPurchase() {
        Log.d("Fast Restaurant", "-----java-----checkMissingPurchase-----begin---");
        checkMissingHandlerCount = 0;
        // posted, so that a call right after init runs once init has made the retry handler
        new Handler(Looper.getMainLooper()).post(checkMissingRunnable);
    }

    // each purchase still owned and not consumed, purchaseType 0 for in-app and 1 for subscriptions
    private static void reportMissingPurchases(int purchaseType, List<Purchase> listPurchase) {
        // If the billing utility returns a null list, that purchase type is skipped without a
        // callback; an empty list likewise sends nothing.
        if (null == listPurchase) {
            return;
        }
        for (Purchase purchase : listPurchase) {
            Log.d("Fast Restaurant", "-----java-----checkMissingPurchase-----sku:" + purchase.getSku());
            // One callback per purchase, so native code receives type, SKU and token as separate
            // values rather than as JSON.
            checkMissingPurchaseComplete(purchaseType, purchase.getSku(), purchase.getPurchaseToken());
        }
    }

    /**
     * Native methods are implemented in the game's native library through JNI; these two receive
     * the JSON arrays built by the query methods.
     */
    public static native void queryPurchasesInAppCallback(String json);

    public static native void queryPurchasesSubsCallback(String json);

    /**
     * Called once per product with its price string; after that, checkPurchaseCurrencyComplete is
     * called once per non-empty query result.
     */
    public static native void checkPurchaseItemPrice(String sku, String price);

    public static native void checkPurchaseCurrencyComplete(String currencyCode);

    /**
     * Called from reportMissingPurchases once for each purchase the query returns.
     */
    public static native void checkMissingPurchaseComplete(int purchaseType, String sku, String token);

    /**
     * code is 0 for success, 1 for failure or billing not ready, and 2 for a user cancel. token is
     * empty unless code is 0 and a purchase matching curSku was found.
     */
    public static native void purchaseItemComplete(int code, String sku, String token);
}
