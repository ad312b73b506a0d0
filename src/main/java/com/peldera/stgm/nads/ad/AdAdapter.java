package com.peldera.stgm.nads.ad;

import android.view.View;

import com.peldera.stgm.AdListener;
import com.peldera.stgm.ads.model.AdBase;

/**
 * One ad network's ad of one type, created by AdManager for a configured entry.
 */
public abstract class AdAdapter {

    public AdBase adData;
    public AdListener adsListener;
    public boolean loading;
    // a shown banner, native or icon ad's view, which the SDK places in the window
    public View view;

    public abstract void loadAd();

    public abstract boolean isReady();

    public abstract boolean isReady(String page);

    public abstract void show(String page);

    public abstract String getName();
}
