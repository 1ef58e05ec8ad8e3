/*
 * Routes the app's ad calls to AdsManager. initAds runs once per instance, and startRquestAds
 * inits and loads a banner, an interstitial and a video for each config found. Banner and
 * interstitial calls are gated on the remove-ads flag kept in SharedPreferences. Three listener
 * fields translate ad events into game callback hooks. videoFlag carries the type given to
 * showVideo into the completion and reward hooks, and interstitialOnResume holds a requested
 * interstitial until the next onResume.
 */
package com.adv.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.game.UserGameHelper;
import com.common.route.ads.AdsManagerProvider;
import com.jh.configmanager.AdConfigManager;
import com.jh.sdk.SdkConfigStore;

import co.AdConfig;
import co.BannerAdConfig;
import co.InterstitialAdConfig;
import co.VideoAdConfig;

import listener.AdListener2;
import listener.VideoListener;
import listeners.InterstitialListener;

/** The ad manager behind the AdsManagerProvider route: the app's ad calls on AdsManager (UnionAdsManager). */
public class AdsManagerImp implements AdsManagerProvider {
    private static final String TAG = "COM-AdsManagerImp";
    /**
     * Stored as an int, 1 when ads are removed and 0 otherwise; an unset key reads as 0.
     */
    private static final String KEY_REMOVE_ADS = "remove_ads_state";

    /**
     * Set before the SDK calls and never reset in this class, so each later initAds on this
     * instance returns at once.
     */
    private boolean sdkInited;
    //切入后台时要求的插屏，回到前台时展示
    private boolean interstitialOnResume;
    //当前视频的类型，随奖励回调带回
    private int videoFlag;

    private AdsManager ads() {
        return AdsManager.getInstance();
    }

    @Override
    public void initAdsInAllProcess(Application app) {
        // Only loads the ad config; the SDKs are started later, in initAds.
        AdConfigManager.getInstance().loadConfig(app);
    }

    @Override
    public void initAds(Context ctx) {
        if (sdkInited) {
            return;
        }
        sdkInited = true;
        Application app = (Application) ctx.getApplicationContext();
        ads().initAdsSdk(app);
        ads().initSplashSdk(app);
    }

    @Override
    public void startRquestAds(Activity act) {
        SdkConfigStore store = SdkConfigStore.getInstance();
        // Slot 0 of each type is looked up. A null config skips both init and load for that type,
        // so an unconfigured type simply stays off.
        AdConfig banner = store.getBannerConfig(AdConfigManager.ADS_TYPE_BANNER, 0);
        if (banner != null) {
            ads().initBanner((BannerAdConfig) banner, act, bannerListener, null);
            ads().loadBanner();
        }
        AdConfig inters = store.getIntersConfig(AdConfigManager.ADS_TYPE_INTERS, 0);
        if (inters != null) {
            ads().initInterstitial((InterstitialAdConfig) inters, act, interstitialListener);
            ads().loadInterstitial();
        }
        AdConfig video = store.getVideoConfig(AdConfigManager.ADS_TYPE_VIDEO, 0);
        if (video != null) {
            ads().initVideo((VideoAdConfig) video, act, videoListener);
            ads().loadVideo();
        }
    }

    @Override
    public void onEnterGame(String game) {
        ads().loadAdsFirstinit();
    }

    //position：1 底部，2 顶部
    @Override
    public void showBanner(int position, boolean isPer) {
        // The banner is shown only while the stored remove-ads value is 0, and pbt is always 0.
        if (getRemoveAdsState() == 0) {
            ads().showBanner(position, isPer, 0);
        }
    }

    @Override
    public void hideBanner() {
        ads().hiddenBanner();
    }

    @Override
    public boolean interstitialIsReady(String game, String type) {
        // Remove-ads is checked first, so the manager is not asked when ads are removed.
        return !isNoPlayInterstitial() && ads().isInterstitialReady(game);
    }

    @Override
    public boolean showInterstitialResult(String game, String interName, String type) {
        // Readiness is checked with game, but the ad is shown by interName. The result is true
        // when a show was requested, not when an ad actually appeared.
        if (!interstitialIsReady(game, type)) {
            return false;
        }
        ads().showInterstitial(interName);
        return true;
    }

    @Override
    public void willShowInterstitial() {
        // Only raises the flag; the interstitial is shown in onResume.
        interstitialOnResume = true;
    }

    @Override
    public void exitInterstitial() {
        showInterstitialResult("exit", "exit", "");
    }

    @Override
    public boolean isNoPlayInterstitial() {
        // Any nonzero stored value counts as removed.
        return getRemoveAdsState() != 0;
    }

    @Override
    public void showVideo(int type, String name) {
        // Set before the show so the completion and reward hooks report this type. For example,
        // showVideo(3, "x") leads onVideoRewarded to report 3. A second call before that reward
        // overwrites it.
        videoFlag = type;
        ads().showVideo(name);
    }

    @Override
    public boolean isVideoReady() {
        return ads().isVideoReady();
    }

    @Override
    public void trackVideo(int type, String name) {
        ads().reportVideoRequest();
    }

    //配置了视频广告位时允许展示视频
    @Override
    public boolean isAllowShowVideo() {
        // Video is allowed whenever a video config exists in slot 0, regardless of the remove-ads
        // flag.
        return SdkConfigStore.getInstance().getVideoConfig(AdConfigManager.ADS_TYPE_VIDEO, 0) != null;
    }

    @Override
    public void setRemoveAds(boolean removed) {
        // true is stored as 1 and hides the banner at once. false stores 0 but shows nothing
        // again.
        SharedPreferencesUtil.getInstance().setInt(KEY_REMOVE_ADS, removed ? 1 : 0);
        if (removed) {
            ads().hiddenBanner();
        }
    }

    @Override
    public int getRemoveAdsState() {
        return SharedPreferencesUtil.getInstance().getInt(KEY_REMOVE_ADS, 0);
    }

    @Override
    public void onResume() {
        ads().resume(UserAppHelper.getInstance().getMainAct());
        // The flag is cleared before the attempt, so each willShowInterstitial yields at most one
        // try. If the ad is not ready at that moment, showInterstitialResult returns false and the
        // request is gone.
        if (interstitialOnResume) {
            interstitialOnResume = false;
            showInterstitialResult("resume", "resume", "");
        }
    }

    @Override
    public void onPause() {
        ads().pause(UserAppHelper.getInstance().getMainAct());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ads().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Activity act, Configuration configuration) {
        ads().onConfigurationChanged(act, configuration);
    }

    @Override
    public void onDestroy() {
        // stop runs before removeSplash, both with the main activity read at this moment.
        Context ctx = UserAppHelper.getInstance().getMainAct();
        ads().stop(ctx);
        ads().removeSplash(ctx);
    }

    /**
     * Only show and click reach the game hooks; a failure is logged, and success and close are
     * ignored.
     */
    private final AdListener2 bannerListener = new AdListener2() {
        @Override
        public void onReceiveAdSuccess() {
        }

        @Override
        public void onReceiveAdFailed(String error) {
            LogUtils.d(TAG, "banner failed " + error);
        }

        @Override
        public void onShowAd() {
            UserGameHelper.getCallbackHooks().onBannerShow();
        }

        @Override
        public void onClickAd() {
            UserGameHelper.getCallbackHooks().onAdsClick(AdConfigManager.ADS_TYPE_BANNER);
        }

        @Override
        public void onCloseAd() {
        }
    };

    /**
     * Show, click and close reach the game hooks, and a failure is only logged.
     */
    private final InterstitialListener interstitialListener = new InterstitialListener() {
        @Override
        public void onReceiveAdSuccess() {
        }

        @Override
        public void onReceiveAdFailed(String error) {
            LogUtils.d(TAG, "interstitial failed " + error);
        }

        @Override
        public void onShowAd() {
            UserGameHelper.getCallbackHooks().onInterstitialShow(1);
        }

        @Override
        public void onClickAd() {
            UserGameHelper.getCallbackHooks().onAdsClick(AdConfigManager.ADS_TYPE_INTERS);
        }

        @Override
        public void onCloseAd() {
            UserGameHelper.getCallbackHooks().onInterstitialClose();
        }
    };

    /**
     * Completion and reward both report the videoFlag of the latest showVideo. The reward passes
     * the current time in milliseconds and not the reward string.
     */
    private final VideoListener videoListener = new VideoListener() {
        @Override
        public void onVideoAdLoaded() {
        }

        @Override
        public void onVideoAdFailedToLoad(String error) {
            LogUtils.d(TAG, "video failed " + error);
        }

        @Override
        public void onVideoStarted() {
        }

        @Override
        public void onVideoCompleted() {
            UserGameHelper.getCallbackHooks().onVideoPlayedSuccess(videoFlag);
        }

        @Override
        public void onVideoRewarded(String reward) {
            UserGameHelper.getCallbackHooks().onVideoRewardedDefault(videoFlag, System.currentTimeMillis());
        }

        @Override
        public void onVideoAdClick() {
            UserGameHelper.getCallbackHooks().onAdsClick(AdConfigManager.ADS_TYPE_VIDEO);
        }

        @Override
        public void onVideoAdClosed() {
        }
    };
}
