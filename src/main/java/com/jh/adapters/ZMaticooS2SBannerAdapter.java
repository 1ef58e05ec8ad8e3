/*
 * Runs a server-side bid for a Maticoo banner, then loads the ad that bid refers to. preLoadBid
 * builds a BidderResult carrying a bidding token; onBidResult keeps the response and its request
 * id and reports the price; receiveBidResult forwards the win or loss notice URLs. startRequestAd
 * loads a BannerAd with that request id, the view from onBannerAdReady is cached, and
 * startShowBannerAd attaches it on the UI thread. The order matters: startRequestAd refuses to
 * load until onBidResult has set requestId, and placementId is only set by preLoadBid.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import co.AdPlatConfig;

import com.jh.utils.LogUtil;
import com.maticoo.sdk.ad.banner.BannerAd;
import com.maticoo.sdk.ad.banner.BannerAdListener;
import com.maticoo.sdk.ad.banner.BannerAdOptions;
import com.maticoo.sdk.core.MaticooAds;

import listener.BannerAdapterListener;

import java.util.Map;

import bidding.RemoteBidResponse;
import bidding.BidderResult;

public class ZMaticooS2SBannerAdapter extends DAUBannerAdapter {
    public static final int ADPLAT_S2S_ID = 256;
    private final static String TAG = "------ZMaticoo S2S Banner ";
    private BannerAd mBannerAd;
    private String placementId;
    private String requestId;
    /**
     * View handed over by onBannerAdReady; null until a load succeeds and again after clearing.
     */
    private View cacheView = null;
    /**
     * Bid response kept so receiveBidResult can send its notice URLs.
     */
    private RemoteBidResponse resultBidder;

    public ZMaticooS2SBannerAdapter(ViewGroup viewGroup, Context context, co.BannerAdConfig bannerAdConfig, AdPlatConfig adPlatConfig, BannerAdapterListener bannerListener) {
        super(viewGroup, context, bannerAdConfig, adPlatConfig, bannerListener);
    }

    @Override
    protected BidderResult preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);

        // Same "appKey,placementId" layout as the load path; fewer than two parts means no bid is
        // made.
        String[] adsIds = adPlatConfig.adIdVals.split(",");
        if(adsIds.length < 2){
            return null;
        }

        // With the SDK not initialized, init is started and no bid is offered this round; a later
        // preLoadBid can bid once init is done.
        if (!ZMaticooInitManager.getInstance().isInit()) {
            ZMaticooInitManager.getInstance().initSDK(this.ctx,adsIds[0],null);
            return null;
        } else {
            // Stored here and reused by startRequestAd, which is why the bid must run before the
            // load.
            placementId = adsIds[1];
            long timestamp = System.currentTimeMillis();
            // The token is asked for with the same placement id and timestamp that go into the
            // BidderResult, so both describe one bid.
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
        // The request id is what loadAd later sends to fetch the ad this bid refers to.
        requestId = biddingResultBean.getRequestId();
        notifyBidPrice(biddingResultBean.getPrice());
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerNoticePrice, String winnerNoticeName, Map<String, Object> extrasMap) {
        super.receiveBidResult(isWin, winnerNoticePrice, winnerNoticeName, extrasMap);
        // Without a stored bid response there are no notice URLs, so only the base class handling
        // runs.
        if(resultBidder == null){
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getWinNoticeUrl(), resultBidder.getLossNoticeUrl(), winnerNoticePrice, winnerNoticeName);
    }

    @Override
    public boolean startRequestAd() {
        // An empty requestId means no bid response has arrived, so there is nothing to load.
        if(ctx == null || ((Activity) ctx).isFinishing() || TextUtils.isEmpty(requestId)){
            return false;
        }

        log("startRequestAd ");
        loadBanner(placementId);
        return true;
    }

    private void loadBanner(String placementId){

        BannerAdOptions bannerAdOptions = new BannerAdOptions
                .Builder(placementId)
                .setAutoRefresh(false)
                .build();
        // The BannerAd is itself a View: onFinishClearCache removes it from rootView before
        // destroying it.
        mBannerAd = new BannerAd(ctx, bannerAdOptions);
        mBannerAd.setAdListener(mBannerAdListener);
        mBannerAd.loadAd(requestId);

    }

    @Override
    public void startShowBannerAd() {
        log(" startShowBannerAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cacheView != null) {
                    showBannerView(cacheView);
                }
            }
        });

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        if (mBannerAd != null) {
            if (rootView != null) {
                // Removal and destroy only happen while rootView exists; the cached view reference
                // is dropped either way.
                rootView.removeView(mBannerAd);
                mBannerAd.destroy();
                mBannerAd = null;
            }
        }
        if(cacheView != null){
            cacheView = null;
        }
    }

    private void showBannerView(View view){
        // A View can have only one parent, so it is detached from any former parent first; adding
        // it while still attached makes Android throw IllegalStateException.
        if(view.getParent() != null){
            ((ViewGroup)view.getParent()).removeView(view);
        }
        addAdView(view);
    }

    private BannerAdListener mBannerAdListener = new BannerAdListener() {

        @Override
        public void onBannerAdShow(String s) {
            log("onBannerAdShow ");
            notifyShowAd();
        }

        @Override
        public void onBannerAdShowFailed(String s, com.maticoo.sdk.ad.utils.error.Error error) {

        }

        @Override
        public void onBannerAdFailed(String s, com.maticoo.sdk.ad.utils.error.Error error) {
            // Late callbacks after a timeout, or once the Activity is gone, report nothing.
            if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            String msgStr = "";
            if (error != null) {
                msgStr = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }

            log("onBannerAdFailed " + msgStr);
            // The built error text is only logged; the framework receives an empty message.
            notifyRequestAdFail("");
        }

        @Override
        public void onBannerAdReady(String s, View view) {
            if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            if(view != null){
                // The view is only cached here; it is attached later by startShowBannerAd.
                cacheView = view;
                log("onBannerAdReady ");
                notifyRequestAdSuccess();
            }else{
                log("onBannerAdFailed ");
                notifyRequestAdFail("view is null");
            }

        }

        @Override
        public void onBannerAdClicked(String s) {
            log("onBannerAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onBannerAdClosed(String s) {
        }
    };

    private void log(String msg){
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG +msg);
    }
}
