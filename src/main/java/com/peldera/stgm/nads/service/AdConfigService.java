/*
 * Reads the bundled JSON asset into shared fields: the IronSource app key, the online parameters
 * object, and one AdBase per entry of the ads array, also indexed by instance id. Each load starts
 * from empty lists; AdManager.init and SDKAgent.getOnlineParam read the results.
 */
package com.peldera.stgm.nads.service;

import android.content.Context;

import com.peldera.stgm.ads.model.AdBase;
import com.peldera.stgm.utils.DLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The SDK's configuration, read from the app's asset stgm_config.json.
 */
public class AdConfigService {

    private static final AdConfigService instance = new AdConfigService();

    public String ironsourceAppKey;
    public List<AdBase> adDatas = new ArrayList<>();
    // keyed by the hashCode of name + instance id + type, e.g. "ironsrc1interstitial"
    public Map<Integer, AdBase> adDatas_AdIds = new HashMap<>();
    public JSONObject onlineParams = new JSONObject();

    public static AdConfigService getInstance() {
        return instance;
    }

    public void load(Context context) {
        adDatas.clear();
        adDatas_AdIds.clear();
        try (InputStream in = context.getAssets().open("stgm_config.json")) {
            // The \A delimiter makes the Scanner return the whole asset as one token.
            JSONObject config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            ironsourceAppKey = config.optString("ironsourceAppKey");
            onlineParams = config.getJSONObject("onlineParams");
            JSONArray ads = config.getJSONArray("ads");
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                AdBase adData = new AdBase();
                adData.name = ad.getString("name");
                adData.type = ad.getString("type");
                adData.adId = ad.getString("adId");
                adDatas.add(adData);
                // adId "ironsrc_1" splits into ironsrc and 1, giving key
                // "ironsrc1interstitial".hashCode(); an id without "_" is listed but not indexed.
                String[] idParts = adData.adId.split("_");
                if (idParts.length >= 2) {
                    adDatas_AdIds.put((adData.name + idParts[1] + adData.type).hashCode(), adData);
                }
            }
        } catch (Exception e) {
            // A missing asset or bad JSON is only logged; entries read before the failure stay in
            // adDatas.
            DLog.e("AdConfigService load error", e);
        }
    }
}
