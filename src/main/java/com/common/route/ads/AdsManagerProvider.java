/*
 * Route contract for the ad SDK. It covers initialisation for all processes and for a context, ad
 * requests, banner, interstitial and rewarded-video showing with readiness checks, the remove-ads
 * switch, and the forwarding of activity resume, pause, result, configuration and destroy events.
 * The interface itself sets no call order; implementations decide it.
 */
package com.common.route.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/** 广告 route: the ad manager. */
public interface AdsManagerProvider {
    void initAdsInAllProcess(Application app);

    void initAds(Context ctx);

    void startRquestAds(Activity act);

    void onEnterGame(String game);

    void showBanner(int position, boolean isPer);

    void hideBanner();

    boolean interstitialIsReady(String game, String type);

    boolean showInterstitialResult(String game, String interName, String type);

    void willShowInterstitial();

    void exitInterstitial();

    boolean isNoPlayInterstitial();

    void showVideo(int type, String name);

    boolean isVideoReady();

    void trackVideo(int type, String name);

    boolean isAllowShowVideo();

    /**
     * Set with a boolean but read back as an int state from getRemoveAdsState.
     */
    void setRemoveAds(boolean removed);

    int getRemoveAdsState();

    void onResume();

    void onPause();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity act, Configuration configuration);

    void onDestroy();
}
