/*
 * Adapts an ironSource demand-only rewarded video instance to the DAUVideoAdapter lifecycle.
 * startRequestAd reads an app key and instance id from the comma-separated config and asks
 * IronsourceInitManager to initialize. When that succeeds, it loads the instance with the shared
 * listener field, which turns ironSource callbacks into the base class notify calls. isLoaded and
 * startShowAd both look up availability by the stored mInstanceID, so they rely on startRequestAd
 * having set it. Pause and resume are forwarded to IronSource, and the context is cast to Activity
 * for them.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import co.AdPlatConfig;
import co.VideoAdConfig;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.jh.utils.LogUtil;

import listener.AdCoreListener2;

/**
 * 视频广告加载
 */
public class IronsourceVideoAdapter extends DAUVideoAdapter {

    /**
     * Second config entry, assigned by startRequestAd; it stays unset until a request has parsed
     * the config.
     */
    private String mInstanceID;
    public static final int ADPLAT_ID = 647;

    public IronsourceVideoAdapter(Context context, VideoAdConfig videoAdConfig, AdPlatConfig adPlatConfig, AdCoreListener2 adCoreListener2) {
        super(context, videoAdConfig, adPlatConfig, adCoreListener2);
    }

    /**
     * A single listener object serves every request and is handed to loadRewardedVideo once the
     * SDK init callback succeeds.
     */
    IronsourceInitManager.IronsourceVideoListener listener = new IronsourceInitManager.IronsourceVideoListener() {
        @Override
        public void onRewardedVideoAdClicked(String instanceID) {
            log("onRewardedVideoAdClicked:" + instanceID);
            notifyClickAd();
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceID) {
            log("onRewardedVideoAdClosed:" + instanceID);
            notifyCloseVideoAd();
        }

        @Override
        public void onAdFailedToShow(int code, String message) {

        }

        @Override
        public void onAdFailedToLoad(int code, String message) {

        }

        @Override
        public void onRewardedVideoAdLoadFailed(String instanceID, IronSourceError ironSourceError) {
            log("onRewardedVideoAdLoadFailed:"  + instanceID + " error:" + ironSourceError.getErrorMessage());
            notifyRequestAdFail(ironSourceError.getErrorMessage());
        }

        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceID) {
            log("onRewardedVideoAdLoadSuccess:" + instanceID);
            notifyRequestAdSuccess();
        }

        @Override
        public void onRewardedVideoAdOpened(String instanceID) {
            log("onRewardedVideoAdOpened:" + instanceID);
            notifyVideoStarted();
        }

        // A reward counts as both completion and reward, in that order, with an empty reward
        // string.
        @Override
        public void onRewardedVideoAdRewarded(String instanceID) {
            log("onRewardedVideoAdRewarded:" + instanceID);
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        // A show failure reaches the base class only as a close, so callers see the ad end rather
        // than an error.
        @Override
        public void onRewardedVideoAdShowFailed(String instanceID, IronSourceError ironSourceError) {
            log("onRewardedVideoAdShowFailed：:" + instanceID + " error:" + ironSourceError.getErrorMessage());
            notifyCloseVideoAd();
        }
    };

    @Override
    public void onPause() {
        IronSource.onPause((Activity) ctx);
    }

    @Override
    public void onResume() {
        IronSource.onResume((Activity) ctx);
    }

    @Override
    public boolean isLoaded() {
        return IronSource.isISDemandOnlyRewardedVideoAvailable(mInstanceID);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }

    @Override
    public boolean startRequestAd() {
        // For "key,inst" this gives appkey "key" and instance "inst". String.split drops trailing
        // empty entries, so "key," yields one element and the request is refused.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }
        String appkey = adIds[0];
        mInstanceID = adIds[1];
        log("广告开始 pid : " + mInstanceID);
        // A leading empty entry such as ",inst" passes the length check but is rejected here.
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(mInstanceID) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // In mediation mode this demand-only adapter declines the request and leaves loading to
        // that mode.
        if (IronsourceInitManager.getInstance().isMediationMode()) {
            return false;
        }
        IronsourceInitManager.getInstance().initSDK(ctx, appkey, new AppBaseInitManager.OnInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                IronsourceInitManager.getInstance().loadRewardedVideo(mInstanceID, listener);
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("init fail");
            }
        });
        // True only means the request started; success or failure arrives later through the
        // listener or onInitFail.
        return true;
    }


    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Availability is checked again on the UI thread. If the instance is not ready,
                // nothing is shown and no callback fires.
                if (IronSource.isISDemandOnlyRewardedVideoAvailable(mInstanceID)) {
                    try {
                        IronSource.showISDemandOnlyRewardedVideo(mInstanceID);
                    } catch (Exception e) {
                        log("show error:" + e.toString());
                    }
                }
            }
        });
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Ironsource Video " + msg);
    }


}
