/*
 * Runs a server-to-server bid for a Maticoo rewarded video and then loads and shows the video tied
 * to that bid. preLoadBid builds the bid request once the SDK is initialised. onBidResult stores
 * the response and request id and reports the price. startRequestAd loads with that request id.
 * SDK callbacks on mRewardedVideoListener become the adapter's notify calls. All SDK calls are
 * keyed by placementId, so preLoadBid must have run before load, readiness checks, show or
 * destroy.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import co.AdPlatConfig;
import co.VideoAdConfig;

import com.jh.utils.LogUtil;
import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.RewardedVideoAd;
import com.maticoo.sdk.ad.video.RewardedVideoListener;
import com.maticoo.sdk.core.MaticooAds;

import listener.AdCoreListener2;

import java.util.Map;

import bidding.BidderResult;
import bidding.RemoteBidResponse;

public class ZMaticooS2SVideoAdapter extends DAUVideoAdapter {

    //广告id标识
    public final static int ADPLAT_S2S_ID = 256;
    //日志TAG
    private final static String TAG = "------ZMaticoo S2S Video ";
    /**
     * Set by preLoadBid from the second part of adIdVals; it is the key for every RewardedVideoAd
     * call.
     */
    private String placementId;
    /**
     * Taken from the bid response and passed to loadAd; while it is empty, startRequestAd loads
     * nothing.
     */
    private String requestId;
    /**
     * Source of the win and loss notice URLs; null means no notice is sent.
     */
    private RemoteBidResponse resultBidder;

    private RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {

        @Override
        public void onRewardedVideoAdLoadSuccess(String reqId) {
            log("onRewardedVideoAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onRewardedVideoAdShowed(String reqId) {

        }

        @Override
        public void onRewardedVideoAdClicked(String reqId) {
            log("onRewardedVideoAdClicked ");
            notifyClickAd();
        }

        // A reward reports both the reward, with an empty string, and completion;
        // onRewardedVideoAdCompleted itself reports nothing.
        @Override
        public void onRewardedVideoAdRewarded(String reqId) {
            log("onRewardedVideoAdRewarded ");
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String reqId, Error error) {
            String errorInfo = "";
            if (error != null) {
                errorInfo = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onRewardedVideoAdLoadFailed " + errorInfo);
            notifyRequestAdFail(errorInfo);
        }

        @Override
        public void onRewardedVideoAdCompleted(String reqId) {

        }

        @Override
        public void onRewardedVideoAdClosed(String reqId) {
            log("onRewardedVideoAdClosed ");
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardedVideoAdStarted(String reqId) {
            log("onRewardedVideoAdStarted ");
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoAdShowFailed(String reqId, Error error) {
            // A show failure is reported with error code 0 and is then treated as a close, so the
            // close path runs even though no closed callback follows.
            String errorInfo = "";
            if (error != null) {
                errorInfo = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onRewardedVideoAdShowFailed " + errorInfo);
            notifyShowAdError(0, errorInfo);
            notifyCloseVideoAd();
        }
    };

    public ZMaticooS2SVideoAdapter(Context context, VideoAdConfig videoAdConfig, AdPlatConfig adPlatConfig, AdCoreListener2 adCoreListener2) {
        super(context, videoAdConfig, adPlatConfig, adCoreListener2);
    }

    @Override
    public boolean isLoaded() {
        // Readiness is asked of the SDK per placement rather than tracked in this class.
        return RewardedVideoAd.isReady(placementId);
    }

    @Override
    public void onBidResult(RemoteBidResponse resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        requestId = resultBidder.getRequestId();
        notifyBidPrice(resultBidder.getBidPrice());
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        RewardedVideoAd.destroy(placementId);
        mRewardedVideoListener = null;
    }

    @Override
    protected BidderResult preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        // adIdVals is "appId,placementId". With fewer than two parts, no bid is made.
        String[] config = adPlatConfig.adIdVals.split(",");
        if (config.length < 2) {
            return null;
        }

        if (!ZMaticooInitManager.getInstance().isInit()) {
            ZMaticooInitManager.getInstance().initSDK(ctx, config[0], null);
            return null;
        }
        placementId = config[1];
        long timestamp = System.currentTimeMillis();
        String token = MaticooAds.getBiddingToken(placementId, timestamp);
        return new BidderResult()
                .setAppId(config[0])
                .setPlacementId(placementId)
                .setBidderId("163")
                .setPlatId("" + adPlatConfig.platId)
                .setBiddingToken(token)
                .setTimestamp(timestamp)
                .setBidTimeout(adzConfig.bidTimeout)
                .setLoadTimeout(adzConfig.adapterTimeout);
    }

    @Override
    public void receiveBidResult(boolean isWinner, double price, String winnerPlatformId, Map<String, Object> extra) {
        super.receiveBidResult(isWinner, price, winnerPlatformId, extra);
        if (this.resultBidder == null) {
            return;
        }
        String nUrl = this.resultBidder.getWinNoticeUrl();
        String lUrl = this.resultBidder.getLossNoticeUrl();
        notifyDisplayWinner(isWinner, nUrl, lUrl, price, winnerPlatformId);
    }

    @Override
    public boolean startRequestAd() {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            if (!TextUtils.isEmpty(requestId)) {
                log("startRequestAd ");
                loadVideo();
                return true;
            }
        }
        return false;
    }

    private void loadVideo() {
        log("loadVideo ");
        // The listener is registered before the load so the load callbacks reach it; passing
        // requestId ties the load to the won bid.
        RewardedVideoAd.setAdListener(placementId, mRewardedVideoListener);
        RewardedVideoAd.loadAd(placementId, requestId);
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isLoaded()) {
                        RewardedVideoAd.showAd(placementId);
                    }
                }
            });
        }
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
