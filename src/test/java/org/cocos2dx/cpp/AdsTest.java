package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Process;

import com.ironsource.mediationsdk.IronSource;
import com.peldera.stgm.AdListener;
import com.peldera.stgm.SDKAgent;
import com.peldera.stgm.ads.model.AdBase;
import com.peldera.stgm.nads.AdManager;
import com.peldera.stgm.nads.ad.AdAdapter;
import com.peldera.stgm.nads.ad.VideoAdAdapter;
import com.peldera.stgm.nads.service.AdConfigService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private AppActivity activity;

    @Before
    public void setUp() {
        NativeGame.calls.clear();
        activity = Robolectric.buildActivity(AppActivity.class).create().start().resume().get();
        ShadowLooper.idleMainLooper();
    }

    private static AdAdapter adapter(String key) {
        return AdManager.getInstance().getCreatedAdAdapter(AdConfigService.getInstance().adDatas_AdIds.get(key.hashCode()));
    }

    @Test
    public void popAdsShowCloseAndClick() {
        List<String> expected = new ArrayList<>();
        for (int type = 0; type <= 5; type++) {
            assertTrue(AdsManager.CanShowPop(type));
            AdsManager.showPopAD(type);
            assertFalse(AdsManager.CanShowPop(type));
            AdsManager.showPopAD(type); // nothing ready: no show
            ShadowLooper.idleMainLooper();
            expected.addAll(Arrays.asList("AdsManager.handlePopAdCallback(26, 0)", "AdsManager.handlePopAdCallback(26, 1)"));
        }
        assertEquals(expected, NativeGame.calls);
        NativeGame.calls.clear();
        IronSource.interstitialListener.onInterstitialAdClicked("1");
        assertEquals(Collections.singletonList("AdsManager.handlePopAdCallback(26, 2)"), NativeGame.calls);
    }

    @Test
    public void rewardedVideo() {
        assertSame(activity, IronSource.activity);
        assertTrue(AdsManager.canPlayVideo());
        AdsManager.playVideoAD();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("AdsManager.handleVideoAdCallback(26, 0)", "AdsManager.handleVideoAdCallback(26, 3)",
                "AdsManager.handleVideoAdCallback(26, 1)"), NativeGame.calls);
        assertTrue(AdsManager.canPlayVideo());
    }

    @Test
    public void exitDialog() {
        AdsManager.exitAD();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(NativeGame.calls.isEmpty() && !ShadowProcess.wasKilled(Process.myPid()) && !activity.isFinishing());
        AdsManager.exitAD();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("AdsManager.gameExitComplete()"), NativeGame.calls);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()) && activity.isFinishing());
    }

    @Test
    public void kindsWithoutAdapterShowNothing() {
        assertFalse(AdsManager.hasBannerAD() || AdsManager.hasIconAD() || AdsManager.isNativeLoaded()
                || AdsManager.hasGift() || AdsManager.hasMore() || AdsManager.hasOffer());
        AdsManager.showBannerAD();
        AdsManager.hideBannerAD();
        AdsManager.showIconAD(1, 2, 30, 40);
        AdsManager.iconAdClick();
        AdsManager.hideIconAD();
        AdsManager.showNativeAd(1, 2, 300, 200);
        AdsManager.hideNativeAd();
        AdsManager.showGift();
        AdsManager.more();
        AdsManager.setOfferName("coins");
        AdsManager.setOfferCurrency(1.5f);
        AdsManager.showOffer();
        AdsManager.checkOfferReward();
        AdsManager.ForceHideHomeInterstitial();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.emptyList(), NativeGame.calls);
        assertTrue(AdsManager.CanShowPop(0) && AdsManager.canPlayVideo());
    }

    @Test
    public void instanceIdsErrorsAndRewards() {
        assertEquals(AdConfigService.getInstance().ironsourceAppKey, IronSource.appKey);
        AdAdapter interstitial = adapter("ironsrc1interstitial");
        AdBase configured = interstitial.adData;
        assertEquals("ironsrc_1", configured.adId);
        // the instance id is the second "_" part; a ready instance takes its configured entry back
        AdBase other = new AdBase();
        other.adId = "ironsrc_1_copy";
        interstitial.adData = other;
        assertTrue(interstitial.isReady("main"));
        assertSame(configured, interstitial.adData);
        // no "_" part: instance "0", which has no configured entry, so its callbacks are dropped
        AdBase noInstance = new AdBase();
        noInstance.adId = "ironsrc";
        interstitial.adData = noInstance;
        assertFalse(interstitial.isReady("main"));
        interstitial.loadAd();
        IronSource.interstitialListener.onInterstitialAdClicked("9");
        ShadowLooper.idleMainLooper();
        assertTrue(interstitial.isReady("main"));
        assertSame(noInstance, interstitial.adData);
        assertEquals(Collections.emptyList(), NativeGame.calls);

        VideoAdAdapter video = (VideoAdAdapter) adapter("ironsrc2video");
        video.needRewarded = false;
        AdsManager.playVideoAD();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("AdsManager.handleVideoAdCallback(26, 0)", "AdsManager.handleVideoAdCallback(26, 1)"), NativeGame.calls);

        List<String> errors = new ArrayList<>();
        SDKAgent.setAdListener(new AdListener() {
            @Override
            public void onAdError(AdBase adBase, String s, Exception e) {
                errors.add(adBase.adId + " " + s);
            }
        });
        interstitial.adData = configured;
        interstitial.show("main");
        interstitial.show("pause");
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("ironsrc_1 509_No ads to show"), errors);
        assertEquals("pause", configured.page);
    }
}
