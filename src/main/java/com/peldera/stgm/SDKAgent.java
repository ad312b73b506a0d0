package com.peldera.stgm;

import android.app.Activity;
import android.app.AlertDialog;

import com.peldera.stgm.nads.AdManager;
import com.peldera.stgm.nads.ad.ironsource.IronSourceSDK;
import com.peldera.stgm.nads.service.AdConfigService;
import com.peldera.stgm.plugin.BaseAgent;
import com.peldera.stgm.utils.DLog;

import java.util.Locale;
import java.util.Map;

/**
 * The game's entry to the SDK. Interstitials and videos go through AdManager to the configured
 * adapters; the project holds no adapter for banners, icons, native ads, gifts, offers or more
 * games, so those answer that none is available and show nothing.
 */
public class SDKAgent {

    private static TaskActiveListener taskActiveListener;
    private static String coinUnit;
    private static float coinCurrency;
    private static boolean homeShowInterstitial = true;

    public static void onCreate(Activity activity) {
        BaseAgent.currentActivity = activity;
        AdConfigService.getInstance().load(activity);
        AdManager.getInstance().init();
    }

    public static void onResume(Activity activity) {
        BaseAgent.currentActivity = activity;
        IronSourceSDK.onResume(activity);
    }

    public static void onPause(Activity activity) {
        IronSourceSDK.onPause(activity);
    }

    public static void setAdListener(AdListener adListener) {
        AdManager.getInstance().adListener = adListener;
    }

    public static boolean hasInterstitial(String page) {
        return AdManager.getInstance().hasAd("interstitial", page);
    }

    public static void showInterstitial(String page) {
        AdManager.getInstance().showAd("interstitial", page);
    }

    // The style number and delay flag choose among ad styles that no adapter here has.
    public static void showInterstitial(String page, int style) {
        showInterstitial(page);
    }

    public static void showInterstitial(boolean delay, int style, String page) {
        showInterstitial(page);
    }

    public static void setHomeShowInterstitial(boolean show) {
        homeShowInterstitial = show;
    }

    public static boolean hasVideo(String page) {
        return AdManager.getInstance().hasAd("video", page);
    }

    public static void showVideo(String page) {
        AdManager.getInstance().showAd("video", page);
    }

    public static boolean hasInterstitialGift(String page) {
        return AdManager.getInstance().hasAd("gift", page);
    }

    public static void showInterstitialGift(String page) {
        AdManager.getInstance().showAd("gift", page);
    }

    public static boolean hasBanner(String page) {
        return AdManager.getInstance().hasAd("banner", page);
    }

    public static void showBanner(Activity activity, int gravity) {
        AdManager.getInstance().showAd("banner", "main");
    }

    public static void hideBanner(Activity activity) {
    }

    public static boolean hasNative(String page) {
        return AdManager.getInstance().hasAd("native", page);
    }

    public static void showNative(Activity activity, int width, int height, int x, int y, String page) {
        AdManager.getInstance().showAd("native", page);
    }

    public static void hideNative(Activity activity) {
    }

    public static boolean hasIcon() {
        return AdManager.getInstance().hasAd("icon", "main");
    }

    public static void showIcon(Activity activity, int width, int height, int x, int y, IconClickListener iconClickListener) {
        AdManager.getInstance().showAd("icon", "main");
    }

    public static void hideIcon(Activity activity) {
    }

    public static void iconClick() {
    }

    public static boolean hasMore() {
        return AdManager.getInstance().hasAd("more", "main");
    }

    public static void showMore() {
        AdManager.getInstance().showAd("more", "main");
    }

    public static void setCoinUnit(String unit) {
        coinUnit = unit;
    }

    public static void setCoinCurrency(float currency) {
        coinCurrency = currency;
    }

    public static boolean hasOffer() {
        return AdManager.getInstance().hasAd("offer", "main");
    }

    public static void showOffer() {
        AdManager.getInstance().showAd("offer", "main");
    }

    public static void setTaskActivedListener(TaskActiveListener listener) {
        taskActiveListener = listener;
    }

    /**
     * Reports the rewards of completed offer tasks; with no offer adapter no task can complete, so
     * there is none to report.
     */
    public static void exeActiveTaskReward() {
        DLog.d("NGAds_exeActiveTaskReward: no offer rewards");
    }

    public static void showExit(Activity activity, final ExitListener exitListener) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Yes", (dialog, which) -> exitListener.onExit())
                .setNegativeButton("No", (dialog, which) -> exitListener.onNo())
                .show();
    }

    public static void exit(Activity activity) {
        activity.finish();
    }

    /**
     * The configured online parameter, or "" when it is absent.
     */
    public static String getOnlineParam(String key) {
        return AdConfigService.getInstance().onlineParams.optString(key, "");
    }

    public static String getGeo() {
        return Locale.getDefault().getCountry();
    }

    public static void trackEvent(String eventName, Map<String, String> data) {
        DLog.d("trackEvent " + eventName + ": " + data);
    }
}
