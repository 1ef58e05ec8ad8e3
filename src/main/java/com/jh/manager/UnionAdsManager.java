/*
 * Routes an app's ad calls to one controller per ad slot, held in a single lazily created
 * instance. Startup runs in stages. initAdsSdk and initSplashSdk start the platform SDKs, the init
 * methods build each controller once, and the load and show methods then act on it.
 * loadAdsFirstinit marks game entry, which decides whether reSetConfig reloads slots after a new
 * config arrives. All banner kinds share one container that each show call empties first, so it
 * holds one banner view at a time. Lifecycle, back-press, configuration and activity-result events
 * go to whichever controllers exist; calls on a slot that was never built log, do nothing, or
 * return false.
 */
package com.jh.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.adv.core.AdsManager;

import co.AdConfig;
import co.AdPlatConfig;
import co.AdzConfig2;
import co.AdzConfig3;
import co.BannerAdConfig;
import co.BidAdConfig;
import co.InterstitialAdConfig;
import co.VideoAdConfig;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.ScreenHelper;
import com.jh.adapters.DAUAdsApp;
import com.jh.configmanager.AdConfigManager;
import com.ads.controllers.BannerController;
import com.ads.controllers.CollaspBannerController;
import com.ads.controllers.HotSplashController;
import com.ads.controllers.IconAdController;
import com.ads.controllers.InterstitialController;
import com.ads.controllers.SplashController;
import com.ads.controllers.VideoController;
import com.jh.sdk.SdkConfigStore;
import com.jh.utils.LogUtil;
import com.jh.utils.NetworkStateManager;

import listener.AdListener2;
import listener.CollaspBannerShowListener;
import listener.IconAdListener;
import listeners.InterstitialListener;
import listeners.SplashListener;
import listener.VideoListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton AdsManager whose fields are the per-slot controllers; slot fields are null until the
 * matching init method runs, and every forwarding method checks for that.
 */
public class UnionAdsManager extends AdsManager {

    /**
     * Union type value compared with each zone's adzUnionType in reSetConfig: a match keeps the
     * slot running, any other value closes it.
     */
    public static final int UNION_TYPE_ADV = 0;
    /**
     * Threshold for the pbt argument of showBanner: only values above it produce a bottom margin,
     * equal to pbt minus 10000.
     */
    private final int bannerTopYLimit = 10 * 1000;
    /**
     * Main interstitial slot, matched to interstitial config index 0 in reSetConfig.
     */
    InterstitialController interstitial;
    /**
     * Interstitial slot matched to interstitial config index 1 in reSetConfig; it gets the same
     * lifecycle, back-press and configuration forwarding as the other interstitial slots.
     */
    InterstitialController awaitInterstitial;
    /**
     * Interstitial slot matched to interstitial config index 2 in reSetConfig, forwarded like the
     * other interstitial slots.
     */
    InterstitialController unusedInterstitial;
    /**
     * Interstitial slot matched to interstitial config index 3, built only for interType 3.
     */
    InterstitialController gamePlayInterstitial;
    /**
     * Standard banner, banner config index 0, placed by showBanner.
     */
    BannerController banner;
    /**
     * CollaspBannerController for banner config index 2, placed by showBanner3.
     */
    CollaspBannerController banner3;
    /**
     * CollaspBannerController for banner config index 1, placed by showCollaspBanner.
     */
    CollaspBannerController collaspBanner;
    /**
     * Video slot for video config index 0.
     */
    VideoController video;
    /**
     * Cold splash controller; initSplash replaces it on each call that passes its empty-config
     * check.
     */
    SplashController splash;
    /**
     * Hot splash controller, replaced and loaded on every initAndLoadHotSplash call.
     */
    HotSplashController hotSplash;
    /**
     * Video slot for video config index 1.
     */
    VideoController insertVideo;
    /**
     * Video slot for video config index 2.
     */
    VideoController customVideo;
    IconAdController icon;
    /**
     * Top margin for banners placed at the top; it stays 0 unless the first initBanner call saw
     * portrait orientation with a status-bar offset required.
     */
    private int mStatusBarHeight;
    /**
     * Set by loadAdsFirstinit; until then reSetConfig only swaps configs and never loads or
     * restarts a slot.
     */
    private boolean isEnterGame = false;
    /**
     * volatile so a thread reading the field after the unlocked check sees a fully constructed
     * instance.
     */
    private static volatile UnionAdsManager instance;
    /**
     * Shared parent of all banner kinds, fixed by the first banner init call; while it is null,
     * the show methods skip attaching the ad view.
     */
    private ViewGroup mBannerContainer;
    /**
     * Listener kept for the CollaspBanner slot: it is notified directly when that slot cannot be
     * shown, and otherwise handed to the controller on show.
     */
    private CollaspBannerShowListener collaspBannerShowListener;

    /**
     * Double-checked locking: the outer check avoids locking once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static AdsManager getInstance() {
        if (instance == null) {
            synchronized (UnionAdsManager.class) {
                if (instance == null) {
                    instance = new UnionAdsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to obtain the manager.
     */
    private UnionAdsManager() {

    }

    /**
     * Starts platform SDKs in two groups. When the network manager says requests should stop,
     * nothing starts, not even the fast group. The fast-apps map always starts here. The remaining
     * apps start here only when the online parameter is empty or "0"; otherwise loadAdsFirstinit
     * starts them. For example, a value of "3" leaves the main group to loadAdsFirstinit.
     */
    @Override
    public void initAdsSdk(Application application) {
        LogUtil.LogDByDebug("DAUAdsManagerADV initAdsSdk");

        if (NetworkStateManager.getInstance().isStopRequestWithNoNet()) {
            LogUtil.LogDByDebug("DAUAdsManagerADV initAdsSdk noNet not init SDK");
            return;
        }
        initApp(application, DAUAdsApp.getInstance().getFastAppsMap());
        String initsdk_delay = BaseActivityHelper.getOnlineConfigParams("badplatform_initsdk_delay");
        if (TextUtils.isEmpty(initsdk_delay) || "0".equals(initsdk_delay)) {
            initApp(application, DAUAdsApp.getInstance().getAppsMap());
        }
    }

    /**
     * Marks game entry, which lets later reSetConfig calls reload slots, and starts the deferred
     * group. Its delay test is the exact inverse of the one in initAdsSdk, so for a given
     * parameter value only one of the two methods starts the main group. It uses the current app
     * rather than an Application argument.
     */
    @Override
    public void loadAdsFirstinit() {
        isEnterGame = true;
        String initsdk_delay = BaseActivityHelper.getOnlineConfigParams("badplatform_initsdk_delay");
        if (!TextUtils.isEmpty(initsdk_delay) && !"0".equals(initsdk_delay)) {
            initApp(UserAppHelper.curApp(), DAUAdsApp.getInstance().getAppsMap());
        }
    }

    /**
     * Starts, for splash zone 0, the SDK of each listed platform whose app reports
     * splashInitAdvance, passing that entry's ad id values. Regular platform entries and bidding
     * entries are scanned the same way, so a platform listed in several entries gets initAdsSdk
     * once per entry. Nothing happens when the app table or the splash config is missing.
     */
    @Override
    public void initSplashSdk(Application application) {
        LogUtil.LogDByDebug(" initSplashSdk ");
        AdConfig splashConfig = SdkConfigStore.getInstance().getSplashConfig(AdConfigManager.ADS_TYPE_SPLASH, 0);
        HashMap<Integer, DAUAdsApp> allApps = DAUAdsApp.getInstance().getAllApps();
        if (allApps != null && splashConfig != null) {
            List<AdPlatConfig> platConfigs = splashConfig.platConfigs;
            if (platConfigs != null) {
                for (AdPlatConfig platConfig : platConfigs) {
                    int platformId = platConfig.platId;
                    // Ids above 10000 are reduced by integer division before lookup, for example
                    // 12345 becomes 123; 10000 itself is not above the limit and stays unchanged.
                    if (platformId > 10000) {
                        platformId = platformId / 100;
                    }
                    // Platforms with no app in the table are skipped silently.
                    if (allApps.containsKey(platformId)){
                        DAUAdsApp app = allApps.get(platformId);
                        if (app != null){
                            boolean splashInitAdvance = app.splashInitAdvance();
                            if (splashInitAdvance) {
                                app.initAdsSdk(application, platConfig.adIdVals);
                            }
                        }
                    }
                }
            }
        }

        // Bidding entries go through the same id reduction and splashInitAdvance test as the
        // regular entries above.
        if (allApps != null && splashConfig != null) {
            List<BidAdConfig> bidConfigs = splashConfig.bidPlatConfigs;
            if (bidConfigs != null) {
                for (BidAdConfig bidConfig : bidConfigs) {
                    int platformId = bidConfig.platId;
                    if (platformId > 10000) {
                        platformId = platformId / 100;
                    }
                    if (allApps.containsKey(platformId)) {
                        DAUAdsApp app = allApps.get(platformId);
                        if (app != null){
                            boolean splashInitAdvance = app.splashInitAdvance();
                            if (splashInitAdvance) {
                                app.initAdsSdk(application, bidConfig.adIdVals);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts each app in the map, passing its mapped string as the SDK argument. The map must be
     * non-null because entrySet is read without a check; an empty map starts nothing.
     */
    private void initApp(Application application, HashMap<DAUAdsApp, String> appsMap) {
        LogUtil.LogDByDebug("initApp appMap : " + appsMap);
        for (Map.Entry<DAUAdsApp, String> entry : appsMap.entrySet()) {
            DAUAdsApp app = entry.getKey();
            app.initAdsSdk(application, entry.getValue());
        }
    }

    /**
     * Places the standard banner. lct 1 means bottom with a margin, lct 2 means top below
     * mStatusBarHeight, and any other value means bottom without a margin. Worked example: pbt
     * 10050 gives a 50 px bottom margin, while pbt 10000 or 200 gives 0.
     */
    @Override
    public void showBanner(int lct, boolean isPer, int pbt) {
        // values above the limit carry the bottom margin as an offset
        int bannerBtmHeight = pbt > bannerTopYLimit ? pbt - bannerTopYLimit : 0;

        if (banner == null) {
            LogUtil.LogE("No init Banner");
            return;
        }
        // Empties the shared container, so any banner kind shown before is taken off screen.
        clearBannerRootView();
        // A View can have only one parent; detaching it from its old parent first lets the addView
        // below succeed.
        clearBannerAdView(banner.getAdView());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int alignRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        if (lct == 1) {
            params.setMargins(0, 0, 0, bannerBtmHeight);
        } else if (lct == 2) {
            alignRule = RelativeLayout.ALIGN_PARENT_TOP;
            params.setMargins(0, mStatusBarHeight, 0, 0);
        }
        // -1 is RelativeLayout.TRUE, switching on the chosen alignment; CENTER_IN_PARENT is added
        // alongside it.
        params.addRule(alignRule, -1);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        // Here show runs before the view is attached, whereas showBanner3 and showCollaspBanner
        // attach first and then show.
        banner.show(isPer);
        // With no container yet, the ad view is not attached anywhere.
        if (mBannerContainer != null) {
            mBannerContainer.addView(banner.getAdView(), params);
        }
    }


    /**
     * Unlike showBanner, only the last decimal digit of lct picks the position, and pbt is used
     * directly as the bottom margin. Worked example: lct 21 gives pos 1, bottom with a pbt-pixel
     * margin; lct 12 gives pos 2, top; lct 13 gives bottom with no margin.
     */
    @Override
    public void showBanner3(int lct, boolean isPer, int pbt) {
        if (banner3 == null) {
            LogUtil.LogE("No init Banner3");
            return;
        }
        clearBannerRootView();
        clearBannerAdView(banner3.getAdView());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int alignRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        int pos = lct % 10;
        if (pos == 1) {
            params.setMargins(0, 0, 0, pbt);
        } else if (pos == 2) {
            alignRule = RelativeLayout.ALIGN_PARENT_TOP;
            params.setMargins(0, mStatusBarHeight, 0, 0);
        }
        params.addRule(alignRule, -1);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        // Attaching is skipped if either the container or the ad view is missing, but show still
        // runs below.
        if (mBannerContainer != null && banner3.getAdView() != null) {
            mBannerContainer.addView(banner3.getAdView(), params);
        } else {
            LogUtil.LogE("No init Banner3 adview");
        }

        if (banner3 != null) {
            LogUtil.LogE("showBanner3 ");
            banner3.show();
        } else {
            LogUtil.LogE("No init Banner3");
        }
    }


    /**
     * placeName is not read; the single video slot is shown.
     */
    @Override
    public void showVideo(String placeName) {
        if (video != null) {
            video.show();
        } else {
            LogUtil.LogE("No init Video");
        }
    }

    @Override
    public void showInsertVideo() {
        if (insertVideo != null) {
            insertVideo.show();
        } else {
            LogUtil.LogE("No init Insert Video");
        }
    }

    @Override
    public void showCustomVideo() {
        if (customVideo != null) {
            customVideo.show();
        } else {
            LogUtil.LogE("No init Custom Video");
        }
    }

    /**
     * Shows the icon slot without checking isIconReady first.
     */
    @Override
    public void showIconAds() {
        if (icon != null) {
            LogUtil.LogE("showIconAds");
            icon.show();
        } else {
            LogUtil.LogE("No init icon ads");
        }
    }


    /**
     * Does nothing when no controller exists, for example after initSplash reported an empty
     * config.
     */
    @Override
    public void showSplash() {
        if (splash != null) {
            splash.show();
        }
    }

    /**
     * Returns true whenever a controller exists, which says only that show was requested, not that
     * an ad appeared.
     */
    @Override
    public boolean showHotSplash() {
        if (hotSplash != null) {
            hotSplash.show();
            return true;
        }
        return false;
    }

    /**
     * Forwards only to the cold splash; hotSplash receives no resume or pause.
     */
    @Override
    public void StarActResume() {
        if (splash != null) {
            splash.resume();
        }
    }

    @Override
    public void StarActPause() {
        if (splash != null) {
            splash.pause();
        }
    }

    /**
     * The context is not used; both splash controllers are removed if present.
     */
    @Override
    public void removeSplash(Context context) {
        if (splash != null) {
            splash.remove();
        }
        if (hotSplash != null) {
            hotSplash.remove();
        }
    }


    /**
     * Positions the banner like showBanner3, with pos = lct % 10 and pbt as the bottom margin. The
     * stored listener receives onCollaspBannerResult directly whenever the slot, its view or the
     * container is missing, so a caller waiting on it still gets an answer. When the controller
     * exists, the listener is passed to it after show.
     */
    @Override
    public void showCollaspBanner(int lct, boolean isPer, int pbt) {
        if (collaspBanner == null) {
            LogUtil.LogE("No init Collasp Banner");
            if (collaspBannerShowListener != null) {
                collaspBannerShowListener.onCollaspBannerResult();
            }
            return;
        }
        clearBannerRootView();
        clearBannerAdView(collaspBanner.getAdView());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int alignRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        int pos = lct % 10;
        if (pos == 1) {
            params.setMargins(0, 0, 0, pbt);
        } else if (pos == 2) {
            alignRule = RelativeLayout.ALIGN_PARENT_TOP;
            params.setMargins(0, mStatusBarHeight, 0, 0);
        }
        params.addRule(alignRule, -1);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        if (mBannerContainer != null && collaspBanner.getAdView() != null) {
            mBannerContainer.addView(collaspBanner.getAdView(), params);
        } else {
            LogUtil.LogE("No init CollaspBanner adview");
            // Execution continues after this notification: show still runs below and the
            // controller still receives the listener.
            if (collaspBannerShowListener != null) {
                collaspBannerShowListener.onCollaspBannerResult();
            }
        }

        if (collaspBanner != null) {
            LogUtil.LogE("showCollaspBanner ");
            collaspBanner.show();
            if (collaspBannerShowListener != null) {
                collaspBanner.setCollaspBannerShowListener(collaspBannerShowListener);
            }
        } else {
            LogUtil.LogE("No init CollaspBanner");
            if (collaspBannerShowListener != null) {
                collaspBannerShowListener.onCollaspBannerResult();
            }
        }
    }


    /**
     * Must be called before showCollaspBanner to take effect there; passing null stops both the
     * direct notifications and the hand-off.
     */
    @Override
    public void setCollaspBannerShowListener(CollaspBannerShowListener collaspBannerShowListener) {
        this.collaspBannerShowListener = collaspBannerShowListener;
    }

    /**
     * The container is fixed by the first call. A bannerRot passed later is ignored once
     * mBannerContainer is set.
     */
    private void initBannerRootViewIfNeed(ViewGroup bannerRot) {
        if (mBannerContainer == null) {
            // use the given container, otherwise add a full-screen one to the main activity
            if (bannerRot != null) {
                mBannerContainer = bannerRot;
            } else {
                mBannerContainer = new RelativeLayout(UserAppHelper.getInstance().getMainAct());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                ((Activity) UserAppHelper.getInstance().getMainAct()).addContentView(mBannerContainer, layoutParams);
            }
        }
    }

    /**
     * Casts the parent to ViewGroup, which holds for views attached through addView.
     */
    private void clearBannerAdView(View adView) {
        if (adView != null) {
            ViewParent parent = adView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(adView);
            }
        }
    }

    /**
     * Does nothing until a container exists.
     */
    private void clearBannerRootView() {
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
        }
    }

    /**
     * Fixes the shared container even when the controller already exists. The controller is built
     * only once, so configs and listeners passed in later calls are ignored.
     */
    @Override
    public void initCollaspBanner(BannerAdConfig bannerAdConfig, Context context, AdListener2 adListener, ViewGroup bannerRot) {
        LogUtil.LogE("initCollaspBanner");
        initBannerRootViewIfNeed(bannerRot);
        if (collaspBanner != null) {
            return;
        }
        collaspBanner = new CollaspBannerController(bannerAdConfig, context, adListener);
    }

    /**
     * Same pattern as initCollaspBanner: the container is settled first, then the controller is
     * built only on the first call.
     */
    @Override
    public void initBanner3(BannerAdConfig bannerAdConfig, Context context, AdListener2 adListener, ViewGroup bannerRot) {
        LogUtil.LogE("initBanner3");
        initBannerRootViewIfNeed(bannerRot);
        if (banner3 != null) {
            return;
        }
        banner3 = new CollaspBannerController(bannerAdConfig, context, adListener);
    }

    /**
     * Builds the standard banner once and, only on that first call, measures the status bar height
     * used for top placement. Orientation is read at that moment, so a later rotation does not
     * change mStatusBarHeight.
     */
    @Override
    public void initBanner(BannerAdConfig bannerAdConfig, Context context, AdListener2 adListener, ViewGroup bannerRot) {
        LogUtil.LogE("initBanner");
        initBannerRootViewIfNeed(bannerRot);
        if (banner != null) {
            return;
        }
        banner = new BannerController(bannerAdConfig, context, adListener);
        Configuration mConfiguration = context.getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        boolean needStatusBarOffset = ScreenHelper.getInstance(context).needStatusBarOffset;
        // in portrait, a top banner is placed below the status bar
        if (needStatusBarOffset && ori == Configuration.ORIENTATION_PORTRAIT) {
            mStatusBarHeight = BaseActivityHelper.getStatusBarHeight(context);
        }
    }

    /**
     * Reports failure through the listener with a fixed message, and builds nothing, when the
     * config lists no platforms. If the listener is null the check is skipped, and a controller is
     * built even with an empty config. There is no existing-controller check, so every call
     * replaces splash. adPlatConfig must not be null.
     */
    @Override
    public void initSplash(ViewGroup rootViewGroup, AdzConfig2 adPlatConfig, Context context, SplashListener splashAdListener) {
        if ((adPlatConfig.platConfigs == null || adPlatConfig.platConfigs.size() == 0) && splashAdListener != null) {
            splashAdListener.onReceiveAdFailed("\u670d\u52a1\u5668\u6ca1\u6709\u914d\u7f6e splash");
            return;
        }
        splash = new SplashController(rootViewGroup, adPlatConfig, context, splashAdListener);
    }


    /**
     * Each call discards any previous hot splash controller and starts loading the new one at
     * once.
     */
    @Override
    public void initAndLoadHotSplash(ViewGroup rootViewGroup, AdzConfig2 adPlatConfig, Context context, SplashListener splashAdListener) {
        hotSplash = new HotSplashController(rootViewGroup, adPlatConfig, context, splashAdListener);
        hotSplash.load();
    }

    /**
     * Only interType 0 creates this controller. Any other interType leaves it null, so later load and
     * show calls just log.
     */
    @Override
    public void initInterstitial(InterstitialAdConfig interstitialAdConfig, Context context, InterstitialListener interstitialAdListener) {
        // A second call keeps the first controller and ignores the new config and listener.
        if (interstitial != null) {
            return;
        }
        if (interstitialAdConfig.interType == 0) {
            interstitial = new InterstitialController(interstitialAdConfig, context, interstitialAdListener);
        }
    }

    @Override
    public void initGamePlayInterstitial(InterstitialAdConfig interstitialAdConfig, Context context, InterstitialListener interstitialAdListener) {
        // As with the main slot, an existing game-play controller is kept and the new arguments
        // are ignored.
        if (gamePlayInterstitial != null) {
            return;
        }
        // Only interType 3 fills the game-play slot.
        if (interstitialAdConfig.interType == 3) {
            gamePlayInterstitial = new InterstitialController(interstitialAdConfig, context, interstitialAdListener);
        }
    }

    /**
     * Load and show methods never create a slot; when the init method has not built it they only
     * log.
     */
    @Override
    public void loadInterstitial() {
        if (interstitial != null) {
            interstitial.load();
        } else {
            LogUtil.LogE("No init Interstitial");
        }
    }

    @Override
    public void loadGamePlayInterstitial() {
        if (gamePlayInterstitial != null) {
            gamePlayInterstitial.load();
        } else {
            LogUtil.LogE("No init Interstitial5");
        }
    }

    /**
     * placeName is ignored; the result is the controller's loaded state, or false when the slot
     * was never built.
     */
    @Override
    public boolean isGamePlayInterstitialReady(String placeName) {
        if (gamePlayInterstitial != null) {
            return gamePlayInterstitial.isLoaded();
        }
        return false;
    }

    /**
     * Readiness is not checked here; isInterstitialReady reports it separately.
     */
    @Override
    public void showInterstitial(String placeName) {
        if (interstitial != null) {
            LogUtil.LogE("showInterstitial ");
            interstitial.show();
        } else {
            LogUtil.LogE("No init Interstitial");
        }
    }

    @Override
    public void showGamePlayInterstitial(String placeName) {
        if (gamePlayInterstitial != null) {
            LogUtil.LogE("showInterstitial 5 ");
            gamePlayInterstitial.show();
        } else {
            LogUtil.LogE("No init GamePlay Interstitial");
        }
    }

    @Override
    public void loadIconAds() {
        if (icon != null) {
            icon.load();
        } else {
            LogUtil.LogE("No init Icon Ads");
        }
    }

    /**
     * Requests a banner load without attaching anything; attaching happens in showBanner.
     */
    @Override
    public void loadBanner() {
        if (banner != null) {
            banner.load();
        } else {
            LogUtil.LogE("No init Banner");
        }
    }

    @Override
    public void loadBanner3() {
        if (banner3 != null) {
            banner3.load();
        } else {
            LogUtil.LogE("No init Banner3");
        }
    }

    /**
     * Loads only the CollaspBanner slot; banner3 has its own loadBanner3.
     */
    @Override
    public void loadCollaspBanner() {
        if (collaspBanner != null) {
            collaspBanner.load();
        } else {
            LogUtil.LogE("No init Collasp Banner");
        }

    }


    @Override
    public void loadVideo() {
        if (video != null) {
            video.load();
        } else {
            LogUtil.LogE("No init Video");
        }
    }


    @Override
    public void loadInsertVideo() {
        if (insertVideo != null) {
            insertVideo.load();
        } else {
            LogUtil.LogE("No init Insert Video");
        }
    }

    @Override
    public void loadCustomVideo() {
        if (customVideo != null) {
            customVideo.load();
        } else {
            LogUtil.LogE("No init Custom Video");
        }
    }


    /**
     * The standard banner is closed, while hiddenCollaspBanner and hiddenBanner3 call hideBanner
     * on their controllers.
     */
    @Override
    public void hiddenBanner() {
        if (banner != null) {
            banner.close();
        }
    }

    @Override
    public void hiddenCollaspBanner() {
        if (collaspBanner != null) {
            collaspBanner.hideBanner();
        }
    }

    @Override
    public void hiddenBanner3() {
        if (banner3 != null) {
            banner3.hideBanner();
        }
    }

    /**
     * Passes the back press to every existing controller except insertVideo, banner3,
     * collaspBanner and the splash controllers. It always returns false, so this manager never
     * reports the back press as consumed.
     */
    @Override
    public boolean onBackPressed() {
        if (banner != null) {
            banner.onBackPressed();
        }
        if (interstitial != null) {
            interstitial.onBackPressed();
        }
        if (awaitInterstitial != null) {
            awaitInterstitial.onBackPressed();
        }
        if (unusedInterstitial != null) {
            unusedInterstitial.onBackPressed();
        }
        if (gamePlayInterstitial != null) {
            gamePlayInterstitial.onBackPressed();
        }
        if (video != null) {
            video.onBackPressed();
        }
        if (customVideo != null) {
            customVideo.onBackPressed();
        }
        if (icon != null) {
            icon.onBackPressed();
        }
        return false;
    }

    /**
     * Only the interstitial slots and the icon receive the new orientation; banners and videos are
     * not told, and mStatusBarHeight is not recomputed.
     */
    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        LogUtil.LogDByDebug(" onConfigurationChanged " + newConfig.orientation);
        if (interstitial != null) {
            interstitial.onConfigChanged(newConfig.orientation);
        }
        if (awaitInterstitial != null) {
            awaitInterstitial.onConfigChanged(newConfig.orientation);
        }
        if (unusedInterstitial != null) {
            unusedInterstitial.onConfigChanged(newConfig.orientation);
        }
        if (gamePlayInterstitial != null) {
            gamePlayInterstitial.onConfigChanged(newConfig.orientation);
        }
        if (icon != null) {
            icon.onConfigChanged(newConfig.orientation);
        }
    }

    /**
     * Forwards the result to the interstitial slots, the video and custom-video slots and the
     * icon; insertVideo and the banners are not included.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (interstitial != null) {
            interstitial.onActivityResult(requestCode, resultCode, data);
        }
        if (awaitInterstitial != null) {
            awaitInterstitial.onActivityResult(requestCode, resultCode, data);
        }
        if (unusedInterstitial != null) {
            unusedInterstitial.onActivityResult(requestCode, resultCode, data);
        }
        if (gamePlayInterstitial != null) {
            gamePlayInterstitial.onActivityResult(requestCode, resultCode, data);
        }
        if (video != null) {
            video.onActivityResult(requestCode, resultCode, data);
        }
        if (customVideo != null) {
            customVideo.onActivityResult(requestCode, resultCode, data);
        }
        if (icon != null) {
            icon.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Resumes the standard banner, all interstitial slots and the video and custom-video slots.
     * insertVideo, the icon and the CollaspBanner controllers are left out, and splash has its own
     * StarActResume.
     */
    @Override
    public void resume(Context context) {
        if (banner != null) {
            banner.resume();
        }
        if (interstitial != null) {
            interstitial.resume();
        }
        if (awaitInterstitial != null) {
            awaitInterstitial.resume();
        }
        if (unusedInterstitial != null) {
            unusedInterstitial.resume();
        }
        if (gamePlayInterstitial != null) {
            gamePlayInterstitial.resume();
        }
        if (video != null) {
            video.resume();
        }
        if (customVideo != null) {
            customVideo.resume();
        }
    }

    /**
     * Pauses exactly the set of controllers that resume handles.
     */
    @Override
    public void pause(Context context) {
        if (banner != null) {
            banner.pause();
        }
        if (interstitial != null) {
            interstitial.pause();
        }
        if (awaitInterstitial != null) {
            awaitInterstitial.pause();
        }
        if (unusedInterstitial != null) {
            unusedInterstitial.pause();
        }
        if (gamePlayInterstitial != null) {
            gamePlayInterstitial.pause();
        }
        if (video != null) {
            video.pause();
        }
        if (customVideo != null) {
            customVideo.pause();
        }
    }

    /**
     * Only closes the standard banner, the same call hiddenBanner makes; the other slots are
     * untouched.
     */
    @Override
    public void stop(Context context) {
        if (banner != null) {
            banner.close();
        }
    }

    /**
     * Built once; later calls keep the first config and listener. The same holds for
     * initInsertVideo, initCustomVideo and initIcon.
     */
    @Override
    public void initVideo(VideoAdConfig videoAdConfig, Context context, VideoListener videoListener) {
        if (video != null) {
            return;
        }
        video = new VideoController(videoAdConfig, context, videoListener);
    }

    @Override
    public void initInsertVideo(VideoAdConfig videoAdConfig, Context context, VideoListener videoListener) {
        if (insertVideo != null) {
            return;
        }
        insertVideo = new VideoController(videoAdConfig, context, videoListener);
    }

    @Override
    public void initCustomVideo(VideoAdConfig videoAdConfig, Context context, VideoListener videoListener) {
        if (customVideo != null) {
            return;
        }
        customVideo = new VideoController(videoAdConfig, context, videoListener);
    }

    @Override
    public void initIcon(AdzConfig3 adPlatConfig, Context context, IconAdListener iconAdListener) {
        if (icon != null) {
            return;
        }
        icon = new IconAdController(adPlatConfig, context, iconAdListener);
    }


    /**
     * Report calls on the video slots log when the slot is missing instead of failing.
     */
    @Override
    public void reportVideoRequest() {
        if (video != null) {
            video.reportVideoRequest();
        } else {
            LogUtil.LogE("No init Video");
        }
    }

    @Override
    public void reportInsertVideoRequest() {
        if (insertVideo != null) {
            insertVideo.reportVideoRequest();
        } else {
            LogUtil.LogE("No init Insert Video");
        }
    }

    /**
     * Unlike the video report methods, a missing controller is skipped without a log.
     */
    @Override
    public void reportCollaspBannerRequest() {
        if (collaspBanner != null) {
            collaspBanner.reportPlatformRequest();
        }
    }

    @Override
    public void reportBanner3Request() {
        if (banner3 != null) {
            banner3.reportPlatformRequest();
        }
    }

    @Override
    public void reportCustomVideoRequest() {
        if (customVideo != null) {
            customVideo.reportVideoRequest();
        } else {
            LogUtil.LogE("No init Custom Video");
        }
    }

    @Override
    public void reportVideoBack() {
        if (video != null) {
            video.reportVideoBack();
        } else {
            LogUtil.LogE("No init Video");
        }
    }

    @Override
    public void reportVideoClick() {
        if (video != null) {
            video.reportVideoClick();
        } else {
            LogUtil.LogE("No init Video");
        }
    }

    @Override
    public void reportInsertVideoBack() {
        if (insertVideo != null) {
            insertVideo.reportVideoBack();
        } else {
            LogUtil.LogE("No init Insert Video");
        }
    }

    @Override
    public void reportInsertVideoClick() {
        if (insertVideo != null) {
            insertVideo.reportVideoClick();
        } else {
            LogUtil.LogE("No init Insert Video");
        }
    }

    @Override
    public void reportCustomVideoBack() {
        if (customVideo != null) {
            customVideo.reportVideoBack();
        } else {
            LogUtil.LogE("No init Custom Video");
        }
    }

    @Override
    public void reportCustomVideoClick() {
        if (customVideo != null) {
            customVideo.reportVideoClick();
        } else {
            LogUtil.LogE("No init Custom Video");
        }
    }

    @Override
    public void reportIconClick() {
        if (icon != null) {
            icon.reportIconClick();
        } else {
            LogUtil.LogE("No init icon");
        }
    }

    /**
     * placeName is ignored; false means either not loaded or never built.
     */
    @Override
    public boolean isInterstitialReady(String placeName) {
        if (interstitial != null) {
            return interstitial.isLoaded();
        }
        return false;
    }

    @Override
    public boolean isVideoReady() {
        if (video != null) {
            return video.isLoaded();
        }
        return false;
    }

    @Override
    public boolean isInsertVideoReady() {
        if (insertVideo != null) {
            return insertVideo.isLoaded();
        }
        return false;
    }

    @Override
    public boolean isCustomVideoReady() {
        if (customVideo != null) {
            return customVideo.isLoaded();
        }
        return false;
    }

    @Override
    public boolean isBanner3Ready() {
        if (banner3 != null) {
            return banner3.isLoaded();
        }
        return false;
    }

    @Override
    public boolean isCollaspBannerReady() {
        if (collaspBanner != null) {
            return collaspBanner.isLoaded();
        }
        return false;
    }

    @Override
    public boolean isIconReady() {
        if (icon != null) {
            return icon.isLoaded();
        }
        return false;
    }



    /**
     * Refreshes each existing slot with its zone from SdkConfigStore rather than from
     * reSetConfigs, which only goes to the superclass at the end. Banners keep running only with a
     * non-null zone of union type 0; interstitial, icon and video slots also keep running on a
     * null zone and receive null. Kept slots reload only after loadAdsFirstinit, other slots are
     * closed. Example: an interstitial zone of union type 1 closes the slot.
     */
    @Override
    public void reSetConfig(Map<String, AdConfig> reSetConfigs) {
        if (banner != null) {

            AdConfig zoneConfig = SdkConfigStore.getInstance().getBannerConfig(AdConfigManager.ADS_TYPE_BANNER, 0);
            // A null zone closes the banner, unlike the null handling in the non-banner branches
            // below.
            if (zoneConfig != null && zoneConfig.adzUnionType == UNION_TYPE_ADV) {
                banner.reSetConfig(zoneConfig);
                // Before game entry the new config is only stored; the standard banner reloads
                // through load, the other slots through restart.
                if (isEnterGame) {
                    banner.load();
                }
            } else {
                banner.close();
            }
        }
        // The CollaspBanner slot reads banner zone 1 and, once the game is entered, restarts
        // rather than loads.
        if (collaspBanner != null) {
            AdConfig zoneConfig = SdkConfigStore.getInstance().getBannerConfig(AdConfigManager.ADS_TYPE_BANNER, 1);
            if (zoneConfig != null && zoneConfig.adzUnionType == UNION_TYPE_ADV) {
                collaspBanner.reSetConfig(zoneConfig);
                if (isEnterGame) {
                    collaspBanner.restart();
                }
            } else {
                collaspBanner.close();
            }
        }
        // banner3 reads banner zone 2 and follows the same keep-or-close rule as the CollaspBanner
        // slot.
        if (banner3 != null) {

            AdConfig zoneConfig = SdkConfigStore.getInstance().getBannerConfig(AdConfigManager.ADS_TYPE_BANNER, 2);
            if (zoneConfig != null && zoneConfig.adzUnionType == UNION_TYPE_ADV) {
                banner3.reSetConfig(zoneConfig);
                if (isEnterGame) {
                    banner3.restart();
                }
            } else {
                banner3.close();
            }
        }
        if (interstitial != null) {
            AdConfig zoneConfig = SdkConfigStore.getInstance().getIntersConfig(AdConfigManager.ADS_TYPE_INTERS, 0);
            // A null zone keeps the slot and passes null into its reSetConfig.
            if (zoneConfig == null || zoneConfig.adzUnionType == UNION_TYPE_ADV) {
                interstitial.reSetConfig(zoneConfig);
                if (isEnterGame) {
                    interstitial.restart();
                }
            } else {
                interstitial.close();
            }
        }
        // Interstitial zones 1, 2 and 3 go to the await, unused and game-play slots, each with the
        // same null-tolerant rule.
        if (awaitInterstitial != null) {

            AdConfig zoneConfig = SdkConfigStore.getInstance().getIntersConfig(AdConfigManager.ADS_TYPE_INTERS, 1);

            if (zoneConfig == null || zoneConfig.adzUnionType == UNION_TYPE_ADV) {
                awaitInterstitial.reSetConfig(zoneConfig);
                if (isEnterGame) {
                    awaitInterstitial.restart();
                }
            } else {
                awaitInterstitial.close();
            }
        }
        if (unusedInterstitial != null) {

            AdConfig zoneConfig = SdkConfigStore.getInstance().getIntersConfig(AdConfigManager.ADS_TYPE_INTERS, 2);
            if (zoneConfig == null || zoneConfig.adzUnionType == UNION_TYPE_ADV) {
                unusedInterstitial.reSetConfig(zoneConfig);
                if (isEnterGame) {
                    unusedInterstitial.restart();
                }
            } else {
                unusedInterstitial.close();
            }
        }
        if (gamePlayInterstitial != null) {
            AdConfig zoneConfig = SdkConfigStore.getInstance().getIntersConfig(AdConfigManager.ADS_TYPE_INTERS, 3);
            if (zoneConfig == null || zoneConfig.adzUnionType == UNION_TYPE_ADV) {
                gamePlayInterstitial.reSetConfig(zoneConfig);
                if (isEnterGame) {
                    gamePlayInterstitial.restart();
                }
            } else {
                gamePlayInterstitial.close();
            }
        }
        // The icon zone has no index; its lookup uses the icon ad type alone.
        if (icon != null) {

            AdConfig zoneConfig = SdkConfigStore.getInstance().getIconConfig(AdConfigManager.ADS_TYPE_ICON);
            if (zoneConfig == null || zoneConfig.adzUnionType == UNION_TYPE_ADV) {
                icon.reSetConfig(zoneConfig);
                if (isEnterGame) {
                    icon.restart();
                }
            } else {
                icon.close();
            }
        }
        // Video zones 0, 1 and 2 map to the video, insertVideo and customVideo slots, in that
        // order.
        if (video != null) {

            AdConfig zoneConfig = SdkConfigStore.getInstance().getVideoConfig(AdConfigManager.ADS_TYPE_VIDEO, 0);
            if (zoneConfig == null || zoneConfig.adzUnionType == UNION_TYPE_ADV) {
                video.reSetConfig(zoneConfig);
                if (isEnterGame) {
                    video.restart();
                }
            } else {
                video.close();
            }
        }


        if (insertVideo != null) {

            AdConfig zoneConfig = SdkConfigStore.getInstance().getVideoConfig(AdConfigManager.ADS_TYPE_VIDEO, 1);
            if (zoneConfig == null || zoneConfig.adzUnionType == UNION_TYPE_ADV) {
                insertVideo.reSetConfig(zoneConfig);
                if (isEnterGame) {
                    insertVideo.restart();
                }
            } else {
                insertVideo.close();
            }
        }

        if (customVideo != null) {

            AdConfig zoneConfig = SdkConfigStore.getInstance().getVideoConfig(AdConfigManager.ADS_TYPE_VIDEO, 2);
            if (zoneConfig == null || zoneConfig.adzUnionType == UNION_TYPE_ADV) {
                customVideo.reSetConfig(zoneConfig);
                if (isEnterGame) {
                    customVideo.restart();
                }
            } else {
                customVideo.close();
            }
        }
        // The superclass receives the full map only after every slot here has been updated or
        // closed.
        super.reSetConfig(reSetConfigs);

    }

}
