/*
 * Common base for interstitial adapters; it adds nothing to AdAdapter.
 */
package com.peldera.stgm.nads.ad;

public abstract class InterstitialAdAdapter extends AdAdapter {
}
