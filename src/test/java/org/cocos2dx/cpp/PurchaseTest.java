/*
 * Checks PurchaseManager's static entry points under Robolectric by comparing the strings
 * NativeGame.calls records for the native side with the expected callbacks. Before each test
 * GoogleBillingUtil gets a catalogue of two in-app items and one subscription. start launches the
 * activity, installs Play services, runs init and drops init's calls so a test sees only its own.
 * Play services are switched off and on by removing or adding the com.google.android.gms package,
 * and looper time is advanced to test retries and waiting for setup.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.yifants.sdk.purchase.GoogleBillingUtil;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private static final String SKUS = "[{\"sku\":\"coins_100\"},{\"sku\":\"coins_500\"}]", SUB_SKUS = "[{\"sku\":\"vip_week\"}]";
    private AppActivity activity;
    private ShadowPackageManager packages;

    @Before
    public void setUp() throws Exception {
        NativeGame.calls.clear();
        // Prices are in micros: 990000 becomes the 0.99 that initReportsPricesAndCurrency expects
        // for coins_100, and 4990000 becomes 4.99.
        GoogleBillingUtil.setCatalogue(item("coins_100", 990000, "inapp"), item("coins_500", 4990000, "inapp"), item("vip_week", 2990000, "subs"));
    }

    private static String item(String sku, long micros, String type) {
        // Builds the JSON with the keys SkuDetails reads: productId, type, price_amount_micros and
        // price_currency_code.
        return "{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"price_amount_micros\":" + micros + ",\"price_currency_code\":\"USD\"}";
    }

    private void start(String skus, String subSkus) {
        activity = Robolectric.buildActivity(AppActivity.class).create().start().resume().get();
        packages = shadowOf(activity.getPackageManager());
        setPlayServices(true);
        PurchaseManager.init(skus, subSkus);
        // Idling runs init's queued work first, so its price calls are recorded before the list is
        // cleared rather than leaking into the test's first check.
        ShadowLooper.idleMainLooper();
        NativeGame.calls.clear();
    }

    private void setPlayServices(boolean installed) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        if (installed) packages.installPackage(info);
        else packages.removePackage(info.packageName);
    }

    /** Buys a paid SKU and returns its token. */
    private String buy(String sku, boolean sub) {
        GoogleBillingUtil.makePaid(sku);
        if (sub) PurchaseManager.purchaseSub(sku);
        else PurchaseManager.purchaseItem(sku);
        ShadowLooper.idleMainLooper();
        String call = NativeGame.calls.remove(NativeGame.calls.size() - 1);
        String prefix = "PurchaseManager.purchaseItemComplete(0, " + sku + ", ";
        assertTrue(call, call.startsWith(prefix) && call.length() > prefix.length() + 1);
        // The purchase callback must be the last call recorded and is removed. With prefix
        // "PurchaseManager.purchaseItemComplete(0, coins_100, " a call ending in "abc)" gives the
        // token abc; the length check demands at least one token character before the closing
        // parenthesis.
        return call.substring(prefix.length(), call.length() - 1);
    }

    private void assertCalls(String... calls) {
        // Idles first so callbacks posted to the main looper are recorded before the comparison,
        // then clears so the next check starts empty.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(calls), NativeGame.calls);
        NativeGame.calls.clear();
    }

    @Test
    public void initReportsPricesAndCurrency() {
        activity = Robolectric.buildActivity(AppActivity.class).create().start().resume().get();
        // init is called directly, not through start, so its calls are kept: each SKU list reports
        // its prices and then its own currency call, in-app items before subscriptions.
        PurchaseManager.init(SKUS, SUB_SKUS);
        assertCalls("PurchaseManager.checkPurchaseItemPrice(coins_100, 0.99)", "PurchaseManager.checkPurchaseItemPrice(coins_500, 4.99)",
                "PurchaseManager.checkPurchaseCurrencyComplete(USD)",
                "PurchaseManager.checkPurchaseItemPrice(vip_week, 2.99)", "PurchaseManager.checkPurchaseCurrencyComplete(USD)");
    }

    @Test
    public void buyItemAndSubscription() {
        start(SKUS, SUB_SKUS);
        // Without makePaid a purchase reports code 2 and an empty token, for an item and a
        // subscription alike.
        PurchaseManager.purchaseItem("coins_100");
        assertCalls("PurchaseManager.purchaseItemComplete(2, coins_100, )");
        PurchaseManager.purchaseSub("vip_week");
        assertCalls("PurchaseManager.purchaseItemComplete(2, vip_week, )");
        buy("coins_100", false);
        buy("vip_week", true);

        // With Play services removed, even a paid SKU reports code 1 for both kinds of purchase.
        setPlayServices(false);
        GoogleBillingUtil.makePaid("coins_500");
        PurchaseManager.purchaseItem("coins_500");
        PurchaseManager.purchaseSub("vip_week");
        assertCalls("PurchaseManager.purchaseItemComplete(1, coins_500, )", "PurchaseManager.purchaseItemComplete(1, vip_week, )");
    }

    @Test
    public void queryOwnedPurchasesRetriesUntilReady() throws Exception {
        start(SKUS, SUB_SKUS);
        PurchaseManager.queryPurchasesInApp();
        PurchaseManager.queryPurchasesSubs();
        assertCalls("PurchaseManager.queryPurchasesInAppCallback([])", "PurchaseManager.queryPurchasesSubsCallback([])");
        String token = buy("vip_week", true);

        setPlayServices(false);
        // While Play services are missing the queries give no answer even after 2 s of looper
        // time.
        PurchaseManager.queryPurchasesInApp();
        PurchaseManager.queryPurchasesSubs();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertCalls();
        setPlayServices(true);
        // Half a second after the package returns the pending queries answer; the in-app list
        // stays empty because only the subscription was bought.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("PurchaseManager.queryPurchasesInAppCallback([])", NativeGame.calls.get(0));
        String subs = NativeGame.calls.get(1).replaceFirst("^PurchaseManager.queryPurchasesSubsCallback\\((.*)\\)$", "$1");
        JSONArray owned = new JSONArray(subs);
        assertEquals(1, owned.length());
        assertEquals("vip_week", owned.getJSONObject(0).getString("productId"));
        assertEquals(token, owned.getJSONObject(0).getString("purchaseToken"));
        NativeGame.calls.clear();

        // the retries give up after about 5.6 s
        setPlayServices(false);
        PurchaseManager.queryPurchasesInApp();
        // Six seconds run past the point where the retries stop, so even 10 s more after Play
        // services return brings no answer.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        setPlayServices(true);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertCalls();
    }

    @Test
    public void consumeAndCheckMissingPurchase() {
        start(SKUS, SUB_SKUS);
        String coins = buy("coins_100", false), vip = buy("vip_week", true);
        PurchaseManager.checkMissingPurchase();
        // In the expected calls the first argument is 0 for the in-app purchase and 1 for the
        // subscription, each with its token.
        assertCalls("PurchaseManager.checkMissingPurchaseComplete(0, coins_100, " + coins + ")",
                "PurchaseManager.checkMissingPurchaseComplete(1, vip_week, " + vip + ")");
        PurchaseManager.consumeAsync(coins);
        PurchaseManager.consumeAsync(vip); // subscriptions are not consumable
        // Idling lets both consumptions finish before querying; afterwards coins_100 is no longer
        // owned while vip_week still is.
        ShadowLooper.idleMainLooper();
        PurchaseManager.queryPurchasesInApp();
        PurchaseManager.checkMissingPurchase();
        assertCalls("PurchaseManager.queryPurchasesInAppCallback([])", "PurchaseManager.checkMissingPurchaseComplete(1, vip_week, " + vip + ")");

        // called right after init, before setup, and while Play services are missing: it waits until billing is ready
        setPlayServices(false);
        PurchaseManager.init(SKUS, SUB_SKUS);
        PurchaseManager.checkMissingPurchase();
        ShadowLooper.idleMainLooper();
        // The test discards calls recorded while Play services are missing; 500 ms after the
        // package returns, the waiting check reports only the subscription.
        NativeGame.calls.clear();
        setPlayServices(true);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertCalls("PurchaseManager.checkMissingPurchaseComplete(1, vip_week, " + vip + ")");
    }

    @Test
    public void failedPurchasesAndBadSkuLists() {
        activity = Robolectric.buildActivity(AppActivity.class).create().start().resume().get();
        // SKU objects without a "sku" key, an empty object and a plain string instead of a JSON
        // array must yield no callback and no exception.
        PurchaseManager.init("[{\"id\":\"coins_100\"},{}]", "vip_week");
        assertCalls();

        start(SKUS, SUB_SKUS);
        buy("coins_100", false);
        // another failure code than user cancelled: the item is already owned
        GoogleBillingUtil.makePaid("coins_100");
        PurchaseManager.purchaseItem("coins_100");
        assertCalls("PurchaseManager.purchaseItemComplete(1, coins_100, )");
        // a subscription bought as an in-app item is unavailable
        GoogleBillingUtil.makePaid("vip_week");
        PurchaseManager.purchaseItem("vip_week");
        assertCalls("PurchaseManager.purchaseItemComplete(1, vip_week, )");
        // onPurchaseError: no live activity to show the purchase in
        activity.finish();
        PurchaseManager.purchaseItem("coins_500");
        assertCalls("PurchaseManager.purchaseItemComplete(1, coins_500, )");
    }
}
