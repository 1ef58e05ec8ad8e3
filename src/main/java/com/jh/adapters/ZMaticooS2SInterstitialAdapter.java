/*
 * Runs a server-side bid for a Maticoo interstitial, then loads and shows the ad it refers to
 * through static InterstitialAd calls keyed by placement id. preLoadBid builds the BidderResult
 * with a bidding token, onBidResult keeps the request id and reports the price, and
 * receiveBidResult forwards the win or loss notice URLs. startRequestAd sets the listener and
 * loads with that request id; isLoaded and startShowAd ask the SDK whether the placement is ready.
 * The bid must come first, since placementId and requestId are only set by it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import co.InterstitialAdConfig;
import co.AdPlatConfig;

import com.jh.utils.LogUtil;
import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.maticoo.sdk.ad.interstitial.InterstitialAdListener;
import com.maticoo.sdk.core.MaticooAds;

import listener.InterstitialListener;

import java.util.Map;

import bidding.RemoteBidResponse;
import bidding.BidderResult;

public class ZMaticooS2SInterstitialAdapter extends DAUInterstitialAdapter {
    public static final int ADPLAT_S2S_ID = 256;
    private final static String TAG = "------ZMaticoo S2S Interstitial ";
    /**
     * Key for every static InterstitialAd call; null until preLoadBid produces a bid.
     */
    private String placementId;
    private String requestId;
    private RemoteBidResponse resultBidder;

    public ZMaticooS2SInterstitialAdapter(Context context, InterstitialAdConfig interstitialAdConfig, AdPlatConfig adPlatConfig, InterstitialListener interstitialListener) {
        super(context, interstitialAdConfig, adPlatConfig, interstitialListener);
    }

    @Override
    protected BidderResult preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);

        // "appKey,placementId" is required; with fewer than two parts no bid is made.
        String[] adsIds = adPlatConfig.adIdVals.split(",");
        if(adsIds.length < 2){
            return null;
        }

        // If the SDK is not initialized yet, init is started and this round offers no bid.
        if (!ZMaticooInitManager.getInstance().isInit()) {
            ZMaticooInitManager.getInstance().initSDK(this.ctx,adsIds[0],null);
            return null;
        } else {
            placementId = adsIds[1];
            long timestamp = System.currentTimeMillis();
            // Token bound to this placement and timestamp, which are sent along in the
            // BidderResult.
            String bidToken = MaticooAds.getBiddingToken(placementId, timestamp);
            return new BidderResult()
                    .setAppId(adsIds[0])
                    .setPlacementId(placementId)
                    .setBidderId("163")
                    .setPlatId(adPlatConfig.platId + "")
                    .setToken(bidToken)
                    .setTimestamp(timestamp)
                    .setAdzId(adzConfig.adzId)
                    .setAdzType(adzConfig.adzType);
        }
    }

    @Override
    public void onBidResult(RemoteBidResponse biddingResultBean) {
        log(" onBidResult");
        resultBidder = biddingResultBean;
        // Request id that startRequestAd requires and loadAd sends.
        requestId = biddingResultBean.getRequestId();
        notifyBidPrice(biddingResultBean.getPrice());
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerNoticePrice, String winnerNoticeName, Map<String, Object> extrasMap) {
        super.receiveBidResult(isWin, winnerNoticePrice, winnerNoticeName, extrasMap);
        // Without a stored bid response there are no notice URLs to send.
        if(resultBidder == null){
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getWinNoticeUrl(), resultBidder.getLossNoticeUrl(), winnerNoticePrice, winnerNoticeName);
    }

    @Override
    public boolean startRequestAd() {
        // An empty requestId means onBidResult has not run, so no load is attempted.
        if(ctx == null || ((Activity) ctx).isFinishing() || TextUtils.isEmpty(requestId)){
            return false;
        }

        log("startRequestAd ");
        loadInter();
        return true;
    }

    @Override
    public boolean isLoaded() {
        // Readiness is kept by the SDK per placement; this adapter holds no loaded flag of its
        // own.
        return InterstitialAd.isReady(placementId);
    }

    private void loadInter() {
        //set interstitial ad listener
        InterstitialAd.setAdListener(placementId,mInterstitialAdListener);
        InterstitialAd.loadAd(placementId, requestId);
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if(ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread; if the ad is not ready, nothing is
                // shown and nothing is reported.
                if (isLoaded()){
                    InterstitialAd.showAd(placementId);
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The SDK's ad for this placement is destroyed and the listener field dropped.
        InterstitialAd.destroy(placementId);
        mInterstitialAdListener = null;
    }

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {

        @Override
        public void onAdLoadSuccess(String s) {
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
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
            String msgStr = "";
            if (error != null) {
                msgStr = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }

            log("onAdDisplayFailed " + msgStr);
            // A display failure is reported as error code 0 followed by a close, so the framework
            // sees the ad as finished.
            notifyShowAdError(0,msgStr);
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(String s) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(String s) {
            log("onAdClosed ");
            // A normal close after display.
            notifyCloseAd();
        }
    };

    private void log(String msg){
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG +msg);
    }
}
