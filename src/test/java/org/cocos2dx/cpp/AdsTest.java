/*
 * Robolectric tests that drive the game's ad bridge, AdsManager, and SDKAgent inside a real
 * AppActivity and check what reaches the game through NativeGame.calls. Each test starts from a
 * newly created, started and resumed activity, which rebuilds the configuration and adapters;
 * idling the main looper delivers posted callbacks. Network events are raised by calling
 * IronSource's listener and PlainAds.completeTask directly. SDKAgent's static fields outlive a
 * test, so tests that depend on them set them first.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Process;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.IronSource;
import com.peldera.stgm.AdListener;
import com.peldera.stgm.SDKAgent;
import com.peldera.stgm.ads.model.AdBase;
import com.peldera.stgm.nads.AdManager;
import com.peldera.stgm.nads.ad.AdAdapter;
import com.peldera.stgm.nads.ad.VideoAdAdapter;
import com.peldera.stgm.nads.service.AdConfigService;
import com.plainads.PlainAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void setUp() {
        NativeGame.calls.clear();
        // onCreate rebuilds AdManager's adapters from the configuration each time, but SDKAgent's
        // own static fields keep earlier values.
        controller = Robolectric.buildActivity(AppActivity.class).create().start().resume();
        activity = controller.get();
        // Drains work posted while the activity came up before any test asks for ads.
        ShadowLooper.idleMainLooper();
    }

    private static AdAdapter adapter(String key) {
        // Finds an adapter through the index AdConfigService builds, e.g. key
        // "ironsrc1interstitial" for the entry with adId "ironsrc_1"; an unknown key yields null.
        return AdManager.getInstance().getCreatedAdAdapter(AdConfigService.getInstance().adDatas_AdIds.get(key.hashCode()));
    }

    @Test
    public void popAdsShowCloseAndClick() {
        List<String> expected = new ArrayList<>();
        // Each of the six pop types finds the interstitial ready; showing it uses the ad, so a
        // second show does nothing.
        for (int type = 0; type <= 5; type++) {
            assertTrue(AdsManager.CanShowPop(type));
            AdsManager.showPopAD(type);
            assertFalse(AdsManager.CanShowPop(type));
            AdsManager.showPopAD(type); // nothing ready: no show
            // Idling delivers the close, whose reload makes the ad ready for the next type; each
            // round adds the same two callbacks.
            ShadowLooper.idleMainLooper();
            expected.addAll(Arrays.asList("AdsManager.handlePopAdCallback(26, 0)", "AdsManager.handlePopAdCallback(26, 1)"));
        }
        assertEquals(expected, NativeGame.calls);
        NativeGame.calls.clear();
        // A click reported for instance "1" reaches the game as one callback.
        IronSource.interstitialListener.onInterstitialAdClicked("1");
        assertEquals(Collections.singletonList("AdsManager.handlePopAdCallback(26, 2)"), NativeGame.calls);
    }

    @Test
    public void rewardedVideo() {
        // setUp's resume handed the activity to IronSource through SDKAgent.onResume.
        assertSame(activity, IronSource.activity);
        assertTrue(AdsManager.canPlayVideo());
        AdsManager.playVideoAD();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("AdsManager.handleVideoAdCallback(26, 0)", "AdsManager.handleVideoAdCallback(26, 3)",
                "AdsManager.handleVideoAdCallback(26, 1)"), NativeGame.calls);
        // The close reloaded the video, so it can play again.
        assertTrue(AdsManager.canPlayVideo());
    }

    @Test
    public void exitDialog() {
        AdsManager.exitAD();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // No: the game hears nothing, the process lives and the activity keeps running.
        assertTrue(NativeGame.calls.isEmpty() && !ShadowProcess.wasKilled(Process.myPid()) && !activity.isFinishing());
        AdsManager.exitAD();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Yes: the game is told, the activity finishes and the process is killed.
        assertEquals(Collections.singletonList("AdsManager.gameExitComplete()"), NativeGame.calls);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()) && activity.isFinishing());
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    private void assertPlaced(int x, int y, int width, int height) {
        // Exactly one child means any earlier ad view was removed, not stacked.
        assertEquals(1, content().getChildCount());
        FrameLayout.LayoutParams placed = (FrameLayout.LayoutParams) content().getChildAt(0).getLayoutParams();
        // Arguments are x, y, width, height, while SDKAgent.showNative takes width and height
        // first.
        assertEquals(Arrays.asList(x, y, width, height), Arrays.asList(placed.leftMargin, placed.topMargin, placed.width, placed.height));
    }

    /** Taps the page shown over the game, which closes it. */
    private static void tapPage(String word) {
        Dialog page = ShadowDialog.getLatestDialog();
        // The latest dialog is the page PlainAds showed; its first content child is a text view
        // with the page's word.
        TextView view = (TextView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(page.isShowing() && view.getText().toString().equals(word));
        view.performClick();
        assertFalse(page.isShowing());
    }

    @Test
    public void bannerAtTheBottom() {
        assertTrue(AdsManager.hasBannerAD());
        AdsManager.showBannerAD();
        // A second show removes the first view before placing another, leaving one child.
        AdsManager.showBannerAD();
        assertEquals(1, content().getChildCount());
        // The gravity comes from the bridge's call and must be bottom alone.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) content().getChildAt(0).getLayoutParams()).gravity);
        AdsManager.hideBannerAD();
        assertEquals(0, content().getChildCount());
    }

    @Test
    public void nativeAtItsPlace() {
        assertTrue(AdsManager.isNativeLoaded());
        AdsManager.showNativeAd(10, 20, 300, 200);
        assertPlaced(10, 20, 300, 200);
        AdsManager.hideNativeAd();
        assertEquals(0, content().getChildCount());
    }

    @Test
    public void iconTapReachesItsListener() {
        assertTrue(AdsManager.hasIconAD());
        AdsManager.showIconAD(5, 6, 30, 40);
        assertPlaced(5, 6, 30, 40);
        // One direct tap and one through iconAdClick; both reach the icon listener, which logs
        // each.
        content().getChildAt(0).performClick();
        AdsManager.iconAdClick();
        assertEquals(2, ShadowLog.getLogsForTag("Fast Restaurant").stream().filter(log -> log.msg.endsWith("showOptIcon---iconClick")).count());
        AdsManager.hideIconAD();
        assertEquals(0, content().getChildCount());
    }

    @Test
    public void giftRewardsAndLoadsAgain() {
        assertTrue(AdsManager.hasGift());
        AdsManager.showGift();
        // Showing a page clears its ready flag at once, before any reload.
        assertFalse(AdsManager.hasGift());
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("AdsManager.handleGiftAdCallback(31, 0)", "AdsManager.handleGiftAdCallback(31, 3)",
                "AdsManager.handleGiftAdCallback(31, 1)"), NativeGame.calls);
        // Idling delivered the page's callbacks, and its close reloaded the gift.
        assertTrue(AdsManager.hasGift());
    }

    @Test
    public void moreGamesPage() {
        assertTrue(AdsManager.hasMore());
        AdsManager.more();
        tapPage("More games");
    }

    @Test
    public void offerRewardsAtTheSetRate() {
        SDKAgent.setTaskActivedListener(null); // as at a start, before the game sets one
        AdsManager.setOfferName("coins");
        AdsManager.setOfferCurrency(2.5f);
        // 4 points at rate 2.5 make Math.round(10.0f) = 10 coins, held in SDKAgent while no
        // listener is set.
        PlainAds.completeTask(4);
        ShadowLooper.idleMainLooper();
        assertTrue(NativeGame.calls.isEmpty());
        // The held 10 is reported once: SDKAgent zeroes its total as it reports, so the second
        // check sends nothing.
        AdsManager.checkOfferReward();
        AdsManager.checkOfferReward();
        assertTrue(AdsManager.hasOffer());
        AdsManager.showOffer();
        tapPage("Offers");
        // 2 points make round(5.0f) = 5, reported at once now that a listener is set.
        PlainAds.completeTask(2);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("AdsManager.handleOfferComplete(10)", "AdsManager.handleOfferComplete(5)"), NativeGame.calls);
    }

    @Test
    public void homeInterstitialOnReturnToTheForeground() {
        // The flag is static and may have been changed by another test.
        SDKAgent.setHomeShowInterstitial(true);
        // a pause alone (a screen the game opens) is no return
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(NativeGame.calls.isEmpty());
        // A stop sets SDKAgent's stopped flag, so this resume shows the home interstitial.
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        List<String> expected = Arrays.asList("AdsManager.handlePopAdCallback(26, 0)", "AdsManager.handlePopAdCallback(26, 1)");
        assertEquals(expected, NativeGame.calls);
        // With the home interstitial off, the same round trip adds no callbacks.
        AdsManager.ForceHideHomeInterstitial();
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(expected, NativeGame.calls);
    }

    @Test
    public void instanceIdsErrorsAndRewards() {
        // IronSource received the app key read from the configuration.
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
        // After loadAd and idling the adapter is ready even so, and adData stays as set.
        assertTrue(interstitial.isReady("main"));
        assertSame(noInstance, interstitial.adData);
        assertEquals(Collections.emptyList(), NativeGame.calls);

        VideoAdAdapter video = (VideoAdAdapter) adapter("ironsrc2video");
        // With needRewarded off, the play gives the game two callbacks instead of rewardedVideo's
        // three.
        video.needRewarded = false;
        AdsManager.playVideoAD();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("AdsManager.handleVideoAdCallback(26, 0)", "AdsManager.handleVideoAdCallback(26, 1)"), NativeGame.calls);

        List<String> errors = new ArrayList<>();
        // Records only errors; all other events fall to AdListener's empty methods.
        SDKAgent.setAdListener(new AdListener() {
            @Override
            public void onAdError(AdBase adBase, String s, Exception e) {
                errors.add(adBase.adId + " " + s);
            }
        });
        interstitial.adData = configured;
        // Two shows in a row bring one error for the configured entry, and the entry's page ends
        // as the later one.
        interstitial.show("main");
        interstitial.show("pause");
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("ironsrc_1 509_No ads to show"), errors);
        assertEquals("pause", configured.page);
    }
}
