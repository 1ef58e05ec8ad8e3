/*
 * Loads and shows a Five full-screen interstitial through DAUInterstitialAdapter. startRequestAd
 * parses an app key and placement id, clears the loaded flag and calls LineInitManager.initSDK.
 * Its success callback runs loadInter, which creates the FiveAdInterstitial and, on load, sets
 * mSuccessLoaded and attaches the event listener. isLoaded needs both the object and the flag, and
 * startShowAd shows only then. Clearing the cache resets both and detaches the listener.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import co.AdPlatConfig;
import co.InterstitialAdConfig;

import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdInterstitial;
import com.five_corp.ad.FiveAdInterstitialEventListener;
import com.five_corp.ad.FiveAdLoadListener;
import com.jh.utils.LogUtil;

import listener.InterstitialListener;

/**
 * 插屏广告
 */
public class LineInterstitialAdapter extends DAUInterstitialAdapter {

    private String mPid;//the placement id
    private static final String TAG = "------Line Interstitial ";
    public static final int ADPLAT_ID = 141;
    FiveAdInterstitial mFiveAdInterstitial;
    /**
     * Set only by a live successful load callback; reset by a new request, a load error and cache
     * clearing.
     */
    private boolean mSuccessLoaded;

    public LineInterstitialAdapter(Context context, InterstitialAdConfig interstitialAdConfig, AdPlatConfig adPlatConfig, InterstitialListener interstitialListener) {
        super(context, interstitialAdConfig, adPlatConfig, interstitialListener);

    }

    @Override
    public boolean isLoaded() {
        return mFiveAdInterstitial !=null && mSuccessLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        mSuccessLoaded = false;
        if (mFiveAdInterstitial != null) {
            mFiveAdInterstitial.setEventListener(null);
        }
        mFiveAdInterstitial = null;
    }

    @Override
    public void requestTimeOut() {

        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log(" 广告开始");
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            log("参数配置错误");
            return false;
        }

        String appKey = adIds[0];
        mPid = adIds[1];

        log("appid : " + appKey);
        log(" pid : " + mPid);

        if (TextUtils.isEmpty(appKey)||  TextUtils.isEmpty(mPid)){
            log("参数配置错误");
            return false;
        }

        // Reset before init so isLoaded is false while a new load is pending, even if an older
        // interstitial object remains.
        mSuccessLoaded = false;

        LineInitManager.getInstance().initSDK(ctx, appKey, new AppBaseInitManager.OnInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                // Loading waits for SDK init; unlike the banner adapter, initSDK is called on
                // every request with a listener.
                loadInter();
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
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
                // isLoaded guarantees mFiveAdInterstitial is non-null here. A call with no loaded
                // ad shows nothing.
                if (isLoaded()) {
                    mFiveAdInterstitial.showAd();
                }
            }
        });
    }

    private void loadInter() {

        log("loadInter");

        // The cast requires the adapter context to be an Activity. The new object replaces any
        // earlier interstitial.
        mFiveAdInterstitial = new FiveAdInterstitial((Activity) ctx,mPid);
        mFiveAdInterstitial.setLoadListener(new FiveAdLoadListener() {
            @Override
            public void onFiveAdLoad(@NonNull FiveAdInterface fiveAdInterface) {
                // After a timeout or once the activity is finishing, load results are ignored, so
                // mSuccessLoaded stays false.
                if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()){
                    mSuccessLoaded= true;
                    log("onFiveAdLoad");
                    mFiveAdInterstitial.setEventListener(fiveAdInterstitialEventListener);
                    notifyRequestAdSuccess();
                }
            }

            @Override
            public void onFiveAdLoadError(@NonNull FiveAdInterface fiveAdInterface, @NonNull FiveAdErrorCode errorCode) {
                if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()){
                    mSuccessLoaded= false;
                    log("onFiveAdLoadError: "+errorCode);
                    notifyRequestAdFail(errorCode.toString());
                }
            }
        });
        mFiveAdInterstitial.loadAdAsync();
    }

    private FiveAdInterstitialEventListener fiveAdInterstitialEventListener = new FiveAdInterstitialEventListener() {
        @Override
        public void onClick(@NonNull FiveAdInterstitial fiveAdInterstitial) {
            FiveAdInterstitialEventListener.super.onClick(fiveAdInterstitial);
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onFullScreenClose(@NonNull FiveAdInterstitial fiveAdInterstitial) {
            FiveAdInterstitialEventListener.super.onFullScreenClose(fiveAdInterstitial);
            log("onClose");
            notifyCloseAd();

        }

        @Override
        public void onImpression(@NonNull FiveAdInterstitial fiveAdInterstitial) {
            FiveAdInterstitialEventListener.super.onImpression(fiveAdInterstitial);
            log("onImpression");
            notifyShowAd();
        }

        // A view error is reported with the SDK error value and then as a close, ending the show
        // for the base class.
        @Override
        public void onViewError(@NonNull FiveAdInterstitial fiveAdInterstitial, @NonNull FiveAdErrorCode fiveAdErrorCode) {
            log("onViewError: "+fiveAdErrorCode);
            notifyShowAdError(fiveAdErrorCode.value,"展示错误");
            notifyCloseAd();
        }
    };

    private void log(String msg){
        LogUtil.LogDByDebug(adPlatConfig.platId+ TAG + msg);
    }

}
