/*
 * Base adapter for a hot-splash ad source: it drives one load through the inherited state field
 * (start, request, success, fail), guards it with main-thread timeouts and reports each outcome to
 * an AdCoreListener. startLoadHotSplash checks the context, the configured request spacing, the
 * stop flag and a show limit, then arms TimeDownRunnable and calls the subclass's startRequestAd
 * through AsyncTaskManager. Subclasses report back through notifyRequestAdSuccess,
 * notifyRequestAdFail, notifyBidPrice, notifyShowAd and notifyCloseAd. Success and failure are
 * posted back to the main thread, so one cancelled timeout or reported failure is not reported
 * twice. For C2S bidding, prices go to the listener through onBidPrice, and BidTimeDownRunnable
 * sends price 0 if none arrives in time.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import co.AdPlatConfig;
import co.AdzConfig2;
import co.InterstitialAdConfig;

import com.common.common.utils.SharedPreferencesUtil;
import com.jh.utils.NumCountManager;
import com.jh.utils.LogUtil;
import com.jh.utils.AsyncTaskManager;
import com.utils.AdsBidType;

import listener.AdCoreListener;

import java.util.HashMap;
import java.util.Map;

import bidding.BidderResult;

public abstract class DAUHotSplashAdapter extends DAUAdsAdapter {
    /**
     * Bound to the main looper, so every timeout and every delayed success or failure runs on the
     * main thread; stopLoad clears all of them at once.
     */
    private Handler mHandler;
    protected ViewGroup rootView;
    protected AdCoreListener coreListener;
    /**
     * Minimum spacing between request starts, in seconds. It comes from getDelayReqTime when that
     * is non-zero, otherwise from a positive reqInterval; 0 disables spacing.
     */
    protected double mReqHotSplash = 0;
    /**
     * Wall-clock milliseconds when the last request started; it stays 0 until the first start and
     * feeds both the spacing check and the 500 ms minimum callback delay.
     */
    private long mFirstRequestTime;
    /**
     * Set by stopLoad and never reset here, so every later start attempt ends in the fail state.
     */
    private boolean mStopLoad = false;
    private boolean isHotSplashClose;

    public DAUHotSplashAdapter(ViewGroup rootView, Context ctx, AdzConfig2 adzConfig, AdPlatConfig adPlatConfig,
                               AdCoreListener listener) {
        this.ctx = ctx;
        this.rootView = rootView;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        mHandler = new Handler(Looper.getMainLooper());
        this.coreListener = listener;
        // This runs inside the constructor, so a subclass override of getDelayReqTime runs before
        // that subclass's own fields are initialised.
        if (getDelayReqTime() != 0) {
            mReqHotSplash = getDelayReqTime();
        } else if (adPlatConfig.reqInterval > 0) {
            mReqHotSplash = adPlatConfig.reqInterval;
        }


    }

    /**
     * Fires getReqOutTime milliseconds after a request starts, unless a success or a failure
     * removed it first.
     */
    private Runnable TimeDownRunnable = new Runnable() {

        @Override
        public void run() {
            LogUtil.LogDByDebug("TimeDownRunnable run inter : " + adPlatConfig.platId);
            // A bid that is not preloaded gets price 0 here so the auction is not held up;
            // isTimeOut also makes later notifyBidPrice and notifyShowAd calls do nothing.
            if (isBidding() && !isPreLoadBid()) {
                DAUHotSplashAdapter.this.isTimeOut = true;
                setBidAdPrice(0);
                if (coreListener != null) {
                    coreListener.onBidPrice(DAUHotSplashAdapter.this);
                }
            }
            if (mState == DAUAdsAdapter.STATE_REQUEST) {
                mState = STATE_FAIL;
                // For non-preloaded C2S the zero price above stands for the timeout, so no request
                // failure is reported.
                if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                } else {
                    reportTimeOutFail();
                }
            } else {
                LogUtil.LogD(getClass().getSimpleName() + "splash notifyRequestAdFail 已触发过回调，不重复接收");

            }
        }
    };

    /**
     * Posted only for preloaded C2S bids; isBidTimeOut makes a late notifyBidPrice do nothing.
     */
    private Runnable BidTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            isBidTimeOut = true;
            LogUtil.LogDByDebug("TimeDownBideRequestRunnable run inter : " + adPlatConfig.platId);
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(DAUHotSplashAdapter.this);
            }
        }
    };

    @Override
    public BidderResult handleBidder() {
        // Resets the timeout flag and the price before each auction.
        isBidTimeOut = false;
        setBidAdPrice(0);
        BidderResult bidderResult = preLoadBid();
        if (bidderResult != null) {
            notifyBidPriceRequest();
        }
        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                // Example: preLoadBid returns null, as the default does, so reqTime stays 0 and
                // the runnable reports price 0 at once; a non-null result waits getReqOutTime
                // milliseconds for notifyBidPrice.
                int reqTime = 0;
                int outTime = getReqOutTime();
                if (bidderResult != null) {
                    reqTime = outTime;
                }
                mHandler.postDelayed(BidTimeDownRunnable, reqTime);
            } else {
                // A non-preloaded C2S source loads the ad itself to obtain its price.
                startLoadHotSplash();
            }
        }
        return bidderResult;
    }

    /**
     * 加载广告
     */
    @Override
    public boolean handle(int reqCount) {
        setNewConfig();
        // The ad was already loaded during handleBidder, so here it is only reported and marked
        // successful; delaySuccess accepts this because the adapter is bidding.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            reportRequestAd();
            notifyRequestAdSuccess();
            return false;
        }

        startLoadHotSplash();
        return false;
    }

    public void startLoadHotSplash() {
        mState = STATE_START;

        // ctx must be an Activity, or the cast throws.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            mState = STATE_FAIL;
            return;
        }
        // Example: an interval of 30 gives reqTime 30000; if the last start was 10 s ago the delay
        // is 20000, so this attempt fails at once and is not rescheduled.
        if (!isBidding() && mReqHotSplash > 0) {
            long reqTime =(long) ( mReqHotSplash * 1000);
            long delayTime = getFirstRequestDelayTime(reqTime);
            if (delayTime > 0){
                mState = STATE_FAIL;
                return;
            }
        }
        if (mStopLoad) {
            mState = STATE_FAIL;
            return;
        }

        // The limit applies only to WTF; the listener hears of it directly, with no
        // request-failure report.
        if (!canShowFourLimit() && getBiddingType() == AdsBidType.WTF) {
            mState = STATE_FAIL;
            if (coreListener != null) {
                coreListener.onReceiveAdFailed(DAUHotSplashAdapter.this, "four limit");
            }
            return;
        }
        mFirstRequestTime = System.currentTimeMillis();

        mState = STATE_REQUEST;
        // The timeout is armed before the request starts, so that callbacks arriving later can
        // cancel it.
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        AsyncTaskManager.getInstance().startAsyncTask(new Runnable() {

            @Override
            public void run() {
                if (startRequestAd()) {
                    // Non-preloaded C2S records a bid-price request; cache requests record a plain
                    // request.
                    if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                        notifyBidPriceRequest();
                    } else if (isCacheRequest()) {
                        reportRequestAd();
                    }
                    // WTF counting is set to 0 at start here and to 1 on success in delaySuccess.
                    if (getBiddingType() == AdsBidType.WTF) {
                        setNumCount(0);
                    }
                } else {
                    // A failed C2S start hands the listener the current price, which is 0 after
                    // the reset in handleBidder.
                    if (getBiddingType() == AdsBidType.C2S) {
                        if (coreListener != null) {
                            coreListener.onBidPrice(DAUHotSplashAdapter.this);
                        }
                    } else {
                        // delayFail cancels the timeout and tells the listener.
                        notifyRequestAdFail("start fail");
                        return;
                    }
                    mHandler.removeCallbacks(TimeDownRunnable);
                    mState = STATE_FAIL;
                }
            }
        });
    }

    /**
     * Returns the milliseconds left until reqTime has passed since the base time, or 0. Example:
     * base 1000, reqTime 30000, now 11000 gives 20000.
     */
    protected long getFirstRequestDelayTime(long reqTime) {
        long mFirstTime = mFirstRequestTime;
        if (isFailedReload()) {
            mFirstTime = getLastFailedTime();
        }
        long currentTime = System.currentTimeMillis();
        if (mFirstTime == 0) {//之前没有加载过成功或者失败，则不需要延迟
            return 0;
        }
        long time = mFirstTime + reqTime;// 下发的时间间隔
        if (time < currentTime) {
            return 0;
        }
        LogUtil.LogDByDebug("getFirstRequestDelayTime 间隔请求 ");
        return time - currentTime;
    }

    @Override
    public Double getShowNumPercent() {
        LogUtil.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
        // The count is kept under the key adzId_platId_2 and divided by the configured percent.
        return NumCountManager.getInstance().
                getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_2") / adPlatConfig.percent;
    }

    /**
     * 开始加载页
     *
     * @return true:开始加载成功、false:开始加载失败
     */
    public abstract boolean startRequestAd();

    /**
     * 开始展示页
     */
    @Override
    public abstract void startShowAd();

    /**
     * 广告是否加载完成
     */
    @Override
    public abstract boolean isLoaded();

    /**
     * Default for sources that do not bid before loading; a non-null result triggers a bid-price
     * request report in handleBidder.
     */
    protected BidderResult preLoadBid() {
        return null;
    }

    /**
     * 结束加载页，回收资源
     */
    public abstract void onFinishClearCache();

    /**
     * 清理缓存并释放监听
     */
    @Override
    public void finish() {
        // The listener is dropped after cleanup, so later notify calls skip their callbacks.
        onFinishClearCache();
        coreListener = null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * 通知竞价的价格
     *
     * @param price 竞价价格
     */
    public void notifyBidPrice(double price) {
        // Ignored when not bidding or after either timeout has fired.
        if (isBidding() && !isBidTimeOut && !isTimeOut) {
            if (getBiddingType() == AdsBidType.C2S) {
                // A C2S price settles the load, so both pending timers are cancelled.
                mHandler.removeCallbacks(BidTimeDownRunnable);
                mHandler.removeCallbacks(TimeDownRunnable);
            }
            LogUtil.LogDByDebug(" Bidding 返回价格: " + price + " 底价: " + floorPrice);

            // Example with floor 1.0: price 1.5 becomes the bid; 0.8 is reported and then lost
            // through receiveBidResult at 1.0 plus a random amount below 0.01; 0 is reported as a
            // failure.
            if (price > floorPrice) {
                setBidAdPrice(price);
                reportBidPriceRequestSuccess();
            } else {
                //竞价失败 发起底价轮循
                if (price > 0) {
                    reportBidPriceRequestSuccess();
                    Map<String, Object> onceInfo = new HashMap<>();
                    receiveBidResult(false, floorPrice + (Math.random() / 100), "wtf",onceInfo);
                } else {
                    reportBidPriceRequestFail("price 0");
                }
                setBidAdPrice(0);
            }
            if (coreListener != null) {
                coreListener.onBidPrice(this);
            }
        }
    }

    @Override
    public void receiveBidResult(boolean win, double price, String msg,  Map<String, Object> params) {
        super.receiveBidResult(win, price, msg,params);
    }

    @Override
    public void notifyClickAd() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(DAUHotSplashAdapter.this);
        }
    }

    /**
     * 展示广告
     */
    @Override
    public void notifyShowAd() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyShowAd");
        // A show after a timeout is neither reported nor passed to the listener.
        if (isTimeOut) {
            return;
        }
        notifyShowAd(null, 0);
    }

    @Override
    public void notifyShowAdError(int code, String msg) {
        reportShowAdError(code, msg);
    }

    /**
     * 展示广告
     */
    public void notifyShowAd(String showPrice, int priceType) {
        LogUtil.LogD(getClass().getSimpleName() + " notifyShowAd");
        if (coreListener != null) {
            coreListener.onShowAd(DAUHotSplashAdapter.this);
        }
        reportShowAd(showPrice, priceType);
    }

    /**
     * 关闭广告
     */
    public void notifyCloseAd() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyCloseAd");
        // State returns to start so that a new load can begin.
        adsOnInsertCloseNewEvent();
        mState = STATE_START;
        if (coreListener != null) {
            coreListener.onCloseAd(DAUHotSplashAdapter.this);
        }
    }

    @Override
    public void notifyRequestAdFail(final String str) {
        // The delay is a full 500 ms, not what remains: a failure 200 ms after the start waits 500
        // ms more, one after 600 ms runs next.
        long duringTime = 500;
        long difTime = System.currentTimeMillis() - mFirstRequestTime;
        if (difTime >= duringTime) {
            duringTime = 0;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(str);
            }
        }, duringTime);
    }

    private void delayFail(String str) {
        // Only the first outcome while still requesting counts.
        if (mState == STATE_REQUEST) {
            mState = STATE_FAIL;
            mHandler.removeCallbacks(TimeDownRunnable);
            LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + str);
            // A non-preloaded C2S failure becomes price 0 rather than a failure report.
            if(getBiddingType() == AdsBidType.C2S && !isPreLoadBid()){
                setBidAdPrice(0);
                if (coreListener != null) {
                    coreListener.onBidPrice(DAUHotSplashAdapter.this);
                }
            }else{
                reportRequestAdFail(str);
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(DAUHotSplashAdapter.this, str);
                }
            }
            // Stores the failure time, which getLastFailedTime reads back when failed reload is
            // on.
            setLoadFail("fail");
        } else {
            LogUtil.LogD(getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");

        }
    }


    @Override
    public void notifyRequestAdSuccess() {
        long duringTime = 500;
        long difTime = System.currentTimeMillis() - mFirstRequestTime;
        if (difTime >= duringTime) {
            duringTime = 0;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, duringTime);
    }

    private void delaySuccess() {
        // While bidding, success is accepted even after the state has left request, for example
        // after a timeout.
        if (mState == STATE_REQUEST || isBidding()) {
            mState = STATE_SUCCESS;
            mHandler.removeCallbacks(TimeDownRunnable);
            LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
            if (coreListener != null) {
                coreListener.onReceiveAdSuccess(DAUHotSplashAdapter.this);
            }
            if (isCacheRequest() || isBidding()) {
                reportRequestAdScucess();
            }
            if (getBiddingType() == AdsBidType.WTF) {
                setNumCount(1);
            }
        } else {
            LogUtil.LogD(getClass().getSimpleName() + "inter notifyRequestAdSuccess 已触发过回调，不重复接收");

        }
    }

    /**
     * This overload goes to bid handling, not to load success.
     */
    public void notifyRequestAdSuccess(double price) {
        notifyBidPrice(price);
    }

    /**
     * 获取开屏的倒计时时间
     */
    public double getCountDown() {
        double countDown = ((InterstitialAdConfig) adzConfig).countDown;
        // A negative countdown falls back to 5; 0 is kept.
        if (countDown < 0) {
            countDown = 5;
        }
        return countDown;
    }

    /**
     * 是否配置了失败后延时加载
     */
    public boolean isFailedReload() {
        // The default false makes the spacing check use mFirstRequestTime.
        return false;
    }

    private long getLastFailedTime() {
        int failedTime = SharedPreferencesUtil.getInstance().getInt(KEY_FAILED_LOAD_HOT_SPLASH_TIME, 0);
        LogUtil.LogDByDebug("getLastFailedTime failedTime : " + failedTime);
        // Stored seconds are converted to milliseconds; a missing value gives 0, which means no
        // delay.
        return failedTime * 1000L;
    }

    /**
     * 记录失败的时间戳
     */
    private static final String KEY_FAILED_LOAD_HOT_SPLASH_TIME = "key_failed_load_hotSplash_time";

    private void setLoadFail(String reason) {
        long currentTime = System.currentTimeMillis() / 1000;
        // Saved as int seconds since the epoch.
        SharedPreferencesUtil.getInstance().setInt(KEY_FAILED_LOAD_HOT_SPLASH_TIME, (int) currentTime);
        mState = STATE_FAIL;
    }

    public long getDelayReqTime() {
        return 0;
    }

    @Override
    public void stopLoad() {
        mStopLoad = true;
        // Removes every pending timeout and every delayed success or failure callback.
        mHandler.removeCallbacksAndMessages(null);
    }
}
