/*
 * Wraps a Pangle interstitial so the mediation layer can use it as a video ad. startRequestAd
 * reads an app id and a placement id from adIdVals, initializes the SDK through the TTInitManager
 * singleton, and loads the ad only once that init succeeds. The load listener stores the ad,
 * reports success (with a price in bidding mode) and then sets isloaded. startShowAd attaches the
 * interaction listener and shows the ad on the UI thread; that listener reports start, click and
 * close, and reports completion and reward only for an ad that actually showed. receiveBidResult
 * passes auction results to the held ad, and onFinishClearCache releases it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import co.AdPlatConfig;
import co.VideoAdConfig;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.common.common.utils.DoubleUtils;
import com.jh.utils.LogUtil;

import listener.AdCoreListener2;

import java.util.Map;

@Keep
public class TTAdVideoInterstitialAdapter extends DAUVideoAdapter{
    /**
     * Static, so it is shared by every instance; log() rewrites it on each call with the platform
     * id and bidding-mode prefix.
     */
    private static String TAG="------TTAd Inters To Video ";
    /**
     * Cleared at the start of each request and on cache clear; set true only after a successful
     * load has been reported.
     */
    private boolean isloaded = false;
    private PAGInterstitialAd pagInterstitialAd;

        /**
         * Gate for reward reporting: cleared before each show and set by onAdShowed. volatile
         * makes a write on one thread visible to a read on another.
         */
        private volatile boolean canReportVideoComplete = false;

    public static final int ADPLAT_ID = 245;//pangle穿山甲
    public static final int ADPLAT_C2S_ID = 246;//pangle穿山甲
    public TTAdVideoInterstitialAdapter(Context context, VideoAdConfig cloudConfig, AdPlatConfig platConfig, AdCoreListener2 listener) {
        super(context, cloudConfig, platConfig, listener);
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void startShowAd() {
        log(" ==startShowAd==");
        // ctx must be an Activity here; the cast would throw ClassCastException otherwise.
        if(ctx != null && !((Activity)ctx).isFinishing()){
            ((Activity)ctx).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (pagInterstitialAd != null) {

                        // Reset before each show, so a dismiss that comes without onAdShowed does
                        // not report completion or reward.
                        canReportVideoComplete = false;
                        // The interaction listener is attached at show time, not at load time.
                        pagInterstitialAd.setAdInteractionListener(interactionListener);
                        pagInterstitialAd.show((Activity) ctx);
                    }
                }
            });
        }
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
        if(pagInterstitialAd != null) {
            // Detaching the listener stops callbacks from the released ad from reaching this
            // adapter.
            pagInterstitialAd.setAdInteractionListener(null);
            pagInterstitialAd = null;
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void  receiveBidResult(boolean isWin,double callBackPrice,String bidId,Map<String, Object> tempExts){
        super.receiveBidResult(isWin, callBackPrice, bidId, tempExts);
        // Only a bidding adapter that holds a loaded ad forwards the result; in every other case
        // only the superclass handles it.
        if (isBidding()&&pagInterstitialAd!=null){
            if (isWin){
                pagInterstitialAd.win(callBackPrice);
            }else {
                pagInterstitialAd.loss(callBackPrice,
                        "The bid lost the auction because the bid price was not high enough.", "");

            }
        }
    }
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isloaded = false;
        String appid = "";
        String pid = "";
         // For example "123,456" gives appid "123" and pid "456", and any further fields are
         // ignored. "123," splits to length 1, because String.split drops trailing empty strings,
         // so it is rejected.
         String ids[] = adPlatConfig.adIdVals.split(",");
        log("ids.length : "+ids.length);
         if(ids.length < 2){
             return false;
         }else{
             appid = ids[0];
             pid = ids[1];
         }
        log("appid : "+appid);
        log("pid : "+pid);
        // A leading comma such as ",456" yields an empty appid and is rejected here.
        if(TextUtils.isEmpty(appid) ||
                TextUtils.isEmpty(pid)){
            return false;
        }
        // pid is reassigned above, so the anonymous listener needs this final copy.
        final String finalPid = pid;

        // The load starts only from the init-success callback. If init fails, nothing is loaded or
        // reported from this adapter.
        TTInitManager.getInstance().initSDK(ctx, appid, new AppBaseInitManager.OnInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                log("initSucceed");
                PAGInterstitialAd.loadAd(finalPid, new PAGInterstitialRequest(), loadListener);

            }

            @Override
            public void onInitFail(Object o) {

            }
        });
        // True means the request was started; the load result arrives later through loadListener.
        return true;
    }

    private PAGInterstitialAdLoadListener loadListener = new PAGInterstitialAdLoadListener() {

        @Override
        public void onError(int code, String message) {
            // Results that arrive after a timeout are dropped, as are results that arrive while
            // the Activity is finishing.
            if(!isTimeOut){
                if(ctx != null && !((Activity)ctx).isFinishing()){
                    String msg = "paramInt : "+code+" paramString : "+message;
                    log(" 请求失败 msg : "+msg);
                    notifyRequestAdFail(msg);
                }
            }

        }

        @Override
        public void onAdLoaded(PAGInterstitialAd ad) {
            if(!isTimeOut){
                if(ctx != null && !((Activity)ctx).isFinishing()){
                    if(ad == null){
                        log(" ad is null request failed");
                        notifyRequestAdFail(" request failed");
                        return;
                    }
                    log(" ==onAdLoaded==  ");

                    // The ad is stored before success is reported, so the held ad is already set
                    // during that notification.
                    pagInterstitialAd = ad;
                    if (isBidding()) {
                        // the reported price is divided by 1000 before it is passed on
                        double price = DoubleUtils.toDouble(pagInterstitialAd.getMediaExtraInfo().get("price")) / 1000.0;
                        // For example a "price" of 2500 reaches notifyRequestAdSuccess as 2.5.
                        notifyRequestAdSuccess(price);
                    }else {
                        notifyRequestAdSuccess();
                    }
                    isloaded = true;
                }
            }

        }
    };

    private PAGInterstitialAdInteractionListener interactionListener = new PAGInterstitialAdInteractionListener() {
        @Override
        public void onAdClicked() {
            log(" onAdClicked 点击广告");
            if(ctx != null && !((Activity)ctx).isFinishing()){
                notifyClickAd();
            }

        }

        @Override
        public void onAdDismissed() {
            log(" onAdDismissed 关闭广告");
            // True only if onAdShowed ran for this show, so an ad closed before being shown gives
            // no reward.
            if (canReportVideoComplete){
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            // Close is reported on every dismiss, whether or not completion was reported.
            notifyCloseVideoAd();
        }

        @Override
        public void onAdShowed() {
            log(" onAdShowed 展示广告");
            if(ctx != null && !((Activity)ctx).isFinishing()){
                // Neither the flag nor the start notification is set if the Activity is finishing.
                canReportVideoComplete = true;
                notifyVideoStarted();
            }

        }
    };

    private void log(String msg){
        if ( isBidding()) {
            TAG = adPlatConfig.platId + "------TTAd C2S Inters To Video ";
        }else {
            TAG = adPlatConfig.platId + "------TTAd Inters To Video ";
        }
        LogUtil.LogDByDebug(TAG + msg);
    }

}
