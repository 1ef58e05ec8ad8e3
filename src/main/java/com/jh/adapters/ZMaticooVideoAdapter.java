/*
 * Loads and shows a Maticoo rewarded video without bidding. startRequestAd parses the app and
 * placement ids from adIdVals, asks the shared init manager to initialise the SDK, and loads the
 * video once init succeeds. SDK callbacks on mRewardedVideoListener become the adapter's notify
 * calls. The close report is posted to the main thread after a short delay. Every SDK call is
 * keyed by mPid, which startRequestAd sets.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import co.AdPlatConfig;
import co.VideoAdConfig;

import com.jh.utils.LogUtil;
import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.RewardedVideoAd;
import com.maticoo.sdk.ad.video.RewardedVideoListener;

import listener.AdCoreListener2;

public class ZMaticooVideoAdapter extends DAUVideoAdapter {

    //广告id标识
    public final static int ADPLAT_ID = 258;
    //日志TAG
    private final static String TAG = "------ZMaticoo Video ";

    /**
     * Placement id from the second part of adIdVals; it is null until startRequestAd has parsed a
     * valid config.
     */
    private String mPid;

    private RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {


        @Override
        public void onRewardedVideoAdLoadSuccess(String reqId) {
            log("onRewardedVideoAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String reqId, Error error) {
            String errorInfo = "";
            if (error != null) {
                errorInfo = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onRewardedVideoAdLoadFailed " + errorInfo);
            notifyRequestAdFail(errorInfo);
        }

        @Override
        public void onRewardedVideoAdShowFailed(String reqId, Error error) {
            // For error code 5 with message "expired", errorInfo is "errcode: 5 errMsg: expired";
            // the failure is reported with code 0 and then as a close.
            String errorInfo = "";
            if (error != null) {
                errorInfo = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onRewardedVideoAdShowFailed " + errorInfo);
            notifyShowAdError(0, errorInfo);
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardedVideoAdShowed(String reqId) {

        }

        // A reward reports both the reward, with an empty string, and completion; the completed
        // and showed callbacks report nothing.
        @Override
        public void onRewardedVideoAdRewarded(String reqId) {
            log("onRewardedVideoAdRewarded ");
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }

        @Override
        public void onRewardedVideoAdCompleted(String reqId) {

        }

        @Override
        public void onRewardedVideoAdStarted(String reqId) {
            log("onRewardedVideoAdStarted ");
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoAdClosed(String reqId) {
            log("onRewardedVideoAdClosed ");
            // The close is reported on the main thread 150 ms after the SDK callback, not inside
            // it.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyCloseVideoAd();
                }
            }, 150);

        }

        @Override
        public void onRewardedVideoAdClicked(String reqId) {
            log("onRewardedVideoAdClicked ");
            notifyClickAd();
        }
    };

    public ZMaticooVideoAdapter(Context context, VideoAdConfig videoAdConfig, AdPlatConfig adPlatConfig, AdCoreListener2 adCoreListener2) {
        super(context, videoAdConfig, adPlatConfig, adCoreListener2);
    }

    @Override
    public boolean startRequestAd() {
        // ctx is cast to Activity, so the context must be an Activity.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            log("startRequestAd ");
            // adIdVals is "appId,placementId". With fewer than two parts, the request fails at
            // once.
            String[] config = adPlatConfig.adIdVals.split(",");
            if (config.length < 2) {
                log("参数配置错误 ");
                return false;
            }
            String appId = config[0];
            mPid = config[1];
            // true is returned as soon as init is requested. If init fails, onInitFail reports the
            // request as failed.
            ZMaticooInitManager.getInstance().initSDK(ctx, appId, new AppBaseInitManager.OnInitListener() {
                @Override
                public void onInitSucceed(Object result) {
                    loadVideo();
                }

                @Override
                public void onInitFail(Object result) {
                    notifyRequestAdFail("init fail");
                }
            });
            return true;
        }
        return false;
    }

    private void loadVideo() {
        log("loadVideo ");
        // The listener is registered before the load so its callbacks arrive; this load takes no
        // request id.
        RewardedVideoAd.setAdListener(mPid, mRewardedVideoListener);
        RewardedVideoAd.loadAd(mPid);
    }

    @Override
    public boolean isLoaded() {
        // Readiness is asked of the SDK for mPid.
        return RewardedVideoAd.isReady(mPid);
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        // The readiness check runs on the UI thread; if the video is not ready, nothing is shown
        // and nothing is reported.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isLoaded()) {
                        RewardedVideoAd.showAd(mPid);
                    }
                }
            });
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        RewardedVideoAd.destroy(mPid);
        mRewardedVideoListener = null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
