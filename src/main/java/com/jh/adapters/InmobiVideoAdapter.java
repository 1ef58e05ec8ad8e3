/*
 * Shows a rewarded interstitial video from the InMobi SDK. startRequestAd parses the app id and
 * placement id and initialises the SDK. Once initialisation succeeds, it creates and loads an
 * InMobiInterstitial on the UI thread with the shared adListener. Load results are reported unless
 * the request has timed out or the activity is finishing. startShowAd shows the ad only when it is
 * ready and not already on screen. isShow follows the display, dismiss and leave-application
 * callbacks, and unlocking the reward reports both completion and reward.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import co.AdPlatConfig;
import co.VideoAdConfig;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.jh.utils.LogUtil;

import listener.AdCoreListener2;

import java.util.Map;

public class InmobiVideoAdapter extends DAUVideoAdapter {

    public static final int ADPLAT_ID = 106;

    /**
     * Null until initialisation succeeds and again after onFinishClearCache. isLoaded treats null
     * as not loaded.
     */
    private InMobiInterstitial mVideoAd = null;
    /**
     * True from display until dismissal or until the user leaves the app. While it is true,
     * startShowAd does nothing.
     */
    private boolean isShow = false;
    private Long mPid;

    public InmobiVideoAdapter(Context ctx, VideoAdConfig adzConfig, AdPlatConfig adPlatConfig, AdCoreListener2 listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    private void log(String msg) {
        String platTag = adPlatConfig.platId + "------Inmobi Video ";
        LogUtil.LogDByDebug(platTag + msg);
    }

    @Override
    public boolean isLoaded() {
        return mVideoAd != null && mVideoAd.isReady();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Clears both the listener and the interstitial reference, so isLoaded returns false
     * afterwards.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (adListener!= null){
            adListener = null;
        }

        if (mVideoAd != null){
            mVideoAd = null;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        isShow = false;
        log("广告开始");
        String[] arr = adPlatConfig.adIdVals.split(",");
        if (arr.length < 2) {
            return false;
        }
        String appId = arr[0];
        String pid = arr[1];
        // Long.parseLong throws NumberFormatException if the placement id is not numeric, and
        // nothing here catches it.
        mPid = Long.parseLong(pid);
        log("pid : " + mPid);

        // The load starts only after init succeeds, yet true is returned right away. If init
        // fails, the request is reported as failed.
        InmobiInitManager.getInstance().initSDK(ctx,appId,new AppBaseInitManager.OnInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                log("start request");
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Created on the UI thread after each successful initialisation, replacing
                        // any earlier interstitial held in the field.
                        mVideoAd = new InMobiInterstitial(ctx, mPid, adListener);
                        mVideoAd.load();
                    }
                });
            }
            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("init fail");
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        if(isShow){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Readiness is checked on the UI thread just before show. An ad that has not
                // finished loading is skipped without any report.
                if (isLoaded()) {
                    mVideoAd.show();
                }
            }
        });
    }

    private InterstitialAdEventListener adListener = new InterstitialAdEventListener(){


        @Override
        public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            log("onAdLoadSucceeded");

            // The creative id from the load metadata is stored through setCreativeId before
            // success is reported.
            String creativeId = adMetaInfo.getCreativeID();

            log("creativeId:" + creativeId);
            setCreativeId(creativeId);

            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            log("onAdLoadFailed");
            //请求失败时回调。
            notifyRequestAdFail(inMobiAdRequestStatus.getMessage());
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            log("onRewardsUnlocked");
            // Completion is reported before the reward, and the reward carries an empty string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            //用户点击了广告，离开了当前应用时回调。
            isShow = false;
            log("onUserLeftApplication");
        }

        @Override
        public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            isShow = true;
            log("onAdDisplayed");
            notifyVideoStarted();
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            //广告即将展示。
            log("onAdWillDisplay");
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            isShow = false;
            log("onAdDismissed");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            //广告呈现失败回调。
            log("onAdDisplayFailed");
            // A display failure is reported through the same path as a failed request.
            notifyRequestAdFail("onAdDisplayFailed");
        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            log("onAdClickeds");
            notifyClickAd();
        }
    };
}
