/*
 * Adapts a NetMarvel rewarded video to the DAU video adapter, with a waterfall mode and a
 * client-side bidding mode chosen by isBidding(). startRequestAd checks the activity and the id
 * config, then asks the shared init manager to set up the SDK. Only when init succeeds does it
 * build and load a NetRewardVideoAd. The SDK reports back through the single listener field, which
 * turns load, play, click, reward and close events into notify calls on the base class.
 * startShowAd plays the ad on the UI thread once it is ready, and onFinishClearCache drops the
 * listener and destroys the ad.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import co.AdPlatConfig;
import co.VideoAdConfig;

import com.jh.utils.LogUtil;
import com.net.api.NetAdError;
import com.net.api.NetRewardVideoAd;
import com.net.api.NetRewardVideoAdListener;

import listener.AdCoreListener2;

public class NetMarvelVideoAdapter extends DAUVideoAdapter {

    //平台id
    public final static int ADPLAT_ID = 207;
    /**
     * Alternate platform id used for the client-side bidding variant.
     */
    public static final int ADPLAT_C2S_ID = 228;//c2s
    private NetRewardVideoAd mNetRewardVideoAd;

    private static final String TAG = "------NetMarvel Video ";
    public NetMarvelVideoAdapter(Context ctx, VideoAdConfig adzConfig, AdPlatConfig platConfig, AdCoreListener2 listener) {
        super(ctx, adzConfig, platConfig, listener);
    }

    /**
     * Uses a C2S prefix in bidding mode so log lines from the two modes can be told apart.
     */
    private void log(String msg) {
        if (isBidding()) {
            LogUtil.LogDByDebug(adPlatConfig.platId + "------NetMarvel C2S Video " + msg);
        } else {
            LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Clears the listener field and releases the SDK ad, so isLoaded returns false afterwards.
        mNetRewardVideoAdListener = null;
        if (mNetRewardVideoAd != null) {
            mNetRewardVideoAd.destroy();
            mNetRewardVideoAd = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        // ctx is cast to Activity here and in every callback, so the adapter needs an Activity
        // context.
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }

        if (!NetMarvelInitManager.getInstance().canUseNetMarvel()) {
            return false;
        }

        log("startRequestAd ");
        // adIdVals is comma-separated with at least three fields: index 0 is the app id, index 2 the
        // placement id, index 1 unused here. "a,b,c" gives appId "a" and pid "c".
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < NetMarvelApp.CONFIG_LENGTH) {
            log("参数配置错误 ");
            return false;
        }

        String appId = ids[NetMarvelApp.CONFIG_APP_ID];
        String pid = ids[NetMarvelApp.CONFIG_PLACEMENT_ID];

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // Returning true only means the request has started; the result arrives later through the
        // init callback or the ad listener.
        NetMarvelInitManager.getInstance().initSDK(ctx,appId, new AppBaseInitManager.OnInitListener() {

            @Override
            public void onInitSucceed(Object o) {
                // pid comes from the config split above, and the ad object is created only after
                // the SDK has initialised.
                loadVideo(pid);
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
        log("startShowAd");
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // isLoaded covers both a null ad and an unready one, so showAd is reached only
                // with a loaded ad.
                if(!isLoaded()){
                    return;
                } else {
                    mNetRewardVideoAd.showAd((Activity) ctx);
                }
            }
        });
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isLoaded() {
        return mNetRewardVideoAd != null && mNetRewardVideoAd.isReady();
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Load callbacks that arrive after the timeout are dropped by the isTimeOut check in the
        // listener.
        finish();
    }

    private void loadVideo(String pid){
        log("loadVideo");
        // Each load creates a new ad object, which replaces any earlier one in the field.
        mNetRewardVideoAd = new NetRewardVideoAd(ctx,pid);
        mNetRewardVideoAd.setMNRewardVideoAdListener(mNetRewardVideoAdListener);
        mNetRewardVideoAd.load();
    }

    private NetRewardVideoAdListener mNetRewardVideoAdListener = new NetRewardVideoAdListener() {

        @Override
        public void onRewardedVideoAdLoaded() {
            // Ignored after a timeout or once the activity is finishing, so no late result reaches
            // the core.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            log("onRewardedVideoAdLoaded");
            if (isBidding()) {
                if (mNetRewardVideoAd != null) {
                    // The SDK's eCPM is divided by 1000 before it is reported; for example, 2500
                    // becomes 2.5.
                    double ecpm= mNetRewardVideoAd.getEcpm() / 1000.0d;
                    log("ecpm： " + ecpm);
                    notifyRequestAdSuccess(ecpm);
                } else {
                    notifyRequestAdFail("bidding price null");
                }
            } else {
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onRewardedVideoAdFailed(NetAdError netAdError) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            log("onError code: " + netAdError.getErrorCode() + " msg: " + netAdError.getErrorMsg());
            notifyRequestAdFail(netAdError.getErrorMsg());
        }

        @Override
        public void onRewardedVideoAdPlayStart() {
            log("onRewardedVideoAdPlayStart");
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoAdPlayEnd() {

        }

        @Override
        public void onRewardedVideoAdPlayFailed(NetAdError netAdError) {
            log("onError code: " + netAdError.getErrorCode() + " msg: " + netAdError.getErrorMsg());
            // A play failure reports the show error and then a close, so the caller sees the ad
            // session end.
            notifyShowAdError(netAdError.getErrorCode(), netAdError.getErrorMsg());
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardedVideoAdClosed() {
            log("onRewardedVideoAdClosed");
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardedVideoAdPlayClicked() {
            log("onRewardedVideoAdPlayClicked");
            notifyClickAd();
        }

        @Override
        public void onReward() {
            log("onReward");
            // The reward is sent with an empty string and then followed by completion, because
            // onRewardedVideoAdPlayEnd does nothing.
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }
    };
}
