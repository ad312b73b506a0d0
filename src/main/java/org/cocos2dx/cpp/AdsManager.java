package org.cocos2dx.cpp;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;

import com.peldera.stgm.AdListener;
import com.peldera.stgm.ExitListener;
import com.peldera.stgm.IconClickListener;
import com.peldera.stgm.SDKAgent;
import com.peldera.stgm.TaskActiveListener;
import com.peldera.stgm.ads.model.AdBase;

/**
 * Static bridge between the game's native code and SDKAgent. Queries return the SDK's answer
 * unchanged after logging it. SDK events reach native code through the handle*Callback methods
 * declared at the bottom.
 */
public class AdsManager {

    public static void init()
    {
        // This is the only place the listener is set, so no show, click, close or reward callbacks
        // reach native code until init has run. Every branch below compares adBase.type with
        // equals, so a null type would throw NullPointerException.
        SDKAgent.setAdListener(new AdListener() {
            @Override
            public void onAdLoadSucceeded(AdBase adBase) {
                Log.d("Fast Restaurant", "-----java----setAdListener---onAdLoadSucceeded");
            }

            @Override
            public void onAdNoFound(AdBase adBase) {
                Log.d("Fast Restaurant", "-----java----setAdListener---onAdNoFound");
            }

            @Override
            public void onAdError(AdBase adBase, String s, Exception e) {
                // Errors are only logged; native code gets no callback for them, whatever the
                // type.
                Log.d("Fast Restaurant", "-----java----setAdListener---onAdError");

                if(adBase.type.equals("interstitial"))
                {
                    Log.d("Fast Restaurant", "-----java----setAdListener---onAdError--Pop");
                }
                else if(adBase.type.equals("video"))
                {
                    Log.d("Fast Restaurant", "-----java----setAdListener---onAdError--Video" + adBase.name);
                }
                else if(adBase.type.equals("gift"))
                {
                    Log.d("Fast Restaurant", "-----java----setAdListener---onAdError--Gift");
                }
            }

            @Override
            public void onAdShow(AdBase adBase) {
                Log.d("Fast Restaurant", "-----java----setAdListener---onAdShow---adBase.name:" + adBase.name);

                // Types other than interstitial, video and gift fall through with no native
                // callback.
                if(adBase.type.equals("interstitial")) {
                    Log.d("Fast Restaurant", "-----java----setAdListener---onAdShow--Pop");
                    handlePopAdCallback(Common.GetAdPlatformType(adBase.name), Common.EAdResultCode_Show);
                }
                else if(adBase.type.equals("video")) {
                    Log.d("Fast Restaurant", "-----java----setAdListener---onAdShow--Video");
                    handleVideoAdCallback(Common.GetAdPlatformType(adBase.name), Common.EAdResultCode_Show);
                }
                else if(adBase.type.equals("gift")) {
                    Log.d("Fast Restaurant", "-----java----setAdListener---onAdShow--Gift");
                    handleGiftAdCallback(Common.GetAdPlatformType(adBase.name), Common.EAdResultCode_Show);
                }
            }

            @Override
            public void onAdView(AdBase adBase) {
                Log.d("Fast Restaurant", "-----java----setAdListener---onAdView");
            }

            @Override
            public void onAdClicked(AdBase adBase) {
                Log.d("Fast Restaurant", "-----java----setAdListener---onAdClicked");

                if(adBase.type.equals("interstitial"))
                {
                    Log.d("Fast Restaurant", "-----java----setAdListener---onAdClicked--Pop");
                    handlePopAdCallback(Common.GetAdPlatformType(adBase.name), Common.EAdResultCode_Click);
                }
                else if(adBase.type.equals("video"))
                {
                    Log.d("Fast Restaurant", "-----java----setAdListener---onAdClicked--Video");
                    handleVideoAdCallback(Common.GetAdPlatformType(adBase.name), Common.EAdResultCode_Click);
                }
                else if(adBase.type.equals("gift"))
                {
                    Log.d("Fast Restaurant", "-----java----setAdListener---onAdClicked--Gift");
                    handleGiftAdCallback(Common.GetAdPlatformType(adBase.name), Common.EAdResultCode_Click);
                }
            }

            @Override
            public void onAdViewEnd(AdBase adBase) {
                Log.d("Fast Restaurant", "-----java----setAdListener---onAdViewEnd");
            }

            @Override
            public void onAdClosed(AdBase adBase) {
                Log.d("Fast Restaurant", "-----java----setAdListener---onAdClosed");

                // The close callback uses type 1. It is forwarded for the same three types as show
                // and click.
                if(adBase.type.equals("interstitial"))
                {
                    Log.d("Fast Restaurant", "-----java----setAdListener---onAdClosed--Pop");
                    handlePopAdCallback(Common.GetAdPlatformType(adBase.name), Common.EAdResultCode_Close);
                }
                else if(adBase.type.equals("video"))
                {
                    Log.d("Fast Restaurant", "-----java----setAdListener---onAdClosed--Video");
                    handleVideoAdCallback(Common.GetAdPlatformType(adBase.name), Common.EAdResultCode_Close);
                }
                else if(adBase.type.equals("gift"))
                {
                    Log.d("Fast Restaurant", "-----java----setAdListener---onAdClosed--Gfit");
                    handleGiftAdCallback(Common.GetAdPlatformType(adBase.name), Common.EAdResultCode_Close);
                }
            }

            @Override
            public void onRewarded(AdBase adBase) {
                // Only gift and video rewards reach native code, with type 3. Offer, icon and
                // interstitial rewards are deliberately ignored here, and any other type is too.
                Log.d("Fast Restaurant", "-----java----setAdListener---onRewarded");

                if(adBase.type.equals("gift"))
                {
                    Log.d("Fast Restaurant", "-----java----setAdListener---onRewarded---Gift");
                    handleGiftAdCallback(Common.GetAdPlatformType(adBase.name), Common.EAdResultCode_Reward);
                }
                else if(adBase.type.equals("offer"))
                {

                }
                else if(adBase.type.equals("icon"))
                {

                }
                else if(adBase.type.equals("interstitial"))
                {

                }
                else if(adBase.type.equals("video"))
                {
                    Log.d("Fast Restaurant", "-----java----setAdListener---onRewarded---Video");
                    handleVideoAdCallback(Common.GetAdPlatformType(adBase.name), Common.EAdResultCode_Reward);
                }
            }
        });
    }

    ////////----退出游戏广告

    public static void exitAD()
    {
        SDKAgent.showExit(AppActivity._activity, new ExitListener() {
            @Override
            public void onExit() {
                // Native code is told about the exit first because killProcess ends the process,
                // so nothing placed after it would run.
                gameExitComplete();
                SDKAgent.exit(AppActivity._activity);
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onNo() {

            }
        });
    }

    ////////----游戏更多
    /**
     * 游戏更多
     */
    public static boolean hasMore()
    {
        boolean result = SDKAgent.hasMore();
        if (result)
        {
            Log.d("Fast Restaurant", "----java-----canShowMore--true-");
        }
        else
        {
            Log.d("Fast Restaurant", "-----java----canShowMore--false-");
        }

        return result;
    }

    public static void more()
    {
        Log.d("Fast Restaurant", "-----java----more---");
        SDKAgent.showMore();
    }

    ///////////////////////Banner/////////////////////

    public static boolean hasBannerAD()
    {
        boolean result = SDKAgent.hasBanner("main");
        if(result)
        {
            Log.d("Fast Restaurant", "-----java----hasBannerAD---true");
        }
        else
        {
            Log.d("Fast Restaurant", "-----java----hasBannerAD---false");
        }
        return result;
    }

    public static void showBannerAD()
    {
        Log.d("Fast Restaurant", "-----java----showBannerAD---");
        SDKAgent.showBanner(AppActivity._activity, Gravity.BOTTOM);
    }

    public static void hideBannerAD()
    {
        Log.d("Fast Restaurant", "-----java----hideBannerAD---");
        SDKAgent.hideBanner(AppActivity._activity);
    }

    ///////--------------------Icon广告--------------////////

    public static boolean hasIconAD()
    {
        boolean result = SDKAgent.hasIcon();
        if(result == true)
            Log.d("Fast Restaurant", "----java-----hasIconAD--true-");
        else
            Log.d("Fast Restaurant", "---------hasIconAD--false-");
        return result;
    }

    public static void showIconAD(int xOff, int yOff, int width, int height)
    {
        Log.d("Fast Restaurant", "-----java----showOptIcon---");
        // The SDK takes size before position, the reverse of this method's own parameter order.
        SDKAgent.showIcon(AppActivity._activity, width, height, xOff, yOff, new IconClickListener(){
            @Override
            public void onIconClick() {
                Log.d("Fast Restaurant", "-----java----showOptIcon---iconClick");
            }
        });
    }

    public static void hideIconAD()
    {
        SDKAgent.hideIcon(AppActivity._activity);
        Log.d("Fast Restaurant", "----java-----hideOptAD-----");
    }

    public static void iconAdClick()
    {
        SDKAgent.iconClick();
        Log.d("Fast Restaurant", "-----java----devAdClick---");
    }

    public static void ForceHideHomeInterstitial()
    {
        Log.d("Fast Restaurant", "-----java----ForceHideHomeInterstitial---");
        // Nothing in this class sets this back to true, so the effect lasts as long as the SDK
        // keeps the setting.
        SDKAgent.setHomeShowInterstitial(false);
    }

    //////////////////////Pop广告///////////////////////

    public static boolean CanShowPop(int popType)
    {
        String placeID = GetPopAdPosStr(popType);
        boolean result = SDKAgent.hasInterstitial(placeID);
        if(result == true)
        {
            Log.d("Fast Restaurant", "----java-----CanShowPop--true-" + placeID);
        }
        else
        {
            Log.d("Fast Restaurant", "-----java----CanShowPop--false-" + placeID);
        }
        return result;
    }

    public static void showPopAD(int type)
    {
        Log.d("Fast Restaurant", "-----java----showPopAD---type: " + type);
        // The cases must stay in step with GetPopAdPosStr, which CanShowPop uses to check
        // availability. For example, type 3 is shown on "pause" and checked on "pause".
        switch (type)
        {
            case Common.EPopAdType_Homepage: {
                SDKAgent.showInterstitial("main");
                Log.d("Fast Restaurant", "-----java----showPopAD---EPopADType_Homepage");
            }
            break;
            case Common.EPopAdType_Self: {
                // Cases 1 and 2 both show on "main" and differ only in the extra argument.
                SDKAgent.showInterstitial("main", 2);
                Log.d("Fast Restaurant", "-----java----showPopAD---EPopADType_Self");
            }
            break;
            case Common.EPopAdType_Others: {
                SDKAgent.showInterstitial("main", 1);
                Log.d("Fast Restaurant", "-----java----showPopAD---EPopADType_Others");
            }
            break;
            case Common.EPopAdType_NodeBefore:{
                // Cases 3 and 4 both use the "pause" placement and differ only in the number
                // passed.
                SDKAgent.showInterstitial(true, 1, "pause");
                Log.d("Fast Restaurant", "-----java----showPopAD---EPopADType_NodeBefore");
            }
            break;
            case Common.EPopAdType_NodeAfter:{
                SDKAgent.showInterstitial(true, 2, "pause");
                Log.d("Fast Restaurant", "-----java----showPopAD---EPopADType_NodeAfter");
            }
            break;
            case Common.EPopAdType_SwitchIn:{
                SDKAgent.showInterstitial("switchin");
                Log.d("Fast Restaurant", "-----java----showPopAD---EPopADType_Others");
            }
            break;
        }

        // isNativeWithPop always returns true, so hideNativeAd is currently never reached and a
        // native ad stays up while a pop ad shows. This check still runs when type is outside 0 to
        // 5 and nothing was shown.
        if (!isNativeWithPop())
        {
            hideNativeAd();
        }
    }

    ///////////////////////视频广告/////////////////////////

    public static boolean canPlayVideo()
    {
        boolean result = SDKAgent.hasVideo("main");
        if(result)
        {
            Log.d("Fast Restaurant", "----java-----canPlayVideo--true-");
        }
        else
        {
            Log.d("Fast Restaurant", "-----java----canPlayVideo--false-");
        }
        return result;
    }

    public static void playVideoAD()
    {
        Log.d("Fast Restaurant", "----java-----playVideoAD---");
        SDKAgent.showVideo("main");
    }

    ///////////////////////Native广告/////////////////////////

    /**
     * 是否有Native广告
     */
    public static boolean isNativeLoaded()
    {
        boolean result = SDKAgent.hasNative("main");
        if(result)
        {
            Log.d("Fast Restaurant", "----java-----isNativeLoaded--true-");
        }
        else
        {
            Log.d("Fast Restaurant", "---java------isNativeLoaded--false-");
        }

        return result;
    }

    public static void showNativeAd(int xOff, int yOff, int width, int height)
    {
        // isNativeWithBanner always returns false, so every native show first hides the banner.
        if (isNativeWithBanner())
        {
            Log.d("Fast Restaurant", "-----java----showNativeAd--getNativeWithBanner---both");
            showBannerAD();
        }
        else
        {
            Log.d("Fast Restaurant", "-----java----showNativeAd--getNativeWithBanner---native");
            hideBannerAD();
        }

        //原生广告展示
        SDKAgent.showNative(AppActivity._activity, width, height, xOff, yOff, "main");
    }

    /**
     * 隐藏原生广告
     */
    public static void hideNativeAd()
    {
        SDKAgent.hideNative(AppActivity._activity);
        Log.d("Fast Restaurant", "----java-----hideNativeAd---");
    }

    public static boolean isNativeWithPop()
    {
        Log.d("Fast Restaurant", "----java-----isNativeWithPop--true-");
        return true;
    }

    public static boolean isNativeWithBanner()
    {
        Log.d("Fast Restaurant", "---java------isNativeWithBanner--false-");
        return false;
    }

    ///////////////////////Gift广告/////////////////////////

    public static boolean hasGift()
    {
        // Gifts use their own "gift" placement, separate from the interstitial placements used by
        // CanShowPop.
        boolean result = SDKAgent.hasInterstitialGift("gift");
        if(result)
        {
            Log.d("Fast Restaurant", "----java-----hasGift--true-");
        }
        else
        {
            Log.d("Fast Restaurant", "---java------hasGift--false-");
        }

        return result;
    }

    public static void showGift()
    {
        Log.d("Fast Restaurant", "----java-----showGift---");
        SDKAgent.showInterstitialGift("gift");
    }

    ////////----Offer广告
    //设置积分名称

    public static void setOfferName(String name)
    {
        Log.d("Fast Restaurant", "---java------setOfferName--- " + name);
        // The unit name is passed through without checks, so null or empty values reach the SDK as
        // they are.
        SDKAgent.setCoinUnit(name);
    }

    //设置积分汇率
    public static void setOfferCurrency(float rate)
    {
        Log.d("Fast Restaurant", "---java------setOfferCurrency--- " + rate);
        SDKAgent.setCoinCurrency(rate);
    }

    public static boolean hasOffer()
    {
        boolean result = SDKAgent.hasOffer();
        Log.d("Fast Restaurant", "----java-----hasOffer---" + result);
        return result;
    }

    public static void showOffer()
    {
        Log.d("Fast Restaurant", "----java-----showOffer---");
        SDKAgent.showOffer();

        // This listener is set after showOffer, and it forwards the reward amount i to native code
        // unchanged.
        SDKAgent.setTaskActivedListener(new TaskActiveListener() {
            @Override
            public void onReward(Context context, int reward) {
                Log.d("Fast Restaurant", "----java-----showOffer---onReward");
                handleOfferComplete(reward);
            }
        });
    }

    public static void checkOfferReward()
    {
        Log.d("Fast Restaurant", "----java-----restoreOfferReward---");
        // The listener is registered before exeActiveTaskReward, so any reward that call reports
        // reaches handleOfferComplete.
        SDKAgent.setTaskActivedListener(new TaskActiveListener() {
            @Override
            public void onReward(Context context, int reward) {
                Log.d("Fast Restaurant", "----java-----restoreOfferReward---onReward");
                handleOfferComplete(reward);
            }
        });

        SDKAgent.exeActiveTaskReward();
    }

    public static String GetPopAdPosStr(int popType)
    {
        switch (popType)
        {
            case Common.EPopAdType_Homepage:
            {
                return "main";
            }
            case Common.EPopAdType_Self:
            {
                return "main";
            }
            case Common.EPopAdType_Others:
            {
                return "main";
            }
            case Common.EPopAdType_NodeBefore:
            {
                return "pause";
            }
            case Common.EPopAdType_NodeAfter:
            {
                return "pause";
            }
            case Common.EPopAdType_SwitchIn:
            {
                return "switchin";
            }
        }

        // Any popType other than 0 to 5 falls back to "main", so CanShowPop never receives an
        // unknown placement.
        return "main";
    }

    /**
     * Implemented in native code; called just before the SDK exit and process kill.
     */
    public static native void gameExitComplete();

    /**
     * platform comes from Common.GetAdPlatformType on the ad name. type is 0 for show, 1 for
     * close, 2 for click and 3 for rewarded.
     */
    public static native void handlePopAdCallback(int platform, int type);

    public static native void handleVideoAdCallback(int platform, int type);

    public static native void handleGiftAdCallback(int platform , int type);

    /**
     * reward is the amount reported by the task listener, passed through unchanged.
     */
    public static native void handleOfferComplete(int reward);
}
