package com.peldera.stgm;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peldera.stgm.nads.AdManager;
import com.peldera.stgm.nads.ad.AdAdapter;
import com.peldera.stgm.nads.ad.ironsource.IronSourceSDK;
import com.peldera.stgm.nads.service.AdConfigService;
import com.peldera.stgm.plugin.BaseAgent;
import com.peldera.stgm.utils.DLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The game's entry to the SDK: each kind of ad goes through AdManager to the configured adapters.
 */
public class SDKAgent {

    private static TaskActiveListener taskActiveListener;
    private static String coinUnit;
    private static float coinCurrency = 1;
    private static boolean homeShowInterstitial = true;
    // the offer rewards not yet reported to a task listener
    private static int taskReward;
    // the banner, native and icon views placed in the window, by type
    private static final Map<String, View> placedViews = new HashMap<>();
    // set once the activity is no longer visible: the user went home or to another app
    private static boolean stopped;

    public static void onCreate(Activity activity) {
        BaseAgent.currentActivity = activity;
        stopped = false;
        AdConfigService.getInstance().load(activity);
        AdManager.getInstance().init();
    }

    public static void onResume(Activity activity) {
        BaseAgent.currentActivity = activity;
        IronSourceSDK.onResume(activity);
        // a return to the foreground shows the home interstitial
        if (stopped && homeShowInterstitial) {
            showInterstitial("home");
        }
        stopped = false;
    }

    public static void onPause(Activity activity) {
        IronSourceSDK.onPause(activity);
    }

    public static void onStop(Activity activity) {
        stopped = true;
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
        showView(activity, "banner", "main", new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
    }

    public static void hideBanner(Activity activity) {
        hideView("banner");
    }

    private static FrameLayout.LayoutParams placed(int width, int height, int x, int y) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.LEFT);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        return layoutParams;
    }

    /** Places the view of a ready ad of the type in the window, in place of one placed before. */
    private static void showView(Activity activity, String type, String page, FrameLayout.LayoutParams layoutParams) {
        hideView(type);
        AdAdapter adapter = AdManager.getInstance().showAd(type, page);
        if (adapter != null) {
            activity.addContentView(adapter.view, layoutParams);
            placedViews.put(type, adapter.view);
        }
    }

    private static void hideView(String type) {
        View view = placedViews.remove(type);
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static boolean hasNative(String page) {
        return AdManager.getInstance().hasAd("native", page);
    }

    public static void showNative(Activity activity, int width, int height, int x, int y, String page) {
        showView(activity, "native", page, placed(width, height, x, y));
    }

    public static void hideNative(Activity activity) {
        hideView("native");
    }

    public static boolean hasIcon() {
        return AdManager.getInstance().hasAd("icon", "main");
    }

    public static void showIcon(Activity activity, int width, int height, int x, int y, IconClickListener iconClickListener) {
        AdManager.getInstance().iconClickListener = iconClickListener;
        showView(activity, "icon", "main", placed(width, height, x, y));
    }

    public static void hideIcon(Activity activity) {
        hideView("icon");
    }

    /** A tap on the shown icon ad. */
    public static void iconClick() {
        View icon = placedViews.get("icon");
        if (icon != null) {
            icon.performClick();
        }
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

    /** An offer task worth these points was completed: its reward is the points at the coin rate. */
    public static void onTaskCompleted(int points) {
        taskReward += Math.round(points * coinCurrency);
        exeActiveTaskReward();
    }

    /**
     * Reports the offer rewards that wait to the task listener, once; with no listener they wait on.
     */
    public static void exeActiveTaskReward() {
        if (taskActiveListener == null || taskReward == 0) return;
        int reward = taskReward;
        taskReward = 0;
        DLog.d("NGAds_exeActiveTaskReward: " + reward + " " + coinUnit);
        taskActiveListener.onReward(BaseAgent.currentActivity, reward);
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
