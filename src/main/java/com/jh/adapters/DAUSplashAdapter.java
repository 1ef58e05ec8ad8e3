/*
 * Runs the request and bid lifecycle of one splash ad network behind a SplashListener, leaving
 * startRequestAd and cleanup to subclasses. The request runs on the calling thread between
 * startTimer and stopTimer, and results arrive through notifyRequestAdSuccess, notifyRequestAdFail
 * or notifyPriceSuccess. Once isTimeOut is true, success, price and show callbacks are dropped and
 * only the "requestTimeOut" failure passes. Only the bid timeout uses the main-looper handler.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import co.AdPlatConfig;
import co.AdzConfig2;

import com.jh.utils.LogUtil;
import com.utils.AdsBidType;

import listener.SplashListener;

import java.util.HashMap;

import bidding.BidderResult;

public abstract class DAUSplashAdapter extends DAUAdsAdapter {

    protected SplashListener coreListener;
    private Handler mHandler;

    /**
     * Container the splash is shown in; finish drops this reference.
     */
    protected ViewGroup rootView;

    public DAUSplashAdapter(ViewGroup rootView, Context context, AdzConfig2 adzConfig, AdPlatConfig adPlatConfig,
                         SplashListener coreListener) {
        ctx = context;
        this.rootView = rootView;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
        this.mHandler = new Handler(Looper.getMainLooper());
    }


    private boolean startLoadSplash(){
        // The timer starts before the request, so a request that never answers still times out.
        // When the request fails to start the timer is stopped, and a C2S adapter gets a zero bid;
        // the false result leaves any other failure handling to the caller.
        startTimer();
        if (startRequestAd()) {
            if ((getBiddingType() == AdsBidType.C2S) && (!isPreLoadBid())) {
                notifyBidPriceRequest();
            } else if (isCacheRequest()) {
                reportRequestAd();
            }
            return true;
        }else{
            stopTimer();
            if (getBiddingType() == AdsBidType.C2S) {
                if(coreListener != null){
                    coreListener.onBidPrice(this);
                }
            }
        }
        return false;
    }

    @Override
    public void finish() {
        // Clears the listener, view and context references so later callbacks reach no one.
        onFinishClearCache();
        coreListener = null;
        rootView = null;
        ctx = null;
    }


    @Override
    public boolean handle(int reqCount) {
        // Returns whether a request started. A C2S splash that is not preloaded was already loaded
        // in handleBidder, so here it is reported and succeeds at once.
        if (getBiddingType() == AdsBidType.C2S) {
            if(isPreLoadBid()) {
                return startLoadSplash();
            }else{
                reportRequestAd();
                notifyRequestAdSuccess();
                return true;
            }
        } else {
            return startLoadSplash();
        }
    }

    @Override
    public BidderResult handleBidder() {
        // As with interstitials: when preLoadBid returns null, a preloaded C2S adapter arms a
        // zero-delay bid timeout and reports a zero bid at once.
        this.isBidTimeOut = false;
        setBidAdPrice(0.0D);

        BidderResult bidderResult = preLoadBid();
        if(bidderResult != null){
            notifyBidPriceRequest();
        }

        if (getBiddingType() == AdsBidType.C2S) {
            if(isPreLoadBid()){
                int delayTime = 0;
                if(bidderResult != null){
                    delayTime =  getReqOutTime();
                }
                mHandler.postDelayed(BidTimeDownRunnable, delayTime);
            }else{
                startLoadSplash();
            }
        }

        return bidderResult;
    }

    public void notifyBidPrice(double price) {
        // Only the bid timeout is cancelled here; notifyPriceSuccess stops the request timer
        // before calling in. Prices at or below the floor become a zero bid.
        if (isBidding() && !isBidTimeOut && !isTimeOut) {

            if (getBiddingType() == AdsBidType.C2S) {
                mHandler.removeCallbacks(BidTimeDownRunnable);
            }
            LogUtil.LogDByDebug(" Bidding 返回价格: " + price + " 底价: " + floorPrice);

            if (price > floorPrice) {
                setBidAdPrice(price);
                reportBidPriceRequestSuccess();
            } else {
                if (price > 0.0D) {
                    reportBidPriceRequestSuccess();
                    receiveBidResult(false, floorPrice + Math.random() / 100.0D, "wtf", new HashMap<>());
                } else {
                    reportBidPriceRequestFail("price 0");
                }
                setBidAdPrice(0.0D);
            }
            if(coreListener != null){
                coreListener.onBidPrice(this);
            }
        }
    }

    @Override
    public void notifyClickAd() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if(coreListener != null){
            coreListener.onClickAd(this);
        }
    }

    public void notifyCloseAd() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyCloseAd");
        if(coreListener != null){
            coreListener.onCloseAd(this);
        }
    }


    public void notifyPriceSuccess(double price){
        // A price that arrives after the timeout is dropped.
        if(isTimeOut){
            return;
        }
        stopTimer();
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess price");
        notifyBidPrice(price);
    }

    @Override
    public void notifyRequestAdFail(String msg) {
        // After a timeout only the timeout failure itself is passed on
        if(isTimeOut){
            if(!"requestTimeOut".equals(msg)){
                return;
            }
        }

        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + msg);
        stopTimer();
        // A C2S adapter that is not preloaded gets a zero bid, and then, like every other adapter,
        // the failure itself.
        if ((getBiddingType() != AdsBidType.C2S) || isPreLoadBid()) {
            reportRequestAdFail(msg);
        } else {
            setBidAdPrice(0.0D);
            if(coreListener != null){
                coreListener.onBidPrice(this);
            }
        }
        if(coreListener != null){
            coreListener.onReceiveAdFailed(this, msg);
        }
    }

    @Override
    public void notifyRequestAdSuccess() {
        if(isTimeOut){
            return;
        }
        if (AdsBidType.WTF == getBiddingType()) {
            setNumCount(1);
        }
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        stopTimer();
        // Plain waterfall loads get the waterfall success report; cache and bidding loads get the
        // request success report.
        if (!isCacheRequest() && !isBidding()) {
            reportWaterFallSuccess();
        } else {
            reportRequestAdScucess();
        }
        if(coreListener != null){
            coreListener.onReceiveAdSuccess(this);
        }
    }

    @Override
    public void notifyShowAd() {
        if(isTimeOut){
            return;
        }
        LogUtil.LogD(getClass().getSimpleName() + " notifyShowAd");
        reportShowAd(null, 0);
        if(coreListener != null){
            coreListener.onShowAd(this);
        }
    }

    @Override
    public void notifyShowAdError(int code, String msg) {
        reportShowAdError(code, msg);
    }

    public abstract void onFinishClearCache();

    @Override
    public void onPause() {
    }


    protected BidderResult preLoadBid()  {
        return null;
    }

    @Override
    public void onResume() {
    }

    public abstract boolean startRequestAd();

    private Runnable BidTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Marks the bid as timed out, so later prices are ignored.
            DAUSplashAdapter.this.isBidTimeOut = true;
            LogUtil.LogDByDebug("TimeDownBideRequestRunnable run banner : " + adPlatConfig.platId);
            setBidAdPrice(0.0D);
            if(coreListener != null){
                coreListener.onBidPrice(DAUSplashAdapter.this);
            }
        }
    };

}
