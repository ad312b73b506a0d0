/*
 * Callbacks for one ad's lifecycle, each given its configured entry; every method is empty, so a
 * subclass overrides only the events it cares about.
 */
package com.peldera.stgm;

import com.peldera.stgm.ads.model.AdBase;

/**
 * Ad events; a listener overrides the ones it needs.
 */
public abstract class AdListener {

    public void onAdStartLoad(AdBase adBase) {
    }

    public void onAdLoadSucceeded(AdBase adBase) {
    }

    public void onAdNoFound(AdBase adBase) {
    }

    /**
     * s carries the error text, which AdManager also logs before passing it on.
     */
    public void onAdError(AdBase adBase, String s, Exception e) {
    }

    public void onAdShow(AdBase adBase) {
    }

    public void onAdView(AdBase adBase) {
    }

    public void onAdClicked(AdBase adBase) {
    }

    public void onAdViewEnd(AdBase adBase) {
    }

    public void onAdClosed(AdBase adBase) {
    }

    public void onRewarded(AdBase adBase) {
    }
}
