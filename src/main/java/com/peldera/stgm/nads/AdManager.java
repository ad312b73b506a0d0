/*
 * Builds and drives one adapter per usable configured ad entry. init reads AdConfigService's
 * entries, so that service must load first; it creates an adapter for each known name and type
 * pair, wires it to an AdapterListener and starts its load. hasAd and showAd scan the adapters in
 * configuration order for the first ready one of the type. Adapter events pass through
 * AdapterListener to the SDK's listener, and a close starts the next load.
 */
package com.peldera.stgm.nads;

import com.peldera.stgm.AdListener;
import com.peldera.stgm.IconClickListener;
import com.peldera.stgm.ads.model.AdBase;
import com.peldera.stgm.nads.ad.AdAdapter;
import com.peldera.stgm.nads.ad.ironsource.IronSourceInterstitial;
import com.peldera.stgm.nads.ad.ironsource.IronSourceVideo;
import com.peldera.stgm.nads.ad.plainads.PlainAdsAdapter;
import com.peldera.stgm.nads.service.AdConfigService;
import com.peldera.stgm.utils.DLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates an adapter for each configured entry whose name and type the project has one for, loads
 * it, and reloads it once its ad has been used.
 */
public class AdManager {

    private static final AdManager instance = new AdManager();

    /**
     * Insertion order is configuration order, which decides which ready adapter wins. AdBase
     * defines no equals or hashCode, so a lookup only finds the very entry object AdConfigService
     * created.
     */
    private final Map<AdBase, AdAdapter> createdAdAdapters = new LinkedHashMap<>();

    /**
     * May be null; every forward below checks it.
     */
    public AdListener adListener;
    // called on a tap on the shown icon ad
    public IconClickListener iconClickListener;

    public static AdManager getInstance() {
        return instance;
    }

    public void init() {
        // Clearing first makes a second init rebuild every adapter instead of adding duplicates.
        createdAdAdapters.clear();
        for (AdBase adData : AdConfigService.getInstance().adDatas) {
            AdAdapter adapter;
            // Joining name and type, e.g. "ironsrc/video", lets one switch pick the class; any
            // other pair is logged and skipped, so that entry never gets an adapter.
            switch (adData.name + "/" + adData.type) {
                case "ironsrc/interstitial": adapter = new IronSourceInterstitial(); break;
                case "ironsrc/video": adapter = new IronSourceVideo(); break;
                case "plainads/banner": case "plainads/native": case "plainads/icon":
                case "plainads/gift": case "plainads/more": case "plainads/offer":
                    adapter = new PlainAdsAdapter(); break;
                default:
                    DLog.d("NGAds_AdManager no adapter for " + adData.name + " " + adData.type);
                    continue;
            }
            // Both are set before load because loadAd reads adData and reports through
            // adsListener.
            adapter.adData = adData;
            adapter.adsListener = new AdapterListener(adapter);
            createdAdAdapters.put(adData, adapter);
            load(adapter);
        }
    }

    public AdAdapter getCreatedAdAdapter(AdBase adData) {
        return createdAdAdapters.get(adData);
    }

    public boolean hasAd(String type, String page) {
        return readyAdAdapter(type, page) != null;
    }

    /**
     * Shows the first ready ad of the type and returns its adapter; with none ready nothing is
     * shown and null is returned.
     */
    public AdAdapter showAd(String type, String page) {
        AdAdapter adapter = readyAdAdapter(type, page);
        if (adapter != null) {
            adapter.show(page);
        }
        return adapter;
    }

    private AdAdapter readyAdAdapter(String type, String page) {
        for (Map.Entry<AdBase, AdAdapter> created : createdAdAdapters.entrySet()) {
            // Type and readiness for the page must both match; with two banner entries where only
            // the second has loaded, the second is returned.
            if (created.getKey().type.equals(type) && created.getValue().isReady(page)) {
                return created.getValue();
            }
        }
        return null;
    }

    private void load(AdAdapter adapter) {
        // One load at a time per adapter: the flag stays set until the adapter clears it when its
        // load completes.
        if (adapter.loading) return;
        adapter.loading = true;
        adapter.loadAd();
    }

    /**
     * An adapter's events go on to the SDK's AdListener; a close makes the adapter load again.
     */
    private class AdapterListener extends AdListener {

        private final AdAdapter adapter;

        AdapterListener(AdAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onAdStartLoad(AdBase adBase) {
            if (adListener != null) adListener.onAdStartLoad(adBase);
        }

        @Override
        public void onAdLoadSucceeded(AdBase adBase) {
            if (adListener != null) adListener.onAdLoadSucceeded(adBase);
        }

        @Override
        public void onAdError(AdBase adBase, String s, Exception e) {
            DLog.d("NGAds_" + adBase.name + "_" + adBase.type + " error: " + s);
            if (adListener != null) adListener.onAdError(adBase, s, e);
        }

        @Override
        public void onAdShow(AdBase adBase) {
            if (adListener != null) adListener.onAdShow(adBase);
        }

        @Override
        public void onAdView(AdBase adBase) {
            if (adListener != null) adListener.onAdView(adBase);
        }

        @Override
        public void onAdClicked(AdBase adBase) {
            if (adListener != null) adListener.onAdClicked(adBase);
            // Icon taps also reach the game's IconClickListener, which SDKAgent.showIcon sets.
            if (iconClickListener != null && adBase.type.equals("icon")) iconClickListener.onIconClick();
        }

        @Override
        public void onAdClosed(AdBase adBase) {
            if (adListener != null) adListener.onAdClosed(adBase);
            // Loading again after the close readies the next show; a PlainAds page clears its
            // ready flag when shown, so this reload is what makes it available again.
            load(adapter);
        }

        @Override
        public void onRewarded(AdBase adBase) {
            if (adListener != null) adListener.onRewarded(adBase);
        }
    }
}
