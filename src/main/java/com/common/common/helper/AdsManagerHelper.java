package com.common.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.common.common.utils.LogUtils;

/**
 * The ads API of the game activity. Only the calls MainGameAct makes, logged: the ads API (issue 6) fills them in.
 */
public class AdsManagerHelper {
    private static final String TAG = "COM-AdsManagerHelper";
    private static final AdsManagerHelper instance = new AdsManagerHelper();

    public static AdsManagerHelper getInstance() {
        return instance;
    }

    public void initAds(Activity act) {
        LogUtils.d(TAG, "initAds");
    }

    public void startRquestAds(Activity act) {
        LogUtils.d(TAG, "startRquestAds");
    }

    public void onResume() {
        LogUtils.d(TAG, "onResume");
    }

    public void onPause() {
        LogUtils.d(TAG, "onPause");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult " + requestCode);
    }

    public void onConfigurationChanged(Activity act, Configuration configuration) {
        LogUtils.d(TAG, "onConfigurationChanged");
    }

    public void onTrimMemory(int level) {
        LogUtils.d(TAG, "onTrimMemory " + level);
    }

    public boolean isNoPlayInterstitial() {
        return true;
    }

    public void willShowInterstitial() {
        LogUtils.d(TAG, "willShowInterstitial");
    }

    public void exitInterstitial() {
        LogUtils.d(TAG, "exitInterstitial");
    }

    public void onDestory() {
        LogUtils.d(TAG, "onDestory");
    }

    public void onGameActDestroy() {
        LogUtils.d(TAG, "onGameActDestroy");
    }
}
