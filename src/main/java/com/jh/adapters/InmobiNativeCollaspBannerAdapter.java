/*
 * Adapts a native ad from the InMobi SDK into a banner slot. startRequestAd parses the app id and
 * placement id from the config, starts SDK initialisation when it is not yet done, and otherwise
 * creates and loads an InMobiNative on the UI thread. The shared nativeAdEventListener reports
 * load results, with a price in bidding mode, and marks the ad as loaded. startShowAd later
 * renders the loaded ad into a NativeBannerView placed in rootView. Impressions set isShowed,
 * which onFinishClearCache requires before it destroys the native ad and reports a close, while
 * the timeout flag set by requestTimeOut makes late load callbacks and renders return early.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import co.AdPlatConfig;
import co.BannerAdConfig;

import com.common.common.utils.CommonUtil;
import com.common.common.utils.DoubleUtils;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.jh.utils.LogUtil;
import com.jh.view.NativeBannerView;

import listener.CollaspBannerAdapterListener;

import java.util.Map;

public class InmobiNativeCollaspBannerAdapter extends DAUCollaspBannerAdapter {

    public static final int ADPLAT_ID = 107;
    public static final int ADPLAT_C2S_ID = 867;
    private InMobiNative inMobiNative;
    private Long mPid;
    /**
     * Set only when a load succeeds and passes the timeout check. Each startRequestAd resets it,
     * and isLoaded returns it.
     */
    private boolean isloaded = false;
    /**
     * Set by the impression callback and reset by each startRequestAd. onFinishClearCache destroys
     * the native ad only while this is true.
     */
    private boolean isShowed = false;
    /**
     * The built view is kept so requestTimeOut can mark it as timed out and onFinishClearCache can
     * detach it from whatever parent it ended up in.
     */
    private NativeBannerView nativeBannerView;

    public InmobiNativeCollaspBannerAdapter(ViewGroup viewGroup, Context context, BannerAdConfig bannerAdConfig, AdPlatConfig adPlatConfig, CollaspBannerAdapterListener collaspBannerAdapterListener) {
        super(viewGroup, context, bannerAdConfig, adPlatConfig, collaspBannerAdapterListener);
    }

    private void log(String msg) {
        String platTag = isBidding() ? adPlatConfig.platId + "------Inmobi C2S Native Banner " : adPlatConfig.platId + "------Inmobi Native Banner ";
        LogUtil.LogDByDebug(platTag + msg);
    }

    /**
     * Builds a banner view from the loaded ad. If the SDK supplies a media view, it is sized to a
     * 100dp width and uses render type 1. Otherwise an icon-URL layout with render type 0 is used.
     * If there is neither, the request is reported as failed. The view then renders
     * asynchronously, and on success it is centred in rootView and its clicks are forwarded to the
     * SDK.
     */
    private void render(Context context, InMobiNative inMobiNative) {

        View bannerView = null;

        RelativeLayout landingPageContainer = new RelativeLayout(context);

        // The same RelativeLayout is passed as both container arguments and later given to the
        // builder as the native ad layout. The media view is asked for a width of 100dp converted
        // to pixels.
        View mediaView =
                inMobiNative.getPrimaryViewOfWidth(
                        context, landingPageContainer, landingPageContainer, CommonUtil.dip2px(context,100));

        log("getAdIconUrl "+inMobiNative.getAdIconUrl());
        if (mediaView != null){
            bannerView = new NativeBannerView.Builder()
                    .setRenderType(1)
                    .setNativeAdLayout(landingPageContainer)
                    .setMediaView(mediaView)
                    .setTitle(inMobiNative.getAdTitle())
                    .setDesc(inMobiNative.getAdDescription())
                    .setCtaText(inMobiNative.getAdCtaText())
                    .setMediaLayoutType(2)
                    .setMediaW(CommonUtil.dip2px(context,100))
                    .setFixType(1)
                    .setBannerType(((BannerAdConfig) adzConfig).bannerType)
                    .build(context);
        }else {
            // Without a media view the icon URL is the only image source, so an empty URL ends the
            // request as failed.
            if (TextUtils.isEmpty(inMobiNative.getAdIconUrl())){
                notifyRequestAdFail(" bannerView null");
                return;
            }

            bannerView = new NativeBannerView.Builder()
                    .setRenderType(0)
                    .setNativeAdLayout(landingPageContainer)
                    .setTitle(inMobiNative.getAdTitle())
                    .setDesc(inMobiNative.getAdDescription())
                    .setCtaText(inMobiNative.getAdCtaText())
                    .setMediaUrl(inMobiNative.getAdIconUrl())
                    .setBannerType(((BannerAdConfig) adzConfig).bannerType)
                    .build(context);
        }



        // Checked after building but before rendering. If the request has already timed out or the
        // activity is finishing, the built view is dropped and nothing is reported. The cast
        // assumes context is an Activity.
        if (isTimeOut || context == null || ((Activity)context).isFinishing()){
            return;
        }

        nativeBannerView = (NativeBannerView) bannerView;

        nativeBannerView.render(new NativeBannerView.RenderListener() {
            @Override
            public void onRenderFail(String msg) {
                notifyRequestAdFail(" bannerView null");
            }

            @Override
            public void onRenderSuccess(NativeBannerView view) {
                // Bidding mode skips this report because its priced success is sent from
                // onAdLoadSucceeded.
                if (!isBidding()) {
                    notifyRequestAdSuccess();
                }
                if (rootView != null && view != null) {
                    RelativeLayout.LayoutParams nativeParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    nativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    // Clearing rootView first means only one banner stays in it if render runs
                    // again.
                    rootView.removeAllViews();
                    rootView.addView(view, nativeParams);

                    // A click anywhere on the banner view is passed to the SDK, which records the
                    // click and opens the landing page.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            log(" adContainer onClick ");
                            if (inMobiNative != null) {
                                inMobiNative.reportAdClickAndOpenLandingPage();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onPause() {
        log("onPause");
       if (inMobiNative != null) {
            inMobiNative.pause();
        }
    }

    @Override
    public void onResume() {
        log("onResume");
        if (inMobiNative != null) {
            inMobiNative.resume();
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        try {

            if (nativeBannerView != null && nativeBannerView.getParent() != null){
                ((ViewGroup) nativeBannerView.getParent()).removeView(nativeBannerView);
            }

            // The native ad is destroyed and a close is reported only after an impression. An ad
            // that loaded but was never shown is left in place. Any exception during teardown is
            // printed, not thrown.
            if(inMobiNative != null && isShowed) {
                inMobiNative.destroy();
                inMobiNative = null;
                isShowed = false;
                notifyCloseAd();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Set before finish() so that load callbacks and a render that arrive later return early.
        isTimeOut = true;
        if (nativeBannerView != null){
            nativeBannerView.setTimeOut();
        }
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isloaded = false;
        isShowed = false;
        // adIdVals must hold at least "appId,placementId", and fewer parts fail the request at
        // once. The placement id is parsed with 0L as the fallback.
        String[] arr = adPlatConfig.adIdVals.split(",");
        if (arr.length < 2) {
            return false;
        }
        String appId = arr[0];
        String pid = arr[1];
        mPid = DoubleUtils.parseLong(pid, 0L);
        log("pid : " + mPid);
        if (!TextUtils.isEmpty(appId) && mPid != null && ctx != null&& !((Activity)ctx).isFinishing()
        ) {

            // While the SDK is not initialised, this starts initialisation without a listener and
            // reports the request as not started, so a later request is the one that loads.
            if (!InmobiInitManager.getInstance().isInit()) {
                InmobiInitManager.getInstance().initSDK(ctx, appId,null);
                return false;
            }

            log("start request");
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Runs on the UI thread. A new InMobiNative with the shared listener replaces
                    // any earlier instance held in the field.
                    if (ctx != null && nativeAdEventListener != null ) {
                        inMobiNative = new InMobiNative(ctx, mPid , nativeAdEventListener);
                        inMobiNative.load();
                    }
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }

        // Renders only when the loaded ad has both a title and a description. Otherwise the call
        // does nothing and reports no failure.
        if (!TextUtils.isEmpty(inMobiNative.getAdTitle()) && !TextUtils.isEmpty(inMobiNative.getAdDescription())){
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    render(ctx,inMobiNative);
                }
            });
        }else {
            return;
        }

    }

    @Override
    public void receiveBidResult(boolean isWin, double cpm, String reqId, Map<String, Object> winnerInfo) {
        super.receiveBidResult(isWin, cpm, reqId, winnerInfo);
    }

    /**
     * All SDK events for each InMobiNative this adapter creates arrive here. Load results are
     * ignored after a timeout or once the activity is finishing.
     */
    private NativeAdEventListener nativeAdEventListener = new NativeAdEventListener() {

        @Override
        public void onAdLoadSucceeded(@NonNull InMobiNative inMobiNative, @NonNull AdMetaInfo adInfo) {
            super.onAdLoadSucceeded(inMobiNative, adInfo);
            log(" onAdLoadSucceeded ");
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }

            if (isBidding()){
                // The bid is divided by 1000 before it is reported. For example, a bid of 2000 is
                // reported as 2.
                double price = adInfo.getBid() / 1000;
                notifyRequestAdSuccess(price);
            }else {
                notifyRequestAdSuccess();
            }

            // Set only after success is reported, and not at all when the timeout check returns
            // early.
            isloaded = true;
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            super.onAdLoadFailed(inMobiNative, inMobiAdRequestStatus);
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            log("onAdLoadFailed: " + inMobiAdRequestStatus.getMessage() + " " + inMobiAdRequestStatus.getStatusCode());
            notifyRequestAdFail(inMobiAdRequestStatus.getMessage());
        }

        @Override
        public void onAdFullScreenDismissed(@NonNull InMobiNative inMobiNative) {
            super.onAdFullScreenDismissed(inMobiNative);
            log("onAdFullScreenDismissed");
            notifyCloseAd();
        }

        @Override
        public void onAdImpression(@NonNull InMobiNative inMobiNative) {
            super.onAdImpression(inMobiNative);
            log("onAdImpressed");
            notifyShowAd();
            // Marks the ad as shown so that onFinishClearCache will destroy it.
            isShowed = true;
        }

        @Override
        public void onAdClicked(@NonNull InMobiNative inMobiNative) {
            super.onAdClicked(inMobiNative);
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdFetchSuccessful(@NonNull InMobiNative inMobiNative, @NonNull AdMetaInfo adInfo) {
            super.onAdFetchSuccessful(inMobiNative, adInfo);
            log("onAdFetchSuccessful: ");
        }
    };
}
