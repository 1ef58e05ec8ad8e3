/*
 * Fetches one native ad from the Maticoo SDK and draws it as a banner inside a NativeBannerView
 * for the DAU banner framework. startRequestAd reads the app key and placement id, then either
 * starts SDK init or builds an AdLoader whose results go to mNativeAdListener. On load success,
 * renderBannerView builds the banner; on render success it caches the banner and reports success.
 * startShowBannerAd then attaches the cached banner on the UI thread, and onFinishClearCache
 * removes it and destroys the ad, so showing only works after a successful render.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.AdPlatConfig;

import com.common.common.utils.CommonUtil;
import com.jh.utils.LogUtil;
import com.jh.view.NativeBannerView;
import com.maticoo.sdk.ad.nativead.AdLoader;
import com.maticoo.sdk.ad.nativead.NativeAd;
import com.maticoo.sdk.ad.nativead.NativeAdListener;
import com.maticoo.sdk.ad.nativead.NativeAdOptions;
import com.maticoo.sdk.ad.nativead.view.MediaView;
import com.maticoo.sdk.ad.nativead.view.NativeAdView;
import com.maticoo.sdk.ad.utils.AdSize;
import com.maticoo.sdk.ad.video.VideoOptions;

import listener.BannerAdapterListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner adapter that loads a native ad and draws it into a NativeBannerView. adIdVals must be
 * "appKey,placementId".
 */
public class ZMaticooNativeBannerAdapter extends DAUBannerAdapter {
    // 广告商id
    public static final int ADPLAT_ID = 259;
    private final static String TAG = "------ZMaticoo NativeBanner ";
    /**
     * Rendered banner waiting for startShowBannerAd to attach it; it is set together with
     * mNativeBannerView on render success and cleared in onFinishClearCache.
     */
    private NativeBannerView cacheBannerView;
    //填充banner容器的布局
    private NativeBannerView mNativeBannerView;
    /**
     * Loaded ad, kept so onFinishClearCache can destroy it.
     */
    private NativeAd mNativeAd;

    public ZMaticooNativeBannerAdapter(ViewGroup viewGroup, Context context, co.BannerAdConfig bannerAdConfig, AdPlatConfig adPlatConfig, BannerAdapterListener bannerListener) {
        super(viewGroup, context, bannerAdConfig, adPlatConfig, bannerListener);
    }

    @Override
    public boolean startRequestAd() {
        // The context is cast to Activity, so this adapter expects an Activity context; a
        // finishing Activity ends the request at once with false.
        if(ctx == null || ((Activity) ctx).isFinishing()){
            return false;
        }
        log("startRequestAd ");

        // "key,pid" splits into two parts; "key" alone, or "key," (split drops trailing empty
        // strings), gives one part and fails; parts after the second are ignored.
        String[] adsIds = adPlatConfig.adIdVals.split(",");
        if(adsIds.length < 2){
            log("参数配置错误 ");
            return false;
        }
        String appKey = adsIds[0];
        String placementId = adsIds[1];

        // If the SDK is not yet initialized, init is started with the app key and this request
        // reports false, so an ad can only be loaded by a later request.
        if (!ZMaticooInitManager.getInstance().isInit()) {
            ZMaticooInitManager.getInstance().initSDK(ctx, appKey,null);
            return false;
        } else {
            loadBanner(placementId);
        }

        return true;
    }

    private void loadBanner(String placementId){

        // The requested 100x56 size is the same width and height, in dp, that renderBannerView
        // gives the media view, so the creative matches its slot.
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                .setAdSize(new AdSize(100, 56))
                .setRequiredElements(ZMaticooInitManager.getInstance().getElementList())
                .setLoadListener(mNativeAdListener)
                .build();

        // Video creatives start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        AdLoader adLoader = new AdLoader.Builder(ctx, placementId)
                .setNativeAdOptions(nativeAdOptions)
                .setVideoOptions(videoOptions)
                .build();
        // No result is returned here; success or failure arrives through mNativeAdListener.
        adLoader.loadAd();

    }

    @Override
    public void startShowBannerAd() {
        log(" startShowBannerAd");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(cacheBannerView != null){
                    addAdView(cacheBannerView);
                }
            }
        });

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        mNativeAdListener = null;
        // The banner is taken off rootView before the reference is dropped, so it is not left on
        // screen after clearing.
        if (rootView != null && mNativeBannerView != null) {
            rootView.removeView(mNativeBannerView);
            mNativeBannerView  = null;
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (cacheBannerView != null){
            cacheBannerView = null;
        }
    }


    private NativeAdListener mNativeAdListener = new NativeAdListener() {

        @Override
        public void onAdLoadSuccess(String s, NativeAd nativeAd) {
            // Ad loaded success, call nativeAd.getXX() for ad displaying
            if(nativeAd != null){
                // Stored before rendering so the ad can be destroyed even if rendering later
                // fails.
                mNativeAd = nativeAd;

                log("onAdLoadSuccess ");

                renderBannerView(nativeAd);
            }else{
                // A null ad is treated as a failed request with an empty message.
                log("onAdLoadFailed ");
                notifyRequestAdFail("");
            }

        }

        @Override
        public void onAdLoadFailed(String s, com.maticoo.sdk.ad.utils.error.Error error) {
            String msgStr = "";
            if (error != null) {
                msgStr = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }

            log("onAdLoadFailed " + msgStr);
            notifyRequestAdFail(msgStr);
        }

        @Override
        public void onAdDisplayed(String s) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(String s, com.maticoo.sdk.ad.utils.error.Error error) {

        }

        @Override
        public void onAdClicked(String s) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(String s) {

        }
    };

    private void renderBannerView(NativeAd nativeAd) {
        // After the base class marks the request as timed out, or the Activity is gone, the loaded
        // ad is not rendered and neither success nor failure is reported.
        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        NativeAdView nativeAdView = new NativeAdView(ctx);
        nativeAdView.setNativeAd(nativeAd);

        MediaView mediaView = new MediaView(ctx);
        mediaView.setMediaContent(nativeAd.getMediaContent());
        TextView titleView = new TextView(ctx);
        TextView descView = new TextView(ctx);
        TextView actionView = new TextView(ctx);

        // Media width and height are converted from dp to pixels with CommonUtil.dip2px using the
        // same 100x56 as the load request; the type values 1 are passed to the builder as given.
        NativeBannerView.Builder builder = new NativeBannerView.Builder()
                .setRenderType(1)
                .setNativeAdLayout(nativeAdView)
                .setMediaView(mediaView)
                .setTitle(nativeAd.getHeadline())
                .setTitleView(titleView)
                .setDesc(nativeAd.getBody())
                .setDescView(descView)
                .setCtaText(nativeAd.getCallToAction())
                .setActionView(actionView)
                .setMediaLayoutType(1)
                .setMediaH(CommonUtil.dip2px(ctx,56.0f))
                .setMediaW(CommonUtil.dip2px(ctx,100.0f));

        NativeBannerView bannerView = builder.build(ctx);

        bannerView.render(new NativeBannerView.RenderListener() {
            @Override
            public void onRenderSuccess(NativeBannerView banner) {
                // Both fields hold the same banner: cacheBannerView is what startShowBannerAd
                // attaches, mNativeBannerView is what onFinishClearCache removes from rootView.
                cacheBannerView = banner;
                mNativeBannerView = banner;

                // Title, description and call-to-action views are registered with the ad together
                // with the banner and media view, and success is reported only after this
                // registration.
                List<View> list = new ArrayList<>();
                list.add(titleView);
                list.add(descView);
                list.add(actionView);
                nativeAd.registerViewForInteraction(cacheBannerView, mediaView, list);

                log("onRenderSuccess ");
                notifyRequestAdSuccess();
            }

            @Override
            public void onRenderFail(String errorMsg) {
                // A render failure is reported to the framework as a failed request, carrying the
                // renderer's message.
                notifyRequestAdFail(errorMsg);
                log("onRenderFail " + errorMsg);
            }
        });
    }

    /**
     * Each log line is prefixed with the platform id and the tag.
     */
    private void log(String msg){
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG +msg);
    }
}
