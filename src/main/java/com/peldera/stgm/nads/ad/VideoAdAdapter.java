/*
 * Base for video adapters, adding a needRewarded flag that starts true.
 */
package com.peldera.stgm.nads.ad;

public abstract class VideoAdAdapter extends AdAdapter {

    public boolean needRewarded = true;
}
