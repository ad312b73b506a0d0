/*
 * Interstitial adapter that drives the IronSource SDK's demand-only interstitial calls for one
 * configured ad. Each call takes the SDK instance id from adData.adId through
 * IronSourceSDK.getInstanceId and uses instance "0" when none is found. Load results do not come
 * back to this class directly. The SDK reports them to the listener registered in
 * IronSourceSDK.initAd, which finds this adapter again through AdManager and clears its loading
 * flag.
 */
package com.peldera.stgm.nads.ad.ironsource;

import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.peldera.stgm.ads.model.AdBase;
import com.peldera.stgm.nads.ad.InterstitialAdAdapter;
import com.peldera.stgm.utils.DLog;

/**
 * Description: IronSource 插屏
 */
public class IronSourceInterstitial extends InterstitialAdAdapter {

    @Override
    public void loadAd() {
        // The SDK is initialised lazily on the first load. initAd returns without doing anything
        // when no app key is configured, and the load request below is still made in that case.
        try {
            if (!IronSourceSDK.ironSourceInitialized) {
                IronSourceSDK.initAd();
            }
            // For an adId such as "ironsrc_12" the instance id is "12". An adId without an
            // underscore gives null and takes the "0" branch.
            String instanceId = IronSourceSDK.getInstanceId(adData.adId);
            if (DLog.isDebug()) DLog.d("NGAds_Ironsrc_interstitial_loadAd_instanceId: " + instanceId);
            if (!TextUtils.isEmpty(instanceId)) {
                IronSource.loadISDemandOnlyInterstitial(instanceId);
            } else {
                if (DLog.isDebug()) DLog.e("IronSource Interstitial loadAd: instanceId is null, will use default instanceId 0");
                IronSource.loadISDemandOnlyInterstitial("0");
            }
            // The start event is sent after the request. Here loading is cleared only on an
            // exception; otherwise the ready or load-failed callback in IronSourceSDK clears it.
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            loading = false;
            DLog.e("IronSource interstitial loadAd error", e);
        }
    }

    @Deprecated
    @Override
    public boolean isReady() {
        // Always false; only the page overload queries the SDK.
        return false;
    }

    @Override
    public boolean isReady(String page) {
        // The page argument is not used, so readiness depends only on the instance id.
        try {
            boolean available;
            String instanceId = IronSourceSDK.getInstanceId(adData.adId);
            if (!TextUtils.isEmpty(instanceId)) {
                available = IronSource.isISDemandOnlyInterstitialReady(instanceId);
                // 如果可以加载广告，已广告实际ID未更新，更新
                if (available) {
                    // When the instance is ready, adData is replaced by the configured entry for
                    // that instance id. Later show calls then work on the same AdBase that the
                    // listener callbacks look up.
                    AdBase realAdData = IronSourceSDK.getAdData("interstitial", instanceId);
                    if (realAdData != null) adData = realAdData;
                }
            } else {
                if (DLog.isDebug()) DLog.e("Ironsrc Interstitial isReady: instanceId is null, will use default instanceId 0");
                available = IronSource.isISDemandOnlyInterstitialReady("0");
            }
            return available;
        } catch (Exception e) {
            DLog.e("Ironsrc interstitial ready error", e);
            return false;
        }
    }

    @Override
    public void show(String page) {
        try {
            // The page is recorded on the current adData before the SDK show call.
            adData.page = page;
            String instanceId = IronSourceSDK.getInstanceId(adData.adId);
            if (DLog.isDebug()) DLog.d("NGAds_Ironsrc_interstitial_show_instanceId: " + instanceId);
            if (!TextUtils.isEmpty(instanceId)) {
                IronSource.showISDemandOnlyInterstitial(instanceId);
            } else {
                IronSource.showISDemandOnlyInterstitial("0");
                if (DLog.isDebug()) DLog.e("NGAds_Ironsrc_interstitial show: instanceId is null, will use default instanceId 0");
            }
        } catch (Exception e) {
            DLog.e("Ironsrc interstitial show error", e);
        }
    }

    @Override
    public String getName() {
        return "ironsrc";
    }
}
