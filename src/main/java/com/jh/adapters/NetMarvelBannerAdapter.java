/*
 * Loads and shows NetMarvel banners for both the plain platform id and the C2S bidding id.
 * startRequestAd refuses the request on old Android versions or bad config. When the SDK is not
 * yet initialized, it starts init without a callback and returns false, so only a later request,
 * made after init completes, reaches loadBanner. loadBanner creates the view and attaches the
 * shared listener. The listener reports load success (with a price in bidding mode) or failure.
 * startShowBannerAd then adds the view on the UI thread, and onFinishClearCache removes and
 * destroys it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import co.BannerAdConfig;
import co.AdPlatConfig;

import com.jh.utils.LogUtil;
import com.net.api.NetAdError;
import com.net.api.NetBannerAdListener;
import com.net.api.NetBannerView;

import listener.BannerAdapterListener;

public class NetMarvelBannerAdapter extends DAUBannerAdapter {
    public final static int ADPLAT_ID = 207;
    /**
     * Bidding id. Which id is in use decides isBidding, which in turn picks the price reporting
     * path and the log tag.
     */
    public final static int ADPLAT_C2S_ID = 228;
    private static final String TAG = "------NetMarvel Banner ";

    private NetBannerView mNetBannerView;

    public NetMarvelBannerAdapter(ViewGroup viewGroup, Context context, BannerAdConfig bannerAdConfig, AdPlatConfig adPlatConfig, BannerAdapterListener bannerAdapterListener) {
        super(viewGroup, context, bannerAdConfig, adPlatConfig, bannerAdapterListener);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        mNetBannerAdListener = null;
        // The view is removed and destroyed only when rootView is also set. Otherwise the banner
        // reference is kept.
        if (mNetBannerView != null && rootView != null) {
            rootView.removeView(mNetBannerView);
            mNetBannerView.destroy();
            mNetBannerView = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        // canUseNetMarvel needs Android 8.0 (API 26) or later. Below that, the request fails
        // before the config is parsed.
        if (ctx == null || ((Activity) ctx).isFinishing() || !NetMarvelInitManager.getInstance().canUseNetMarvel()) {
            return false;
        }

        log("startRequestAd ");
        String[] sourceIdPlacementId = adPlatConfig.adIdVals.split(",");
        // adIdVals must have at least three comma-separated entries, for example "app,x,place".
        // Entry 1 is not read.
        if (sourceIdPlacementId.length < NetMarvelApp.CONFIG_LENGTH) {
            log("参数配置错误 ");
            return false;
        }
        String sourceId = sourceIdPlacementId[NetMarvelApp.CONFIG_APP_ID];
        String placementId = sourceIdPlacementId[NetMarvelApp.CONFIG_PLACEMENT_ID];

        if (TextUtils.isEmpty(sourceId) || TextUtils.isEmpty(placementId)) {
            return false;
        }

        // This request fails while init is pending. The init started here has no listener, so
        // nothing reloads when it finishes.
        if (!NetMarvelInitManager.getInstance().isInit()) {
            NetMarvelInitManager.getInstance().initSDK(ctx, sourceId, null);
            return false;
        }

        loadBanner(placementId);
        return true;
    }

    private void loadBanner(String placementId) {
        mNetBannerView = new NetBannerView(ctx);
        mNetBannerView.setPlacementId(placementId);

        mNetBannerView.setBannerAdListener(mNetBannerAdListener);
        mNetBannerView.loadAd();
    }

    private NetBannerAdListener mNetBannerAdListener = new NetBannerAdListener() {
        @Override
        public void onAdLoaded(String s) {
            // Once the request has timed out, late load results are dropped and not reported.
            if (isTimeOut){
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // The load callback alone is not enough. The view must also report isReady, or the
            // request is failed with "ad not ready".
            if (mNetBannerView != null && mNetBannerView.isReady()) {
                log("onAdLoaded");
                if (isBidding()) {
                    // Dividing by 1000.0 keeps the fraction, so an eCPM of 1500 is reported as
                    // 1.5.
                    double price = mNetBannerView.getEcpm() / 1000.0;
                    log("ecpm： " + price);
                    notifyRequestAdSuccess(price);
                } else {
                    notifyRequestAdSuccess();
                }
            } else {
                notifyRequestAdFail("ad not ready");
            }

        }

        @Override
        public void adImpression() {
            log("adImpression");
            notifyShowAd();
        }

        @Override
        public void adClicked() {
            log("adClicked ");
            notifyClickAd();
        }

        @Override
        public void onError(NetAdError adError) {
            if (isTimeOut){
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onError code: " + adError.getErrorCode() + " msg: " + adError.getErrorMsg());
            notifyRequestAdFail(adError.getErrorMsg());
        }
    };

    @Override
    public void startShowBannerAd() {
        log(" startShowBannerAd ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mNetBannerView != null) {
                        // Nothing is added if the view was never created or was already cleared.
                        addAdView(mNetBannerView);
                    }
                }
            });
        }
    }


    private void log(String msg) {
        // Bidding requests log under a C2S tag, and the others under TAG, both prefixed with
        // platId.
        if (isBidding()) {
            LogUtil.LogDByDebug(adPlatConfig.platId + "------NetMarvel C2S Banner " + msg);
        } else {
            LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
        }

    }

}
