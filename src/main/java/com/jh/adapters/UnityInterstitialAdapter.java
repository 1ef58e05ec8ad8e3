/*
 * Loads and shows a Unity Ads interstitial for a placement read from adIdVals. startRequestAd
 * waits for UnityInitManager to finish init and then loads the placement. The load listener sets
 * adLoaded and reports success once. startShowAd shows the ad on the UI thread and clears
 * adLoaded, and the show listener maps start, click, completion and failure to show, click and
 * close notifications. getShowOutTime returns a fixed 60 seconds unless a stored preference flag
 * is set.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import co.InterstitialAdConfig;
import co.AdPlatConfig;

import com.common.common.utils.SharedPreferencesUtil;
import com.jh.utils.LogUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import listener.InterstitialListener;

/**
 * Unity Ads interstitial. adIdVals must hold "appid,placementId", and every load waits for SDK
 * init.
 */
public class UnityInterstitialAdapter extends DAUInterstitialAdapter {
    public static final int ADPLAT_ID = 642;
    /**
     * Prevents a second success report for the same load. It is cleared before each load and on
     * show, timeout and cache clear.
     */
    private boolean adLoaded = false;
    private String placementId=null;


    public UnityInterstitialAdapter(Context context,
                                    InterstitialAdConfig cloudConfig,
                                    AdPlatConfig platConfig,
                                    InterstitialListener listener) {
        super(context, cloudConfig, platConfig, listener);
    }



    @Override
    public boolean startRequestAd() {
        String appId = "";
        String ids[] = adPlatConfig.adIdVals.split(",");
        // For example "appA,place1" gives appId "appA" and placementId "place1"; anything shorter
        // fails the request.
        if (ids.length >= 2) {

            appId = ids[0];
            placementId = ids[1];

        } else {
            return false;
        }


        // The load happens only in the init-success callback; on init failure no load starts.
        UnityInitManager.getInstance().initSDK(ctx, appId, new  AppBaseInitManager.OnInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                log("广告开始请求 placementId:" + placementId);
                // Reset before loading so the next onUnityAdsAdLoaded is reported.
                adLoaded = false;
                UnityAds.load(placementId, mUnityLoadListener);

            }

            @Override
            public void onInitFail(Object o) {
            }
        });
        // True means init and load were started, not that an ad is ready.
        return true;
    }


    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx != null
                && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    log("startShowAd:" + placementId);
                    UnityAds.show((Activity) ctx, placementId, mUnityShowListener);

                }
            });
            // Cleared as soon as the show is scheduled, before the runnable runs, so isLoaded is
            // false right after this call.
            adLoaded = false;
        }

    }





    @Override
    public boolean isLoaded() {
        log("isLoaded " + adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // While the Activity is finishing, adLoaded is left unchanged.
        if (ctx != null
                && !((Activity) ctx).isFinishing()) {
            adLoaded = false;
        }

    }



    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        adLoaded = false;
        finish();
    }

    @Override
    public int getShowOutTime() {
        int timer = 0;
        // If the flag is absent or false the timeout is 60 * 1000 = 60000 ms; if it is true, the
        // superclass value is used.
        boolean isShowTimeFlag = SharedPreferencesUtil.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false);
        if (!isShowTimeFlag) {
            log("getShowOutTime unity set 60 s");
            timer = 60 * 1000;
        } else {
            timer = super.getShowOutTime();
        }
        return timer;
    }


    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            log("onUnityAdsAdLoaded s " + placementId);
            // Repeated load callbacks report success only once while adLoaded stays true.
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId,
                                           UnityAds.UnityAdsLoadError error, String message) {
            log("onUnityAdsFailedToLoad 广告 error :" + error.name());
            // The error name is only logged; only the message text is forwarded.
            notifyRequestAdFail(message);
        }

    };
    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {

        @Override
        public void onUnityAdsShowStart(String s) {
            log("onUnityAdsShowStart  ");
            notifyShowAd();
        }

        @Override
        public void onUnityAdsShowClick(String s) {
            log("onUnityAdsShowClick  ");
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete  ");
            // The completion state is ignored: every completion is reported as a close.
            notifyCloseAd();
        }

        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError error, String message) {
            log("onUnityAdsShowFailure error: " + message);
            // A show failure is also reported as a close, not as a request failure.
            notifyCloseAd();
        }
    };

    private void log(String msg) {
        String str = adPlatConfig.platId + "------Unity Interstitial ";
        LogUtil.LogDByDebug(str + msg);
    }
}
