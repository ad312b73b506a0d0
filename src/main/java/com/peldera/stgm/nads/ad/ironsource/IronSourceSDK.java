/*
 * Glue between the IronSource demand-only SDK and the app's ad adapters. initAd registers one
 * rewarded-video listener and one interstitial listener, then starts the SDK with the configured
 * app key. Every SDK callback carries only an instance id. The callback turns it back into a
 * configured AdBase through getAdData, asks AdManager for the adapter created for that AdBase, and
 * forwards the event to that adapter's adsListener, updating its loading flag. The static
 * ironSourceInitialized flag is the shared state: the adapters read it to decide whether to call
 * initAd, and onResume/onPause read it to decide whether to forward lifecycle events.
 */
package com.peldera.stgm.nads.ad.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.peldera.stgm.ads.model.AdBase;
import com.peldera.stgm.nads.AdManager;
import com.peldera.stgm.nads.ad.AdAdapter;
import com.peldera.stgm.nads.ad.VideoAdAdapter;
import com.peldera.stgm.nads.service.AdConfigService;
import com.peldera.stgm.plugin.BaseAgent;
import com.peldera.stgm.utils.DLog;

public class IronSourceSDK {

    /**
     * Set before the SDK init call and lowered again only if that call throws.
     */
    public static boolean ironSourceInitialized;

    public static void initAd() {
        // Returns early when already initialised or when the app key is empty. In the empty-key
        // case the flag stays false, so every later adapter load calls initAd again.
        if (ironSourceInitialized) return;
        if (TextUtils.isEmpty(AdConfigService.getInstance().ironsourceAppKey)) return;
        if (DLog.isDebug()) DLog.d("NGAds_IronSourceSDK_Start init!");
        // The flag is raised before the SDK calls, so a second initAd during this attempt returns
        // at once. The catch lowers it so that a failed attempt can be retried.
        ironSourceInitialized = true;
        try {
            // Both listeners are registered before initISDemandOnly, so they are already in place
            // when the SDK starts.
            IronSource.setISDemandOnlyRewardedVideoListener(createRewardedVideoListener());
            IronSource.setISDemandOnlyInterstitialListener(createInterstitialListener());

            // Only the interstitial and rewarded video units are initialised, against the activity
            // currently held by BaseAgent.
            IronSource.initISDemandOnly(BaseAgent.currentActivity, AdConfigService.getInstance().ironsourceAppKey,
                    IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        } catch (Exception e) {
            ironSourceInitialized = false;
            DLog.e("NGAds_IronSourceSDK_init failed!");
        }
    }

    /**
     * Each callback maps the instance id to the configured "video" AdBase and asks AdManager for
     * the adapter created for it. When no adapter is found, the callback does nothing.
     */
    private static ISDemandOnlyRewardedVideoListener createRewardedVideoListener() {
        return new ISDemandOnlyRewardedVideoListener() {
            /**
             * Invoked when the RewardedVideo ad view has opened.
             */
            @Override
            public void onRewardedVideoAdOpened(String instanceId) {
                DLog.d("InronSrc-onRewardedVideoAdOpened");
                AdBase adData = getAdData("video", instanceId);
                AdAdapter createdAdAdapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (createdAdAdapter != null) {
                    // Opening a rewarded video is reported to the adapter as a show.
                    createdAdAdapter.adsListener.onAdShow(adData);
                }
            }

            /**
             * Invoked when the RewardedVideo ad view is closed.
             */
            @Override
            public void onRewardedVideoAdClosed(String instanceId) {
                DLog.d("InronSrc-onRewardedVideoAdClosed");
                AdBase adData = getAdData("video", instanceId);
                AdAdapter createdAdAdapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (createdAdAdapter != null) {
                    createdAdAdapter.adsListener.onAdClosed(adData);
                }
            }

            /**
             * Invoked when there is a change in the ad availability status.
             *
             * @param available true when a rewarded video is available.
             */
            @Override
            public void onRewardedVideoAvailabilityChanged(String instanceId, boolean available) {
                DLog.d("InronSrc-onRewardedVideoAvailabilityChanged");
                AdBase adData = getAdData("video", instanceId);
                AdAdapter createdAdAdapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (createdAdAdapter != null) {
                    // Loading ends on any availability change, but success is reported only when
                    // available is true. A change to unavailable sends no error.
                    createdAdAdapter.loading = false;
                    if (available) {
                        createdAdAdapter.adsListener.onAdLoadSucceeded(adData);
                    }
                }
            }

            @Override
            public void onRewardedVideoAdRewarded(String instanceId, Placement placement) {
                DLog.d("InronSrc-onRewardedVideoAdRewarded");
                AdBase adData = getAdData("video", instanceId);
                AdAdapter createdAdAdapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (createdAdAdapter != null) {
                    // The adapter is cast to VideoAdAdapter. The reward is forwarded only when
                    // that adapter's needRewarded is set.
                    if (((VideoAdAdapter) createdAdAdapter).needRewarded) {
                        createdAdAdapter.adsListener.onRewarded(adData);
                    }
                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
                DLog.d("InronSrc-onRewardedVideoAdShowFailed");
                AdBase adData = getAdData("video", instanceId);
                AdAdapter createdAdAdapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (createdAdAdapter != null) {
                    createdAdAdapter.loading = false;
                    if (ironSourceError != null) {
                        // The error text joins code and message with an underscore; for example,
                        // code 42 with message "fail" gives "42_fail". A null error sends a fixed
                        // message instead.
                        createdAdAdapter.adsListener.onAdError(adData, ironSourceError.getErrorCode() + "_" + ironSourceError.getErrorMessage(), null);
                    } else {
                        createdAdAdapter.adsListener.onAdError(adData, "show ad error!", null);
                    }
                }
            }

            @Override
            public void onRewardedVideoAdClicked(String instanceId, Placement placement) {
                DLog.d("InronSrc-onRewardedVideoAdClicked");
                AdBase adData = getAdData("video", instanceId);
                AdAdapter createdAdAdapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (createdAdAdapter != null) {
                    createdAdAdapter.adsListener.onAdClicked(adData);
                }
            }
        };
    }

    /**
     * Same lookup pattern as the video listener, but keyed with the "interstitial" type.
     */
    private static ISDemandOnlyInterstitialListener createInterstitialListener() {
        return new ISDemandOnlyInterstitialListener() {
            /**
             * Invoked when Interstitial Ad is ready to be shown after load function was called.
             */
            @Override
            public void onInterstitialAdReady(String instanceId) {
                AdBase adData = getAdData("interstitial", instanceId);
                AdAdapter createdAdAdapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (createdAdAdapter != null) {
                    // The ready and load-failed callbacks are what end an interstitial load
                    // started in IronSourceInterstitial.loadAd.
                    createdAdAdapter.loading = false;
                    createdAdAdapter.adsListener.onAdLoadSucceeded(adData);
                }
            }

            /**
             * Invoked when the Interstitial Ad request failed.
             */
            @Override
            public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
                AdBase adData = getAdData("interstitial", instanceId);
                AdAdapter createdAdAdapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (createdAdAdapter != null) {
                    createdAdAdapter.loading = false;
                    if (ironSourceError != null) {
                        createdAdAdapter.adsListener.onAdError(adData, ironSourceError.getErrorCode() + "_" + ironSourceError.getErrorMessage(), null);
                    } else {
                        createdAdAdapter.adsListener.onAdError(adData, "ironSource load error!", null);
                    }
                }
            }

            /**
             * Invoked when the Interstitial Ad Unit has opened
             */
            @Override
            public void onInterstitialAdOpened(String instanceId) {
                AdBase adData = getAdData("interstitial", instanceId);
                AdAdapter createdAdAdapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (createdAdAdapter != null) {
                    // Opening is reported as a view, while onInterstitialAdShowSucceeded below
                    // reports the show.
                    createdAdAdapter.adsListener.onAdView(adData);
                }
            }

            /**
             * Invoked when the Interstitial Ad Unit has closed
             */
            @Override
            public void onInterstitialAdClosed(String instanceId) {
                AdBase adData = getAdData("interstitial", instanceId);
                AdAdapter createdAdAdapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (createdAdAdapter != null) {
                    createdAdAdapter.adsListener.onAdClosed(adData);
                }
            }
            /**
             * Invoked when the ad was opened and shown successfully.
             */
            @Override
            public void onInterstitialAdShowSucceeded(String instanceId) {
                AdBase adData = getAdData("interstitial", instanceId);
                AdAdapter createdAdAdapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (createdAdAdapter != null) {
                    createdAdAdapter.adsListener.onAdShow(adData);
                }
            }

            /**
             * Invoked when the ad failed to show.
             *
             * @param ironSourceError - An object which represents the reason of showInterstitial failure.
             */
            @Override
            public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
                AdBase adData = getAdData("interstitial", instanceId);
                AdAdapter createdAdAdapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (createdAdAdapter != null) {
                    // A show failure also clears loading and is reported through onAdError, the
                    // same way as a load failure.
                    createdAdAdapter.loading = false;
                    if (ironSourceError != null) {
                        createdAdAdapter.adsListener.onAdError(adData, ironSourceError.getErrorCode() + "_" + ironSourceError.getErrorMessage(), null);
                    } else {
                        createdAdAdapter.adsListener.onAdError(adData, "ironSource interstitial show error!", null);
                    }
                }
            }

            /**
             * Invoked when end user clicked on the interstitial ad
             */
            @Override
            public void onInterstitialAdClicked(String instanceId) {
                AdBase adData = getAdData("interstitial", instanceId);
                AdAdapter createdAdAdapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (createdAdAdapter != null) {
                    createdAdAdapter.adsListener.onAdClicked(adData);
                }
            }
        };
    }

    /**
     * Lifecycle events reach the SDK only while the flag is set. Exceptions are logged, not
     * rethrown.
     */
    public static void onResume(Activity activity) {
        try {
            if (ironSourceInitialized) {
                IronSource.onResume(activity);
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    public static void onPause(Activity activity) {
        try {
            if (ironSourceInitialized) {
                IronSource.onPause(activity);
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * Examples: "ironsrc_12" and "ironsrc_12_x" give "12". "ironsrc", "ironsrc_" (split drops
     * trailing empty parts), null and empty all give null.
     */
    protected static String getInstanceId(String adId) {
        if (TextUtils.isEmpty(adId)) return null;
        String[] split = adId.split("_");
        if (split.length >= 2) return split[1]; // instance id is the second "_"-separated part
        else return null;
    }

    /**
     * The map key is the hashCode of the source name, the instance id and the ad type joined
     * together. For example, instance "12" with type "video" looks up "ironsrc12video".hashCode().
     * An empty instance id returns null without any lookup.
     */
    protected static AdBase getAdData(String adType, String instanceId) {
        if (DLog.isDebug()) DLog.d("NGAds_IronsrcSdk_getAdData_instanceId: " + instanceId);
        if (!TextUtils.isEmpty(instanceId)) {
            return AdConfigService.getInstance().adDatas_AdIds.get(("ironsrc" + instanceId + adType).hashCode());
        }
        return null;
    }
}
