// Native game stand-in: PurchaseManager's native methods (see NativeGame).
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.cocos2dx.cpp.PurchaseManager")
public class ShadowPurchaseManager {

    @Implementation
    protected static void queryPurchasesInAppCallback(String json) {
        NativeGame.record("PurchaseManager", "queryPurchasesInAppCallback", json);
    }

    @Implementation
    protected static void queryPurchasesSubsCallback(String json) {
        NativeGame.record("PurchaseManager", "queryPurchasesSubsCallback", json);
    }

    @Implementation
    protected static void checkPurchaseItemPrice(String sku, String price) {
        NativeGame.record("PurchaseManager", "checkPurchaseItemPrice", sku, price);
    }

    @Implementation
    protected static void checkPurchaseCurrencyComplete(String currencyCode) {
        NativeGame.record("PurchaseManager", "checkPurchaseCurrencyComplete", currencyCode);
    }

    @Implementation
    protected static void checkMissingPurchaseComplete(int purchaseType, String sku, String token) {
        NativeGame.record("PurchaseManager", "checkMissingPurchaseComplete", purchaseType, sku, token);
    }

    @Implementation
    protected static void purchaseItemComplete(int code, String sku, String token) {
        NativeGame.record("PurchaseManager", "purchaseItemComplete", code, sku, token);
    }
}
