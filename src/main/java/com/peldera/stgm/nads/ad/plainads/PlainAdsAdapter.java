package com.peldera.stgm.nads.ad.plainads;

import com.peldera.stgm.SDKAgent;
import com.peldera.stgm.nads.ad.AdAdapter;
import com.peldera.stgm.plugin.BaseAgent;
import com.plainads.PlainAds;

/**
 * The plain ad source's ad of one configured type: a banner, native or icon ad, whose view the SDK
 * places and which stays loaded, or a gift, more-games or offer page, which is used once it closes.
 */
public class PlainAdsAdapter extends AdAdapter {

    private boolean ready;

    @Override
    public void loadAd() {
        if (adData.type.equals("offer")) {
            PlainAds.setTaskListener(SDKAgent::onTaskCompleted);
        }
        adsListener.onAdStartLoad(adData);
        PlainAds.load(adData.type, () -> {
            loading = false;
            ready = true;
            adsListener.onAdLoadSucceeded(adData);
        });
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean isReady(String page) {
        return ready;
    }

    @Override
    public void show(String page) {
        adData.page = page;
        if (adData.type.equals("banner") || adData.type.equals("native") || adData.type.equals("icon")) {
            view = PlainAds.creative(BaseAgent.currentActivity, adData.type);
            view.setOnClickListener(v -> adsListener.onAdClicked(adData));
        } else {
            ready = false;
            PlainAds.showPage(BaseAgent.currentActivity, adData.type, () -> {
                if (adData.type.equals("gift")) {
                    adsListener.onRewarded(adData);
                }
                adsListener.onAdClosed(adData);
            });
        }
        adsListener.onAdShow(adData);
    }

    @Override
    public String getName() {
        return "plainads";
    }
}
