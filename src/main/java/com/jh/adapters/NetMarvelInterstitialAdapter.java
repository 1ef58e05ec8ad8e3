/*
 * Loads and shows NetMarvel interstitials for both the plain platform id and the C2S bidding id.
 * Unlike the banner adapter, startRequestAd passes a listener to initSDK, so the load runs as soon
 * as init succeeds, and an init failure is reported as a request failure. The shared listener
 * reports load results and, in bidding mode, a price, along with show, click and close. isLoaded
 * defers to the SDK's isReady. startShowAd shows on the UI thread using ctx as the host Activity.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import co.InterstitialAdConfig;
import co.AdPlatConfig;

import com.jh.utils.LogUtil;
import com.net.api.NetAdError;
import com.net.api.NetInterstitialAd;
import com.net.api.NetInterstitialAdListener;

import listener.InterstitialListener;

public class NetMarvelInterstitialAdapter extends DAUInterstitialAdapter {
    public final static int ADPLAT_ID = 207;
    public final static int ADPLAT_C2S_ID = 228;
    private static final String TAG = "------NetMarvel Interstitial ";

    private NetInterstitialAd mNetInterstitialAd;

    public NetMarvelInterstitialAdapter(Context context, InterstitialAdConfig interstitialAdConfig, AdPlatConfig adPlatConfig, InterstitialListener interstitialListener) {
        super(context, interstitialAdConfig, adPlatConfig, interstitialListener);
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the SDK object itself rather than a local flag.
        return mNetInterstitialAd != null && mNetInterstitialAd.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The listener field is nulled before the ad is destroyed.
        mNetInterstitialAdListener = null;
        if (mNetInterstitialAd != null) {
            mNetInterstitialAd.destroy();
            mNetInterstitialAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // Requires a live Activity context and Android 8.0 or later. Otherwise the request is
        // refused at once.
        if (ctx == null || ((Activity) ctx).isFinishing() || !NetMarvelInitManager.getInstance().canUseNetMarvel()) {
            return false;
        }
        log("startRequestAd ");
        String[] sourceIdPlacementId = adPlatConfig.adIdVals.split(",");
        // The same layout as the banner applies: at least three comma-separated entries, with
        // entry 0 as the source id and entry 2 as the placement.
        if (sourceIdPlacementId.length < NetMarvelApp.CONFIG_LENGTH) {
            log("参数配置错误 ");
            return false;
        }

        String sourceId = sourceIdPlacementId[NetMarvelApp.CONFIG_APP_ID];
        String pid = sourceIdPlacementId[NetMarvelApp.CONFIG_PLACEMENT_ID];

        if (TextUtils.isEmpty(sourceId) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // This one call covers both cases: a fresh init followed by the load, or an SDK that is
        // already initialized.
        NetMarvelInitManager.getInstance().initSDK(ctx, sourceId, new AppBaseInitManager.OnInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                loadInter(pid);
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("init fail");
            }
        });

        // True means the request has started. Success or failure arrives through the init listener
        // or the ad listener.
        return true;
    }

    private void loadInter(String placementId) {
        // A new ad object is created for each load, and the old field value is overwritten without
        // being destroyed here.
        mNetInterstitialAd = new NetInterstitialAd(ctx, placementId);
        mNetInterstitialAd.setNMInterstitialAdListener(mNetInterstitialAdListener);
        mNetInterstitialAd.load();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isLoaded()) {
                        // ctx is passed as the Activity that hosts the interstitial.
                        mNetInterstitialAd.showAd((Activity) ctx);
                    }
                }
            });
        }
    }

    private NetInterstitialAdListener mNetInterstitialAdListener = new NetInterstitialAdListener() {
        @Override
        public void onInterstitialAdLoaded() {
            // Results that arrive after the timeout are ignored, as are results that arrive after
            // the Activity starts finishing.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onInterstitialAdLoaded ");
            if (isBidding()) {
                if (mNetInterstitialAd != null) {
                    // eCPM is divided by 1000.0, so 2500 is reported as 2.5.
                    double price = mNetInterstitialAd.getEcpm() / 1000.0;
                    log("ecpm： " + price);
                    notifyRequestAdSuccess(price);
                } else {
                    // If the ad has been cleared in bidding mode there is no price to read, so the
                    // load counts as failed.
                    notifyRequestAdFail("bidding price null");
                }
            } else {
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onInterstitialAdLoadFail(NetAdError adError) {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onError code: " + adError.getErrorCode() + " msg: " + adError.getErrorMsg());
            notifyRequestAdFail(adError.getErrorMsg());
        }

        @Override
        public void onInterstitialAdVideoStart() {

        }

        @Override
        public void onInterstitialAdVideoEnd() {

        }

        @Override
        public void onInterstitialAdVideoError(NetAdError netAdError) {

        }

        @Override
        public void onInterstitialAdShow() {
            log("onInterstitialAdShow");
            notifyShowAd();
        }

        @Override
        public void onInterstitialAdClicked() {
            log("onInterstitialAdClicked");
            notifyClickAd();
        }

        @Override
        public void onInterstitialAdClose() {
            log("onInterstitialAdClose");
            notifyCloseAd();
        }
    };

    private void log(String msg) {
        // The log tag marks bidding requests as C2S and is prefixed with platId.
        if (isBidding()) {
            LogUtil.LogDByDebug(adPlatConfig.platId + "------NetMarvel C2S Interstitial " + msg);
        } else {
            LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
        }

    }
}
