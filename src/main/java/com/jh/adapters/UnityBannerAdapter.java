/*
 * Loads and shows a 320x50 Unity banner for a placement read from adIdVals. If the Unity SDK is
 * not initialized yet, startRequestAd only starts init and returns false, so a later request is
 * needed to load. Otherwise it builds a BannerView, and the listener stores the loaded view in
 * loadAdView and reports success. startShowBannerAd adds that stored view on the UI thread, and
 * onFinishClearCache destroys the requested view and drops both references.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import co.BannerAdConfig;
import co.AdPlatConfig;

import com.jh.utils.LogUtil;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import listener.BannerAdapterListener;

/**
 * Unity banner fixed at size 320x50. adIdVals must hold "appid,placementId".
 */
public class UnityBannerAdapter extends DAUBannerAdapter {
    public static final int ADPLAT_ID = 642;
    private String placementId=null;
    /**
     * The view reported by onBannerLoaded; it is the only one that startShowBannerAd adds.
     */
    private BannerView loadAdView;
    /**
     * The view created by the latest request; it is the one destroyed on cache clear.
     */
    private BannerView mBannerView;


    public UnityBannerAdapter(ViewGroup viewGroup, Context context,
                              BannerAdConfig cloudConfig, AdPlatConfig platConfig,
                              BannerAdapterListener listener) {
        super(viewGroup, context, cloudConfig, platConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        String appId = "";
        // For example "appA,place1" gives appId "appA" and placementId "place1"; fewer than two
        // fields fail the request.
        String ids[] = adPlatConfig.adIdVals.split(",");
        if (ids.length >= 2) {

            appId = ids[0];
            placementId = ids[1];
        } else {
            return false;
        }
        // Init is started with no listener, so this request ends here and no load follows when
        // init completes.
        if (!UnityInitManager.getInstance().isInit()) {
            UnityInitManager.getInstance().initSDK(ctx, appId,null);
            return false;
        }

         log("广告开始请求 placementId:" + placementId);
        // The size is fixed at 320x50 whatever the config; ctx must be an Activity.
        mBannerView = new BannerView(((Activity) ctx), placementId, new UnityBannerSize(320, 50));
        mBannerView.setListener(mUnityBannerListener);
        mBannerView.load();
        return true;
    }





    @Override
    public void startShowBannerAd() {
        log(" startShowBannerAd");
        if (ctx != null
                && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Nothing is added if no load has succeeded since the last cache clear.
                    if (loadAdView != null) {
                        addAdView(loadAdView);
                    }
                }
            });
        }

    }

    @Override
    public void onFinishClearCache() {
        if (mUnityBannerListener != null) {
            mUnityBannerListener = null;
        }
        if (mBannerView != null) {
            mBannerView.setListener(null);
            mBannerView.destroy();
            mBannerView = null;
        }
        if (loadAdView != null) {
            loadAdView = null;
        }

    }

    private BannerView.IListener mUnityBannerListener = new BannerView.Listener() {

        @Override
        public void onBannerLoaded(BannerView bannerView) {

            // A load that completes after the timeout is neither stored nor reported.
            if (!isTimeOut) {
                if (ctx != null
                        && !((Activity) ctx).isFinishing()
                        && bannerView != null) {
                    log("onUnityBannerLoaded 请求成功:");
                    loadAdView = bannerView;
                    notifyRequestAdSuccess();

                }
            }

        }

        @Override
        public void onBannerClick(BannerView bannerView) {
            log("onUnityBannerClick :");
            notifyClickAd();
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
            if (!isTimeOut) {
                if (ctx != null
                        && !((Activity) ctx).isFinishing()) {
                    log("onUnityBannerUnloaded :");
                    // Only the SDK's error message is forwarded; the request is not retried.
                    notifyRequestAdFail(bannerErrorInfo.errorMessage);
                }
            }


        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
            log("onBannerLeftApplication :");
            // Leaving the application is reported as a click too, through the same call as
            // onBannerClick.
            notifyClickAd();
        }

        @Override
        public void onBannerShown(BannerView bannerView) {
            log("onBannerShown :");
            notifyShowAd();
        }

    };


    private void log(String msg) {
        String str = adPlatConfig.platId + "------Unity Banner ";
        LogUtil.LogDByDebug(str + msg);
    }
}
