/*
 * Singleton facade that gets the AdsManagerProvider from AppInitializer on each call. It forwards
 * lifecycle events, banner, interstitial and video requests, and the remove-ads switch to that
 * provider.
 */
package com.common.common.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.common.common.utils.LogUtils;
import com.common.route.ads.AdsManagerProvider;

import core.AppInitializer;

/**
 * 广告接口：启动任务、游戏界面和GameHelper经此调用注册的AdsManagerProvider
 */
public class AdsManagerHelper {
    private static final String TAG = "COM-AdsManagerHelper";
    private static final AdsManagerHelper instance = new AdsManagerHelper();

    public static AdsManagerHelper getInstance() {
        return instance;
    }

    private AdsManagerProvider ads() {
        // Looked up on every call rather than cached, so a provider registered later is still
        // used.
        return AppInitializer.getInstance().getProvider(AdsManagerProvider.class);
    }

    //各进程：读取广告配置
    public void initAdsInAllProcess(Application app) {
        ads().initAdsInAllProcess(app);
    }

    //同意隐私后：初始化各广告SDK
    public void initAds(Context ctx) {
        ads().initAds(ctx);
    }

    public void initAdsAfterColdLaunch(Context ctx) {
        // Makes the same provider call as initAds.
        ads().initAds(ctx);
    }

    //游戏界面：创建并请求banner、插屏、视频
    public void startRquestAds(Activity act) {
        LogUtils.d(TAG, "startRquestAds");
        ads().startRquestAds(act);
    }

    public void onEnterGame(String game) {
        ads().onEnterGame(game);
    }

    public void showBanner(int position, boolean isPer) {
        ads().showBanner(position, isPer);
    }

    public void hideBanner() {
        ads().hideBanner();
    }

    public boolean interstitialIsReady(String game, String type) {
        // game and type are passed through unchanged; the provider decides readiness.
        return ads().interstitialIsReady(game, type);
    }

    public boolean showInterstitialResult(String game, String interName, String type) {
        return ads().showInterstitialResult(game, interName, type);
    }

    public boolean isNoPlayInterstitial() {
        return ads().isNoPlayInterstitial();
    }

    //应用切入后台：回到前台时展示插屏
    public void willShowInterstitial() {
        ads().willShowInterstitial();
    }

    public void exitInterstitial() {
        ads().exitInterstitial();
    }

    public void showVideo(int type, String name) {
        ads().showVideo(type, name);
    }

    public boolean isVideoReady() {
        return ads().isVideoReady();
    }

    public void trackVideo(int type, String name) {
        ads().trackVideo(type, name);
    }

    public boolean isAllowShowVideo() {
        return ads().isAllowShowVideo();
    }

    public void setRemoveAds() {
        // Remove-ads is a single boolean on the provider; setRestoreAds sets it back to false.
        ads().setRemoveAds(true);
    }

    public void setRestoreAds() {
        ads().setRemoveAds(false);
    }

    public int getRemoveAdsState() {
        return ads().getRemoveAdsState();
    }

    public void onResume() {
        ads().onResume();
    }

    public void onPause() {
        ads().onPause();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ads().onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity act, Configuration configuration) {
        ads().onConfigurationChanged(act, configuration);
    }

    public void onTrimMemory(int level) {
        // Only logged; the provider is not notified.
        LogUtils.d(TAG, "onTrimMemory " + level);
    }

    public void onDestory() {
        LogUtils.d(TAG, "onDestory");
        // onDestory and onGameActDestroy both end in the provider's onDestroy; only this one also
        // logs.
        ads().onDestroy();
    }

    public void onGameActDestroy() {
        ads().onDestroy();
    }
}
