// Stand-in for the IronSource SDK's demand-only API (not served from a reachable registry): a plain ad network that has fill.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashSet;
import java.util.Set;

/**
 * A loaded interstitial instance becomes ready; a rewarded video instance is available once the
 * SDK is initialised and not showing. Callbacks arrive on the main thread.
 */
public class IronSource {

    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO }

    public static String appKey;
    public static Activity activity;
    public static ISDemandOnlyInterstitialListener interstitialListener;
    public static ISDemandOnlyRewardedVideoListener rewardedVideoListener;

    private static final Set<String> readyInterstitials = new HashSet<>();
    private static final Set<String> showingVideos = new HashSet<>();

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void initISDemandOnly(Activity initActivity, String key, AD_UNIT... adUnits) {
        activity = initActivity;
        appKey = key;
    }

    public static void onResume(Activity resumedActivity) {
        activity = resumedActivity;
    }

    public static void onPause(Activity pausedActivity) {
        activity = null;
    }

    public static void loadISDemandOnlyInterstitial(String instanceId) {
        post(() -> {
            readyInterstitials.add(instanceId);
            interstitialListener.onInterstitialAdReady(instanceId);
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        if (!readyInterstitials.remove(instanceId)) {
            post(() -> interstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "No ads to show")));
            return;
        }
        post(() -> {
            interstitialListener.onInterstitialAdOpened(instanceId);
            interstitialListener.onInterstitialAdShowSucceeded(instanceId);
            interstitialListener.onInterstitialAdClosed(instanceId);
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return appKey != null && !showingVideos.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        if (!isISDemandOnlyRewardedVideoAvailable(instanceId)) {
            post(() -> rewardedVideoListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "No ads to show")));
            return;
        }
        showingVideos.add(instanceId);
        post(() -> {
            rewardedVideoListener.onRewardedVideoAdOpened(instanceId);
            rewardedVideoListener.onRewardedVideoAdRewarded(instanceId, new Placement());
            rewardedVideoListener.onRewardedVideoAdClosed(instanceId);
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(instanceId, false);
            showingVideos.remove(instanceId);
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(instanceId, true);
        });
    }
}
