/*
 * Turns a server-to-server bid with VAST markup into a rewarded video ad. onBidResult stores the
 * response, derives the request timeout from online config, unescapes the markup and reports a
 * rate-adjusted price. startRequestAd relies on that markup to create a VastRewardVideo and maps
 * its callbacks onto the base class video notifications, including the reward. startShowAd plays
 * the video, and receiveBidResult sends the win or loss notice for the stored bid.
 */
package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;

import co.AdPlatConfig;
import co.VideoAdConfig;

import com.common.common.BaseActivityHelper;
import com.common.common.utils.DoubleUtils;
import com.jh.utils.LogUtil;
import com.jh.utils.PriceManager;

import listener.AdCoreListener2;

import java.util.Map;

import vast.VastLoadListener;
import vast.VastRewardVideo;
import vast.VastShowListener;

import bidding.BidderResult;
import bidding.RemoteBidResponse;

public class OrtbS2SVideoAdapter extends DAUVideoAdapter {

    private static final String TAG = "------Ortb S2S Video ";
    public static final int ADPLAT_S2S_ID = 3;

    /**
     * Null until onBidResult runs; receiveBidResult and receiveBidShow skip their notices while it
     * is null.
     */
    private RemoteBidResponse resultBidder;
    private String vastXml;

    private VastRewardVideo mVastRewardVideo;

    public OrtbS2SVideoAdapter(Context ctx, VideoAdConfig adzConfig, AdPlatConfig adPlatConfig, AdCoreListener2 listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }


    @Override
    public void onBidResult(RemoteBidResponse result) {
        log("onBidResult ");
        this.resultBidder = result;

        // request timeout in seconds from online config, default 30, at least 10
        String reqTime = BaseActivityHelper.getOnlineConfigParams("algorix_request_time");
        // Worked values: "20" gives 20 s; "8" is raised to the minimum of 10; non-numeric or
        // missing text gives the default 30, i.e. 30000 ms below.
        int time = 30;
        if (!TextUtils.isEmpty(reqTime)) {
            try {
                time = Integer.parseInt(reqTime);
            } catch (Exception ignored) {
                time = 30;
            }
        }
        int outTime = Math.max(10, time);
        log("reqTime "+outTime);
        this.setReqOutTime(outTime * 1000);

        // Backslash-escaped quotes in the markup are turned into plain quotes before it is handed
        // to the player.
        vastXml = result.getAdMarkup();
        // unescape quotes in the ad markup
        vastXml = vastXml.replace("\\\"", "\"");

        double price = PriceManager.getInstance().getAdRealPrice(result.getPrice(), adPlatConfig.rate);
        notifyBidPrice(price);
    }

    @Override
    protected BidderResult preLoadBid() {
        log("preLoadBid ");
        // Requests a bid with bid type 1 and ad format 3, the same values the interstitial video
        // adapter uses.
        return new BidderResult()
                .setPlatId("" + adPlatConfig.platId)
                .setAppKey(DoubleUtils.objectToString(adPlatConfig.appId))
                .setSlotId(adzConfig.adzId)
                .setSlotType(adzConfig.adzCode)
                .setBidType(1)
                .setAdFormat(3)
                .setTimeoutMs(adPlatConfig.timeoutMs);
    }

    @Override
    public void receiveBidResult(boolean isSuccess, double price, String lossCode, Map<String, Object> ext) {
        // The notice price comes from the stored bid price and platform rate, not from the price
        // argument.
        super.receiveBidResult(isSuccess, price, lossCode, ext);
        if (resultBidder == null)
            return;
        String nUrl = resultBidder.getWinNoticeUrl();
        String lUrl = resultBidder.getLossNoticeUrl();
        double receivePrice = PriceManager.getInstance().getReceiveBidPrice(resultBidder.getPrice(), adPlatConfig.rate);
        notifyDisplayWinner(isSuccess, nUrl, lUrl, receivePrice, lossCode);
    }

    @Override
    public boolean isLoaded() {
        // False until a player exists and reports ready.
        return mVastRewardVideo != null && mVastRewardVideo.isReady();
    }


    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        // A new player is built on each request from the markup stored by onBidResult; the show
        // listener is attached before loading.
        mVastRewardVideo = new VastRewardVideo(ctx, vastXml, adzConfig.adzId, adPlatConfig.appId);
        mVastRewardVideo.setShowListener(new VastShowListener() {
            @Override
            public void onDisplay() {
                log("onDisplay");
                // Start is reported before the impression notice for the stored bid.
                notifyVideoStarted();
                receiveBidShow();
            }

            @Override
            public void onClose() {
                log(" onClose");
                notifyCloseVideoAd();
            }

            @Override
            public void onClick() {
                log("click");
                notifyClickAd();
            }

            @Override
            public void onReward() {
                log(" onReward");
                // Completion and reward are both signalled from the reward callback, with an empty
                // reward string.
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onShowError() {
                notifyShowAdError(0,"error");
            }
        });

        mVastRewardVideo.loadAd(new VastLoadListener() {
            @Override
            public void onAdLoad() {
                log(" onAdLoad ");
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdFail() {
                // Failed loads are retried with the same listener while the player allows it; only
                // the final failure is reported.
                if(mVastRewardVideo.canRetry()){
                    log("retry ");
                    mVastRewardVideo.loadAd(this);
                    return;
                }
                log("onAdFail ");
                notifyRequestAdFail("");
            }
        });

        return true;
    }


    @Override
    public void startShowAd() {
        log("startShowAd ");
        if (mVastRewardVideo != null) {
            // Does nothing if no request has been started.
            mVastRewardVideo.show();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private void receiveBidShow() {
        if (resultBidder != null) {
            // Reports the raw bid price with the bid id, not the rate-adjusted auction price.
            notifyAdDisplay(resultBidder.getBidId(), resultBidder.getPrice());
        }
    }


    @Override
    public void requestTimeOut() {

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache ");
        // Releases the player but keeps the reference, so isLoaded then depends on isReady.
        if (mVastRewardVideo != null) {
            mVastRewardVideo.destroy();
        }
    }


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.appId + TAG + msg);
    }

}
