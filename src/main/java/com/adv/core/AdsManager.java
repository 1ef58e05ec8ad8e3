/*
 * The app-facing ads API. The static getInstance() always yields the UnionAdsManager instance, so
 * callers never choose a concrete manager. The class itself implements only two methods:
 * ecpmCallBack forwards an eCPM to the game's callback hooks, and reSetConfig logs the size of a
 * new config. Everything else is abstract, grouped per ad type into init, load, show or hide,
 * readiness checks and report calls. AdsManagerImp calls init before load for each type it
 * configures, and forwards the activity lifecycle.
 */
package com.adv.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.common.game.UserGameHelper;
import com.jh.manager.UnionAdsManager;
import com.jh.utils.LogUtil;

import co.AdConfig;
import co.AdzConfig2;
import co.AdzConfig3;
import co.BannerAdConfig;
import co.InterstitialAdConfig;
import co.VideoAdConfig;

import listener.AdListener2;
import listener.CollaspBannerShowListener;
import listener.IconAdListener;
import listener.VideoListener;
import listeners.InterstitialListener;
import listeners.SplashListener;

import java.util.Map;

/**
 * The app-facing ads API, one implementation per union: UnionAdsManager (UNION_TYPE_ADV).
 */
public abstract class AdsManager {

    /**
     * Delegates every call to UnionAdsManager.getInstance(), so whatever that returns is the
     * manager for the whole app.
     */
    public static AdsManager getInstance() {
        return UnionAdsManager.getInstance();
    }

    /** The eCPM of the ad chosen to be shown in a zone of the given type; the game hears of it (AdECPMCallBack). */
    public void ecpmCallBack(int adzType, double ecpm) {
        LogUtil.LogD("ecpmCallBack adzType " + adzType + " ecpm " + ecpm);
        // The values are logged and passed on unchanged to the game's onAdEcpm hook.
        UserGameHelper.getCallbackHooks().onAdEcpm(adzType, ecpm);
    }

    /** A new config: the controllers have re-read their zones. */
    public void reSetConfig(Map<String, AdConfig> reSetConfigs) {
        // Only the zone count is logged, and a null map is logged as 0 rather than throwing.
        LogUtil.LogD("reSetConfig " + (reSetConfigs == null ? 0 : reSetConfigs.size()) + " zones");
    }

    /**
     * AdsManagerImp.initAds calls initAdsSdk and then initSplashSdk with the application context,
     * guarded so this happens once per AdsManagerImp.
     */
    public abstract void initAdsSdk(Application application);

    /**
     * Called by AdsManagerImp.onEnterGame whenever the game is entered.
     */
    public abstract void loadAdsFirstinit();

    public abstract void initSplashSdk(Application application);

    /**
     * AdsManagerImp passes its position as lct, its own isPer as isPer, and always 0 as pbt.
     */
    public abstract void showBanner(int lct, boolean isPer, int pbt);

    public abstract void showBanner3(int lct, boolean isPer, int pbt);

    public abstract void showCollaspBanner(int lct, boolean isPer, int pbt);

    public abstract void showVideo(String placeName);

    public abstract void showInsertVideo();

    public abstract void showCustomVideo();

    public abstract void showIconAds();

    public abstract void showSplash();

    public abstract boolean showHotSplash();

    public abstract void StarActResume();

    public abstract void StarActPause();

    public abstract void removeSplash(Context context);

    public abstract void setCollaspBannerShowListener(CollaspBannerShowListener collaspBannerShowListener);

    public abstract void initCollaspBanner(BannerAdConfig bannerAdConfig, Context context, AdListener2 adListener, ViewGroup bannerRot);

    public abstract void initBanner3(BannerAdConfig bannerAdConfig, Context context, AdListener2 adListener, ViewGroup bannerRot);

    /**
     * AdsManagerImp calls this with a null bannerRot and follows it with loadBanner, only when a
     * banner config exists.
     */
    public abstract void initBanner(BannerAdConfig bannerAdConfig, Context context, AdListener2 adListener, ViewGroup bannerRot);

    public abstract void initSplash(ViewGroup rootViewGroup, AdzConfig2 adPlatConfig, Context context, SplashListener splashAdListener);

    public abstract void initAndLoadHotSplash(ViewGroup rootViewGroup, AdzConfig2 adPlatConfig, Context context, SplashListener splashAdListener);

    /**
     * AdsManagerImp calls this and then loadInterstitial when an interstitial config exists.
     */
    public abstract void initInterstitial(InterstitialAdConfig interstitialAdConfig, Context context, InterstitialListener interstitialAdListener);

    public abstract void initGamePlayInterstitial(InterstitialAdConfig interstitialAdConfig, Context context, InterstitialListener interstitialAdListener);

    public abstract void loadInterstitial();

    public abstract void loadGamePlayInterstitial();

    public abstract boolean isGamePlayInterstitialReady(String placeName);

    /**
     * AdsManagerImp calls this only after isInterstitialReady(game) is true and ads are not
     * removed. The name passed here is the separate interName.
     */
    public abstract void showInterstitial(String placeName);

    public abstract void showGamePlayInterstitial(String placeName);

    public abstract void loadIconAds();

    public abstract void loadBanner();

    public abstract void loadBanner3();

    public abstract void loadCollaspBanner();

    public abstract void loadVideo();

    public abstract void loadInsertVideo();

    public abstract void loadCustomVideo();

    /**
     * Reached from AdsManagerImp.hideBanner and also from setRemoveAds(true).
     */
    public abstract void hiddenBanner();

    public abstract void hiddenCollaspBanner();

    public abstract void hiddenBanner3();

    public abstract boolean onBackPressed();

    /**
     * AdsManagerImp forwards the activity's own Configuration unchanged.
     */
    public abstract void onConfigurationChanged(Context context, Configuration newConfig);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * AdsManagerImp passes the main activity from UserAppHelper to resume and pause.
     */
    public abstract void resume(Context context);

    public abstract void pause(Context context);

    /**
     * On destroy, AdsManagerImp calls stop and then removeSplash with the same main activity.
     */
    public abstract void stop(Context context);

    /**
     * AdsManagerImp calls this and then loadVideo when a video config exists.
     */
    public abstract void initVideo(VideoAdConfig videoAdConfig, Context context, VideoListener videoListener);

    public abstract void initInsertVideo(VideoAdConfig videoAdConfig, Context context, VideoListener videoListener);

    public abstract void initCustomVideo(VideoAdConfig videoAdConfig, Context context, VideoListener videoListener);

    public abstract void initIcon(AdzConfig3 adPlatConfig, Context context, IconAdListener iconAdListener);

    /**
     * AdsManagerImp.trackVideo calls this without passing on its type or name.
     */
    public abstract void reportVideoRequest();

    public abstract void reportInsertVideoRequest();

    public abstract void reportCollaspBannerRequest();

    public abstract void reportBanner3Request();

    public abstract void reportCustomVideoRequest();

    public abstract void reportVideoBack();

    public abstract void reportVideoClick();

    public abstract void reportInsertVideoBack();

    public abstract void reportInsertVideoClick();

    public abstract void reportCustomVideoBack();

    public abstract void reportCustomVideoClick();

    public abstract void reportIconClick();

    /**
     * AdsManagerImp checks this only after its remove-ads flag is 0.
     */
    public abstract boolean isInterstitialReady(String placeName);

    /**
     * Backs AdsManagerImp.isVideoReady directly, without the remove-ads check used for
     * interstitials.
     */
    public abstract boolean isVideoReady();

    public abstract boolean isInsertVideoReady();

    public abstract boolean isCustomVideoReady();

    public abstract boolean isBanner3Ready();

    public abstract boolean isCollaspBannerReady();

    public abstract boolean isIconReady();
}
