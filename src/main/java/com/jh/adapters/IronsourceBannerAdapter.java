/*
 * Loads and shows an ironSource demand-only banner. startRequestAd reads the app key and instance
 * id. If the SDK is not ready, it starts initialisation and returns false. Otherwise it destroys
 * the banner instance recorded by IronsourceInitManager, records its own instance id there, and
 * loads on the UI thread. The listener reports load results and impressions unless the request has
 * timed out, and startShowBannerAd adds the loaded layout to the slot. onFinishClearCache detaches
 * the layout and drops the listener.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import co.BannerAdConfig;
import co.AdPlatConfig;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.jh.utils.LogUtil;

import listener.BannerAdapterListener;

public class IronsourceBannerAdapter extends DAUBannerAdapter {

    public static final int ADPLAT_ID = 647;

    private static final String INSTANCE_ID = "instance_id";
    private String appKey;
    private String mInstanceID;

    /**
     * Created by load on the UI thread. It is null before loading and after onFinishClearCache,
     * and startShowBannerAd adds nothing while it is null.
     */
    ISDemandOnlyBannerLayout bannerView;

    public IronsourceBannerAdapter(ViewGroup viewGroup, Context context, BannerAdConfig bannerAdConfig, AdPlatConfig adPlatConfig, BannerAdapterListener bannerAdapterListener) {
        super(viewGroup, context, bannerAdConfig, adPlatConfig, bannerAdapterListener);
    }

    private void log(String msg) {
        String platTag = adPlatConfig.platId + "------Ironsource  Banner ";
        LogUtil.LogDByDebug(platTag + msg);
    }

    @Override
    public boolean startRequestAd() {
        // adIdVals must be "appKey,instanceId". Both must be non-empty.
        String[] arr = adPlatConfig.adIdVals.split(",");
        if (arr.length < 2) {
            return false;
        }

        appKey = arr[0];
        mInstanceID = arr[1];
        log("广告开始 pid : " + mInstanceID + ", appKey : " + appKey);
        // The request is also refused when ctx is missing or its activity is finishing. ctx is
        // cast to Activity throughout this class.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(mInstanceID) || ctx == null || ((Activity)ctx).isFinishing() ) {
             return false;
        }

        // While initialisation is pending, the SDK is started without a listener and this request
        // is not made.
        if (!IronsourceInitManager.getInstance().isInit()) {
            IronsourceInitManager.getInstance().initSDK(ctx,appKey,null);
            return false;
        }
        // Only one demand-only banner instance is tracked. The one recorded by the init manager is
        // destroyed before this instance id replaces it.
        String instanceID = IronsourceInitManager.getInstance().getBannerInstanceId();

        if (instanceID != null){
            IronSource.destroyISDemandOnlyBanner(instanceID);
       }

        IronsourceInitManager.getInstance().setBannerInstanceId(mInstanceID);
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });

         return true;
    }

    private void load() {
        // Uses the standard banner size. The listener is attached before loading so that load
        // callbacks reach it.
        bannerView = IronSource.createBannerForDemandOnly((Activity) ctx, ISBannerSize.BANNER);
        bannerView.setBannerDemandOnlyListener(bannerListener);
        if(bannerView != null){
            log("开始加载");
            IronSource.loadISDemandOnlyBanner((Activity) ctx, bannerView, mInstanceID);
        }
    }


    @Override
    public boolean canShowLoad() {
        return false;
    }

    @Override
    public void onPause() {
        IronSource.onPause((Activity) ctx);
    }

    @Override
    public void onResume() {
        IronSource.onResume((Activity) ctx);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The adapter's listener field is dropped, and the layout's own listener is cleared below.
        if (bannerListener!=null){
            bannerListener = null;
        }

        if (bannerView != null ){
            // The layout is removed from rootView only when rootView exists. The layout is then
            // emptied and unhooked either way.
            if (rootView != null )
                rootView.removeView(bannerView);
            bannerView.removeAllViews();
            bannerView.setBannerDemandOnlyListener(null);

            bannerView = null;
        }
    }

    @Override
    public void startShowBannerAd() {
        log("startShowBannerAd");
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    addAdView(bannerView);
                }
            }
        });
    }

    ISDemandOnlyBannerListener bannerListener =  new ISDemandOnlyBannerListener() {
        /**
         * Invoked when the ad fails to load.
         */
        @Override
        public void onBannerAdLoadFailed(String instanceId, IronSourceError error) {
            // A load result that arrives after a timeout, or while the activity is finishing, is
            // dropped without a report.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            String msg = "onBannerAdLoadFailed:" + instanceId + " error:" + error.getErrorMessage() + " ErrorCode：" + error.getErrorCode();
            log(msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onBannerAdLoaded(String instanceId) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            log("instanceId :" + mInstanceID);
            notifyRequestAdSuccess();
        }

        @Override
        public void onBannerAdShown(String instanceId) {
            log("onBannerAdShown :" + instanceId);
            // The impression is logged before the check but reported only when the request has not
            // timed out and the activity is still open.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }

            notifyShowAd();
        }

        @Override
        public void onBannerAdClicked(String instanceId) {
            log("onBannerAdClicked :" + instanceId);
            notifyClickAd();
        }

        @Override
        public void onBannerAdLeftApplication(String instanceId) {
            log("onBannerAdLeftApplication :" + instanceId);
        }
    };

}
