// Native game stand-in: AdsManager's native methods (see NativeGame).
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.cocos2dx.cpp.AdsManager")
public class ShadowAdsManager {

    @Implementation
    protected static void gameExitComplete() {
        NativeGame.record("AdsManager", "gameExitComplete");
    }

    @Implementation
    protected static void handlePopAdCallback(int platform, int type) {
        NativeGame.record("AdsManager", "handlePopAdCallback", platform, type);
    }

    @Implementation
    protected static void handleVideoAdCallback(int platform, int type) {
        NativeGame.record("AdsManager", "handleVideoAdCallback", platform, type);
    }

    @Implementation
    protected static void handleGiftAdCallback(int platform, int type) {
        NativeGame.record("AdsManager", "handleGiftAdCallback", platform, type);
    }

    @Implementation
    protected static void handleOfferComplete(int reward) {
        NativeGame.record("AdsManager", "handleOfferComplete", reward);
    }
}
