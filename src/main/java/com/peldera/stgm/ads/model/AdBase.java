package com.peldera.stgm.ads.model;

/**
 * One configured ad entry. page is the placement it was last shown on.
 */
public class AdBase {

    public String type;
    public String name;
    public String adId;
    public String page;
}
