/*
 * Rewarded video adapter for the IronSource SDK's demand-only rewarded video unit. It uses the
 * instance id taken from adData.adId, or "0" when none is found. Unlike the interstitial adapter,
 * loadAd sends no load request and only checks current availability. Later availability changes
 * arrive through the listener in IronSourceSDK, which clears loading and reports success.
 */
package com.peldera.stgm.nads.ad.ironsource;

import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.peldera.stgm.ads.model.AdBase;
import com.peldera.stgm.nads.ad.VideoAdAdapter;
import com.peldera.stgm.utils.DLog;

/**
 * Description:IronSource 视频
 */
public class IronSourceVideo extends VideoAdAdapter {

    @Override
    public void loadAd() {
        try {
            if (!IronSourceSDK.ironSourceInitialized) {
                IronSourceSDK.initAd();
            }
            adsListener.onAdStartLoad(adData);
            // If the instance is already available, success is reported at once and loading is
            // cleared. Otherwise loading stays set until onRewardedVideoAvailabilityChanged fires.
            // adData.adId is passed in as the page, which isReady(String) ignores.
            if (isReady(adData.adId)) {
                adsListener.onAdLoadSucceeded(adData);
                loading = false;
            }
        } catch (Exception e) {
            loading = false;
            DLog.e("IronSource video loadAd error", e);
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
        try {
            boolean available = false;
            String instanceId = IronSourceSDK.getInstanceId(adData.adId);
            if (!TextUtils.isEmpty(instanceId)) {
                // When the instance is available, adData is replaced by the configured "video"
                // entry, the same AdBase the listener callbacks resolve.
                available = IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId);
                // 如果可以加载广告，已广告实际ID未更新，更新
                if (available) {
                    AdBase realAdData = IronSourceSDK.getAdData("video", instanceId);
                    if (realAdData != null) adData = realAdData;
                }
            } else {
                available = IronSource.isISDemandOnlyRewardedVideoAvailable("0");
                if (DLog.isDebug()) DLog.d("Ironsrc video isReady: instanceId is null, will use default instanceId 0");
            }
            return available;
        } catch (Exception e) {
            DLog.e("Ironsrc video ready error", e);
            return false;
        }
    }

    @Override
    public void show(String page) {
        try {
            // The page is stored on adData before showing. adData may be the configured entry
            // swapped in by isReady.
            adData.page = page;
            String instanceId = IronSourceSDK.getInstanceId(adData.adId);
            if (DLog.isDebug()) DLog.d("NGAds_Ironsrc_video_show_instanceId: " + instanceId);
            if (!TextUtils.isEmpty(instanceId)) {
                IronSource.showISDemandOnlyRewardedVideo(instanceId);
            } else {
                IronSource.showISDemandOnlyRewardedVideo("0");
                if (DLog.isDebug()) DLog.d("NGAds_Ironsrc_video_show: instanceId is null, will use default instanceId 0");
            }
        } catch (Exception e) {
            DLog.e("Ironsrc video show error", e);
        }
    }

    @Override
    public String getName() {
        return "ironsrc";
    }
}
