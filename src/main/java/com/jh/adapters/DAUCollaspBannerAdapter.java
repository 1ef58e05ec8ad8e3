/*
 * Base class for collapsible banner ad adapters: it runs one load cycle per request and tells the
 * listener the result, ready for bidding or a normal waterfall. handle or handleBidder starts the
 * cycle, startLoadCollaspBanner checks the gates and calls the subclass's startRequestAd off the
 * main thread, and the subclass reports back through the notify methods. Results are posted to a
 * main-looper handler, which also runs the request and bid timeouts. mState is shared by the
 * result paths and the timeout runnables, so whichever runs first wins and later ones are logged
 * and dropped. The time of the last failure is kept in shared preferences, and a later request can
 * be held back by the retry interval.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import co.BannerAdConfig;
import co.InterstitialAdConfig;
import co.AdPlatConfig;

import com.common.common.utils.CommonUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.jh.utils.NumCountManager;
import com.jh.utils.LogUtil;
import com.jh.utils.AsyncTaskManager;
import com.utils.AdsBidType;

import listener.CollaspBannerAdapterListener;
import bidding.BidderResult;

import java.util.HashMap;
import java.util.Map;

public abstract class DAUCollaspBannerAdapter extends DAUAdsAdapter {
    protected ViewGroup rootView;
    protected CollaspBannerAdapterListener coreListener;
    /**
     * Retry interval in seconds; startLoadCollaspBanner multiplies it by 1000. Zero turns interval
     * gating off.
     */
    protected double mReqInter = 0;
    /**
     * Wall-clock time of the latest request in milliseconds. It stays 0 until the first request,
     * so the interval gate and the 500 ms rule treat the first call as having no earlier request.
     */
    private long mFirstRequestTime;
    private boolean mStopLoad = false;

    private static final String KEY_FAILED_LOAD_TIME = "key_failed_load_hotSplash_time";
    private Handler mHandler;
    public DAUCollaspBannerAdapter(ViewGroup rootView, Context context, BannerAdConfig config,
                                   AdPlatConfig platConfig, CollaspBannerAdapterListener listener) {
        ctx = context;
        adzConfig = config;
        adPlatConfig = platConfig;
        mHandler = new Handler(Looper.getMainLooper());
        coreListener = listener;
        this.rootView = rootView;
        // A subclass override of getDelayReqTime wins over the platform's reqInterval. When both
        // are zero or negative, mReqInter stays 0.
        if (getDelayReqTime() != 0) {
            mReqInter = getDelayReqTime();
        } else if (platConfig.reqInterval > 0) {
            mReqInter = platConfig.reqInterval;
        }
    }

    /**
     * Bidding adapters report their price here; it goes straight to notifyBidPrice and does not
     * use the 500 ms delay.
     */
    public void notifyRequestAdSuccess(double bidPrice) {
        notifyBidPrice(bidPrice);
    }

    @Override
    public void notifyRequestAdSuccess() {
        // Any result that arrives less than 500 ms after the request is posted 500 ms later, not
        // topped up to 500. Example: a result at 200 ms is delivered at about 700 ms. A result at
        // 800 ms is posted with no delay, but it still runs on the main looper.
        long requestTime = (System.currentTimeMillis() - mFirstRequestTime);
        long delayTime = requestTime < 500L ? 500L : 0L;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        },delayTime);
    }
    private void delayFail(String error) {
        // Only a request still in flight may fail; this stops a second failure, or a failure after
        // a timeout, from calling the listener twice.
        if (mState != STATE_REQUEST) {
            LogUtil.LogD(getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
            return;
        }
        mState = STATE_FAIL;
        mHandler.removeCallbacks(TimeDownRunnable);
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + error);
        // A live C2S bid does not report a failure. It reports a zero price through onBidPrice, so
        // the auction can close without this adapter.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(this);
            }
        } else {
            reportRequestAdFail(error);
            if (coreListener != null) {
                coreListener.onReceiveAdFailed(this, error);
            }
        }
        // Stores the failure time in seconds and sets the state to STATE_FAIL. isFailedReload
        // subclasses later use this time to space out retries.
        setLoadFail("fail");
    }

    private long getLastFailedTime() {
        // The value is stored in whole seconds, so it is scaled to milliseconds. A missing key
        // gives 0, and 0 turns off the interval gate.
        int failedTime = SharedPreferencesUtil.getInstance().getInt(KEY_FAILED_LOAD_TIME, 0);
        LogUtil.LogDByDebug("getLastFailedTime failedTime : " + failedTime);
        return failedTime * 1000L;
    }

    private void delaySuccess() {
        // Bidding adapters may still succeed after the state has moved on, such as after
        // TimeDownRunnable has marked the request failed, because their price has already been
        // judged.
        if (mState != STATE_REQUEST && !isBidding()) {
            LogUtil.LogD(getClass().getSimpleName() + "inter notifyRequestAdSuccess 已触发过回调，不重复接收");
            return;
        }
        mState = STATE_SUCCESS;
        mHandler.removeCallbacks(TimeDownRunnable);
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this);
        }
        if (isCacheRequest() || isBidding()) {
            reportRequestAdScucess();
        }
        // WTF requests record a counter of 1 on success after the 0 written at request start;
        // getShowNumPercent reads the NumCountManager counter.
        if (getBiddingType() == AdsBidType.WTF) {
            setNumCount(1);
        }
    }

    @Override
    public void notifyShowAd() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyShowAd");
        // A show that comes after the request timed out is ignored and not reported.
        if (isTimeOut) {
            return;
        }
        notifyShowAd(null, 0);
    }

    public void notifyShowAd(String showPrice, int priceType) {
        LogUtil.LogD(getClass().getSimpleName() + " notifyShowAd");
        if (coreListener != null) {
            coreListener.onShowAd(this);
        }
        reportShowAd(showPrice, priceType);
    }

    public void addAdView(View childView) {
        // The default layout is full parent width, 50 dp high and centred. Here -1 is MATCH_PARENT
        // for the width and the value for true in addRule.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                -1,
                CommonUtil.dip2px(ctx, 50));
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        addAdView(childView, params);
    }

    public void addAdView(final View childView, final RelativeLayout.LayoutParams params) {
        if (isTimeOut) {
            LogUtil.LogDByDebug("请求超时 舍弃 不加载");
            return;
        }
        if (childView == null) {
            LogUtil.LogDByDebug(getClass().getSimpleName() + "addAdView adView is null");
            return;
        }
        if (rootView == null) {
            LogUtil.LogDByDebug(getClass().getSimpleName() + "addAdView rootView is null");
            return;
        }
        // Any old banner is removed before the new one is added, so the root holds only one ad
        // view. Off the main thread the change goes to the Activity's UI thread; a finishing
        // Activity drops it. ctx must be an Activity, or the cast fails.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            rootView.removeAllViews();
            rootView.addView(childView, params);
        } else if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            rootView.removeAllViews();
                            rootView.addView(childView, params);
                        }
                    });
        }
    }

    @Override
    public void stopLoad() {
        mStopLoad = true;
        // Clears every pending callback, including delayed results and both timeouts. Later calls
        // to startLoadCollaspBanner fail once mStopLoad is set.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void startLoadCollaspBanner() {
        mState = STATE_START;
        // ctx must be an Activity here as well. A finishing one ends the cycle with no listener
        // call.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            mState = STATE_FAIL;
            return;
        }

        // Worked example: with mReqInter 30 the window is 30000 ms. If the last request or failure
        // was 10000 ms ago, 20000 ms remain, so this call fails with no listener call. Bidding
        // requests skip this gate.
        if (!isBidding() && mReqInter > 0) {
            long delayTime = (long) (mReqInter * 1000);
            if (getFirstRequestDelayTime(delayTime) > 0) {
                mState = STATE_FAIL;
                return;
            }
        }

        if (mStopLoad) {
            mState = STATE_FAIL;
            return;
        }

        // WTF requests fail with "four limit" when canShowFourLimit rejects them; this is the only
        // gate here that tells the listener.
        if (!canShowFourLimit() && getBiddingType() == AdsBidType.WTF) {
            mState = STATE_FAIL;
            if (coreListener != null) {
                coreListener.onReceiveAdFailed(this, "four limit");
            }
            return;
        }
        mFirstRequestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;
        // The timeout is posted before the async work starts, so it still fires if startRequestAd
        // never reports back.
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        AsyncTaskManager
                .getInstance()
                .startAsyncTask(
                        new Runnable() {
                            @Override
                            public void run() {
                                // startRequestAd runs on an AsyncTaskManager task. A true return
                                // means the request was sent, and its result will come later
                                // through the notify methods.
                                if (startRequestAd()) {
                                    if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                                        notifyBidPriceRequest();
                                    } else if (isCacheRequest()) {
                                        reportRequestAd();
                                    }
                                    if (getBiddingType() == AdsBidType.WTF) {
                                        setNumCount(0);
                                    }
                                } else {
                                    // A C2S adapter that cannot start returns its zero or current
                                    // bid at once. It then ends the cycle here because it bypasses
                                    // delayFail.
                                    if (getBiddingType() == AdsBidType.C2S) {
                                        if (coreListener != null) {
                                            coreListener.onBidPrice(DAUCollaspBannerAdapter.this);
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

    private void setLoadFail(String error) {
        long currentTimeMillis = System.currentTimeMillis();
        // Seconds since the epoch fit an int; getLastFailedTime turns them back into milliseconds.
        int time = (int) (currentTimeMillis / 1000);
        SharedPreferencesUtil.getInstance().setInt(KEY_FAILED_LOAD_TIME, time);
        mState = STATE_FAIL;
    }

    /**
     * Returns how many milliseconds of the interval window remain, or 0 once the window has passed
     * or no reference time exists. Subclasses that return true from isFailedReload measure from
     * the last stored failure instead of the last request.
     */
    protected long getFirstRequestDelayTime(long time) {
        long firstRequestTime = mFirstRequestTime;
        if (isFailedReload()) {
            firstRequestTime = getLastFailedTime();
        }
        long currentTime = System.currentTimeMillis();
        if (firstRequestTime == 0) {
            return 0L;
        } else {
            long maxTime = firstRequestTime + time;
            if (maxTime < currentTime) {
                return 0L;
            } else {
                LogUtil.LogDByDebug("getFirstRequestDelayTime 间隔请求 ");
                return maxTime - currentTime;
            }
        }
    }

    public boolean isFailedReload() {
        return false;
    }

    public abstract boolean startRequestAd();

    @Override
    public abstract boolean isLoaded();

    @Override
    public abstract void startShowAd();

    public abstract void onFinishClearCache();

    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.LogDByDebug("TimeDownRunnable run inter : " + adPlatConfig.platId);
            // A live bid that times out is closed with a zero price and flagged isTimeOut. After
            // that, notifyBidPrice, addAdView and notifyShowAd ignore late results.
            if (isBidding() && !isPreLoadBid()) {
                isTimeOut = true;
                setBidAdPrice(0);
                if (coreListener != null) {
                    coreListener.onBidPrice(DAUCollaspBannerAdapter.this);
                }
            }
            if (mState != STATE_REQUEST) {
                LogUtil.LogD(getClass().getSimpleName() + "splash notifyRequestAdFail 已触发过回调，不重复接收");
                return;
            }
            mState = STATE_FAIL;
            // A live C2S bid has already sent its zero price above, so no timeout failure is
            // reported for it.
            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            } else {
                reportTimeOutFail();
            }
        }
    };

    @Override
    public void finish() {
        onFinishClearCache();
    }

    @Override
    public BidderResult handleBidder() {
        // Each bid round starts with the timeout flag cleared and a zero price, so an old round's
        // price does not carry over.
        isBidTimeOut = false;
        setBidAdPrice(0);
        BidderResult response = preLoadBid();
        if (response != null) {
            notifyBidPriceRequest();
        }
        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                // In a preloaded bid with no cached response, the timer is 0, so
                // BidTimeDownRunnable reports a zero price almost at once. With a response it
                // waits the normal request timeout for notifyBidPrice.
                int timerTime = 0;
                if (response != null) {
                    timerTime = getReqOutTime();
                }
                mHandler.postDelayed(BidTimeDownRunnable, timerTime);
            } else {
                startLoadCollaspBanner();
            }
        }
        return response;
    }

    private Runnable BidTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Setting this makes notifyBidPrice ignore any price that arrives later in the round.
            isBidTimeOut = true;
            LogUtil.LogDByDebug("TimeDownBideRequestRunnable run inter : " + adPlatConfig.platId);
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(DAUCollaspBannerAdapter.this);
            }
        }
    };

    @Override
    public boolean handle(int reqCount) {
        setNewConfig();
        // A live C2S adapter has already made its bid request in handleBidder. Here it only
        // reports the request and delivers the held success. Both paths return false.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            reportRequestAd();
            notifyRequestAdSuccess();
            return false;
        }
        startLoadCollaspBanner();
        return false;
    }

    // 预加载 返回预加载的
    protected BidderResult preLoadBid() {
        return null;
    }

    public void notifyBidPrice(double price) {
        // Prices arriving outside bidding or after either timeout are dropped, and the listener is
        // not told again.
        if (!isBidding() || isBidTimeOut || isTimeOut) {
            return;
        }
        if (getBiddingType() == AdsBidType.C2S) {
            mHandler.removeCallbacks(BidTimeDownRunnable);
            mHandler.removeCallbacks(TimeDownRunnable);
        }
        LogUtil.LogDByDebug(" Bidding 返回价格: " + price + " 底价: " + floorPrice);
        // Worked example: with floor 1.0, a price of 1.2 is kept. A price of 0.8 is reported as a
        // loss against a price between 1.0 and 1.01, from the floor plus up to 0.01 random, and is
        // stored as 0. A price of 0 is reported as a failure.
        if (price > floorPrice) {
            setBidAdPrice(price);
            reportBidPriceRequestSuccess();
        } else {
            if (price > 0) {
                reportBidPriceRequestSuccess();
                receiveBidResult(false, floorPrice + Math.random() / 100, "wtf", new HashMap<>());
            } else {
                reportBidPriceRequestFail("price 0");
            }
            setBidAdPrice(0);
        }
        // The listener always gets onBidPrice once per accepted call, whether the price was kept
        // or zeroed.
        if (coreListener != null) {
            coreListener.onBidPrice(this);
        }
    }

    @Override
    public void receiveBidResult(boolean win, double price, String msg, Map<String, Object> params) {
        super.receiveBidResult(win, price, msg, params);
    }

    @Override
    public void notifyClickAd() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    @Override
    public void notifyShowAdError(int code, String errorMsg) {
        reportShowAdError(code, errorMsg);
    }

    public void notifyCloseAd() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyCloseAd");
        adsOnInsertCloseNewEvent();
        // Closing resets the state to STATE_START, so a later start is no longer blocked by the
        // success state.
        mState = STATE_START;
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    public double getCountDown() {
        // adzConfig must be an InterstitialAdConfig here, or the cast fails. A negative countDown
        // falls back to 5.
        double countDown = ((InterstitialAdConfig) adzConfig).countDown;
        if (countDown < 0) {
            countDown = 5;
        }
        return countDown;
    }

    @Override
    public Double getShowNumPercent() {
        LogUtil.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
        // The counter is keyed by zone id, platform id and the suffix _2, then divided by the
        // platform percent. Example: count 3 and percent 10 give 0.3. A percent of 0 gives
        // Infinity or NaN under double division.
        double numPercent = NumCountManager.getInstance().getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_2");
        return numPercent / adPlatConfig.percent;
    }

    @Override
    public void notifyRequestAdFail(String msg) {
        // Failures use the same 500 ms floor as notifyRequestAdSuccess, then go through delayFail
        // on the main looper.
        long requestTime = (System.currentTimeMillis() - mFirstRequestTime);
        long delayTime = requestTime < 500L ? 500L : 0L;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(msg);
            }
        },delayTime);
    }

    /**
     * Subclasses return a positive number of seconds to override the platform's request interval;
     * 0 keeps reqInterval.
     */
    public long getDelayReqTime() {
        return 0;
    }

}
