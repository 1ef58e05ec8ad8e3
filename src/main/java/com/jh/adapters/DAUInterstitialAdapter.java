/*
 * Runs the load, bid and show lifecycle of one interstitial ad network behind an
 * InterstitialListener, leaving the network's own request, show and cleanup to subclasses.
 * startLoadInter passes a stop flag, a request-interval gate and a four-limit gate, arms
 * TimeDownRunnable, then calls startRequestAd on a background task. Subclasses answer through
 * notifyRequestAdSuccess, notifyRequestAdFail or notifyBidPrice, and the load results reach the
 * listener through delaySuccess and delayFail. delayFail, like the timeout, acts only while mState
 * is STATE_REQUEST, so a late failure is dropped. The timeout, the bid timeout and the delayed
 * results all share one main-looper handler, which stopLoad clears.
 */
package com.jh.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import co.AdPlatConfig;
import co.InterstitialAdConfig;

import com.common.common.utils.SharedPreferencesUtil;
import com.jh.utils.AsyncTaskManager;
import com.jh.utils.FullScreenViewUtil;
import com.jh.utils.LogUtil;
import com.jh.utils.NumCountManager;
import com.utils.AdsBidType;

import listener.InterstitialListener;

import java.util.HashMap;
import java.util.Map;

import bidding.BidderResult;

public abstract class DAUInterstitialAdapter extends DAUAdsAdapter {

    /**
     * Set by a successful load or a winning bid and cleared by notifyShowAd, so each of these
     * yields at most one show report; volatile makes a write on one thread visible to readers on
     * another.
     */
    private volatile boolean canReportShow = false;
    /**
     * Preference key holding the last load failure in epoch seconds, written by setLoadFail and
     * read back only when isFailedReload returns true.
     */
    private static final String KEY_FAILED_LOAD_TIME = "key_failed_load_inter_time";
    protected InterstitialListener coreListener;
    /**
     * Epoch seconds of the last reported show; zero means no show is pending, and notifyCloseAd
     * resets it so the view time is reported once.
     */
    private long intersShowTime = 0;
    private Handler mHandler;
    /**
     * Minimum gap in seconds between request starts; 0 turns off the interval gate in
     * startLoadInter.
     */
    protected double mReqInter = 0.0D;
    private boolean mStopLoad = false;
    /**
     * Wall-clock millis at which the latest request started; it is the base for the interval gate
     * and for the 500 ms delivery rule.
     */
    private long mFirstRequestTime;
    protected boolean isInterClose;
    private FullScreenViewUtil fullScreenViewUtil = null;

    /**
     * The handler is bound to the main looper, so every runnable posted here runs on the UI
     * thread. The interval comes from getDelayReqTime when that is nonzero, otherwise from a
     * positive platConfig.reqInterval, otherwise it stays 0; for example 0 and 30 give mReqInter
     * 30, a 30000 ms gate.
     */
    public DAUInterstitialAdapter(Context context, InterstitialAdConfig config, AdPlatConfig platConfig, InterstitialListener listener) {
        this.ctx = context;
        this.adzConfig = config;
        this.adPlatConfig = platConfig;
        coreListener = listener;
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mStopLoad = false;
        if (getDelayReqTime() != 0){
            this.mReqInter = getDelayReqTime();
        }else if (platConfig.reqInterval > 0.0D)
            this.mReqInter = platConfig.reqInterval;
    }

    /**
     * For waterfall or preloaded bids the failure is reported and sent to onReceiveAdFailed; for a
     * C2S bid that was not preloaded it is turned into a zero bid through onBidPrice instead. In
     * both cases the failure time is persisted.
     */
    private void delayFail(String msg) {
        if (this.mState != STATE_REQUEST) {
            LogUtil.LogD(getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
            return;
        }
        mState = STATE_FAIL;
        this.mHandler.removeCallbacks(this.TimeDownRunnable);
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + msg);
        if ((getBiddingType() != AdsBidType.C2S) || isPreLoadBid()) {
            reportRequestAdFail(msg);
            if(coreListener != null){
                coreListener.onReceiveAdFailed(this, msg);
            }
        } else{
            setBidAdPrice(0.0D);
            if(coreListener != null){
                coreListener.onBidPrice(this);
            }
        }
        setLoadFail("fail");
    }

    /**
     * Accepted while a request is pending or at any time while bidding. The request-success report
     * goes out only for cache or bidding requests, and a WTF fill is counted with setNumCount(1),
     * next to the setNumCount(0) recorded when the request started.
     */
    private void delaySuccess() {
        if ((this.mState != STATE_REQUEST) && (!isBidding())) {
            LogUtil.LogD(getClass().getSimpleName() + "inter notifyRequestAdSuccess 已触发过回调，不重复接收");
            return;
        }
        mState = STATE_SUCCESS;
        this.mHandler.removeCallbacks(this.TimeDownRunnable);
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        if(coreListener != null){
            coreListener.onReceiveAdSuccess(this);
        }
        if ((isCacheRequest()) || (isBidding()))
            reportRequestAdScucess();
        if (AdsBidType.WTF == getBiddingType()) {
            setNumCount(1);
        }
    }

    private long getLastFailedTime() {
        int failedTime = SharedPreferencesUtil.getInstance().getInt(KEY_FAILED_LOAD_TIME, 0);
        LogUtil.LogDByDebug("getLastFailedTime failedTime : " + failedTime);
        // Stored seconds become millis; when nothing is stored this returns 0, which
        // getFirstRequestDelayTime treats as no wait.
        return failedTime * 1000L;
    }

    // Stores the failure time in seconds
    private void setLoadFail(String reason) {
        // Seconds are truncated to an int so the value fits setInt; the call also moves the
        // adapter to STATE_FAIL.
        int failedTime = (int) (System.currentTimeMillis() / 1000L);
        SharedPreferencesUtil.getInstance().setInt(KEY_FAILED_LOAD_TIME, failedTime);
        this.mState = STATE_FAIL;
    }

    @Override
    public void addFullScreenView() {
        // Resetting the flag lets the next close through; the overlay helper is created once and
        // reused, and a touch on it goes to notifyCloseAd, which ignores a second close.
        isInterClose = false;
        if(fullScreenViewUtil == null){
            fullScreenViewUtil = new FullScreenViewUtil(ctx);
        }
        fullScreenViewUtil.addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
            @Override
            public void onTouchCloseAd() {
                LogUtil.LogDByDebug("notifyCloseAd int 蒙层 通知关闭");
                notifyCloseAd();
            }
        });
    }

    @Override
    public void finish() {
        onFinishClearCache();
        // Later callbacks still run, but every listener call is null-checked, so they reach no
        // one.
        this.coreListener = null;

    }

    @Override
    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    @Override
    public double getAdPercent() {
        return adPlatConfig.percent;
    }

    @Override
    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    @Override
    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    @Override
    public double getAdPriorityPercent() {
        // Example: priority 2, percent 0.5, platId 123 gives (2.5) × 100 + 0.000123 = 250.000123,
        // so the platId term separates otherwise equal scores.
        return (adPlatConfig.priority + adPlatConfig.percent) * 100.0D + adPlatConfig.platId / 1000000.0D;
    }

    public double getCountDown() {
        double countDown = ((InterstitialAdConfig) this.adzConfig).countDown;
        // A negative configured countdown falls back to 5.
        if (countDown < 0.0D) {
            countDown = 5.0D;
        }
        return countDown;
    }

    /**
     * Returns the millis still to wait before another request may start, measured from the first
     * request time or, with isFailedReload, from the stored failure time. Example: base 10000,
     * delay 30000, now 25000 gives 40000 − 25000 = 15000. A zero base or a past deadline gives 0.
     */
    protected long getFirstRequestDelayTime(long delayTime) {
        long firstRequestTime = this.mFirstRequestTime;
        if (isFailedReload()) {
            firstRequestTime = getLastFailedTime();
        }
        long currentTime = System.currentTimeMillis();
        if (firstRequestTime == 0L) {
            return 0L;
        }
        long needRequestTime = delayTime + firstRequestTime;
        if (needRequestTime < currentTime) {
            return 0L;
        }
        LogUtil.LogDByDebug("getFirstRequestDelayTime 间隔请求 ");
        return needRequestTime - currentTime;
    }

    @Override
    public Double getShowNumPercent() {
        LogUtil.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
        // Ratio of a counter keyed adzId_platId_2 to the configured percent; for example a count
        // of 3 with percent 0.5 gives 6.0.
        return NumCountManager.getInstance().getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId
                + "_2") / adPlatConfig.percent;
    }

    @Override
    public boolean handle(int reqCount) {
        setNewConfig();
        // A C2S ad that is not preloaded was already loaded by handleBidder, so here it is only
        // reported and passed straight to success. This method always returns false.
        if (getBiddingType() == AdsBidType.C2S) {
            if(isPreLoadBid()) {
                startLoadInter();
            }else {
                reportRequestAd();
                notifyRequestAdSuccess();
            }
        } else {
            startLoadInter();
        }

        return false;
    }

    @Override
    public BidderResult handleBidder() {
        // Both flags are reset first so that the bid timeout of an earlier round cannot block
        // prices in this one.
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
                // When preLoadBid returns null the delay is 0, so the listener gets a zero bid at
                // once; otherwise the bid may take up to getReqOutTime.
                this.mHandler.postDelayed(BidTimeDownRunnable, delayTime);
            }else{
                startLoadInter();
            }
        }
        return bidderResult;
    }

    public boolean isLoadFaile() {
        return this.mState == STATE_FAIL;
    }

    public void notifyBidPrice(double price) {
        // Ignored unless bidding is active and neither timeout has fired. A price at or below the
        // floor is reported as a lost bid at the floor plus up to 0.01 if it is positive, and as a
        // failure if it is zero; the bid price then stays 0. Example: floor 1.0, price 0.8 gives
        // receiveBidResult(false, about 1.00x).
        if (isBidding() && !this.isBidTimeOut && !this.isTimeOut) {
            if (getBiddingType() == AdsBidType.C2S) {
                this.mHandler.removeCallbacks(this.BidTimeDownRunnable);
                this.mHandler.removeCallbacks(this.TimeDownRunnable);
            }
            LogUtil.LogDByDebug(" Bidding 返回价格: " + price + " 底价: " + this.floorPrice);
            if (price > this.floorPrice) {
                setBidAdPrice(price);
                // A winning C2S ad is shown without waiting for handle's hand-over.
                this.canReportShow = true;
                reportBidPriceRequestSuccess();
            } else {
                if (price > 0.0D) {
                    reportBidPriceRequestSuccess();
                    receiveBidResult(false, this.floorPrice + Math.random() / 100.0D, "wtf", new HashMap<>());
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
        // Guarded so that a close from both the overlay and the network is handled once.
        if (this.isInterClose) {
            return;
        }

        isInterClose = true;
        if(fullScreenViewUtil != null){
            fullScreenViewUtil.removeFullScreenView();
        }
        long currentTime = System.currentTimeMillis() / 1000L;
        // Example: shown at 1000 s and closed at 1012 s gives 12. A negative value, from a clock
        // set back, skips the report, and values are capped at 3600.
        int showSec = (int) (currentTime - this.intersShowTime);
        if ((this.intersShowTime != 0L) && (showSec >= 0)) {
            this.intersShowTime = 0L;
            int viewTime = showSec;
            if (viewTime >= 3600){
                viewTime = 3600;
            }
            reportIntersClose(viewTime);
            adsOnInsertCloseNewEvent();
        }
        // Returning to STATE_START lets the adapter load again.
        mState = STATE_START;
        LogUtil.LogD(getClass().getSimpleName() + " notifyCloseAd");
        if(coreListener != null){
            coreListener.onCloseAd(this);
        }
    }

    // Results arriving within 500 ms of the request are delivered with a delay
    @Override
    public void notifyRequestAdFail(final String msg) {
        long currentTimeStamp = System.currentTimeMillis() - mFirstRequestTime;
        // The delay is a fixed 500 ms, not the remainder of the window; a failure 200 ms after the
        // start arrives 700 ms after it.
        long needDelay = 500L;
        if (currentTimeStamp >= 500L){
            needDelay = 0L;
        }
        this.mHandler.postDelayed(new Runnable()        {
            public void run() {
                delayFail(msg);
            }
        }
                , needDelay);
    }

    /**
     * A success that carries a price is treated only as a bid.
     */
    public void notifyRequestAdSuccess(double price) {
        notifyBidPrice(price);
    }

    public void notifyShowAd(String showPrice, int priceType) {
        LogUtil.LogD(getClass().getSimpleName() + " notifyShowAd");
        // Without a prior successful load or won bid, or on a second call, nothing is reported.
        if (!this.canReportShow)
        {
            return;
        }
        this.canReportShow = false;
        this.intersShowTime = System.currentTimeMillis() / 1000L;
        if(coreListener != null){
            coreListener.onShowAd(this);
        }
        reportShowAd(showPrice, priceType);
    }

    @Override
    public void notifyShowAdError(int code, String msg) {
        reportShowAdError(code, msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public abstract void onFinishClearCache();

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * The default returns null, meaning no preloaded bid; handleBidder then arms the zero-delay
     * bid timeout for preloaded C2S adapters.
     */
    protected BidderResult preLoadBid()  {
       return null;
    }



    /**
     * Only the config references change; mReqInter keeps the value computed in the constructor.
     */
    public void reSetConfig(InterstitialAdConfig interstitialAdConfig, AdPlatConfig adPlatConfig) {
        this.adzConfig = interstitialAdConfig;
        this.adPlatConfig = adPlatConfig;
    }

    public boolean reLoadByConfigChang(){
        return false;
    }


    @Override
    public void receiveBidResult(boolean win, double price, String msg, Map<String, Object> params) {
        super.receiveBidResult(win, price, msg, params);
    }

    @Override
    public void requestTimeOut() {

    }


    /**
     * Overriding this to return true makes the interval count from the last failure stored in
     * preferences instead of the in-memory request time.
     */
    public boolean isFailedReload() {
        return false;
    }
    @Override
    public abstract boolean isLoaded();
    public abstract boolean startRequestAd();

    @Override
    public abstract void startShowAd();


    /**
     * Marks the bid round as timed out, so later notifyBidPrice calls are ignored, and reports a
     * zero bid.
     */
    private Runnable BidTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            DAUInterstitialAdapter.this.isBidTimeOut = true;
            LogUtil.LogDByDebug("TimeDownBideRequestRunnable run inter : " + adPlatConfig.platId);
            setBidAdPrice(0.0D);
            if(coreListener != null){
                coreListener.onBidPrice(DAUInterstitialAdapter.this);
            }
        }
    };

    /**
     * For a C2S bid that is not preloaded it marks isTimeOut and reports a zero bid. If the
     * request is still pending it records a failure; waterfall and preloaded adapters also get a
     * timeout failure, and S2S adapters then finish, which drops the listener.
     */
    private Runnable TimeDownRunnable = new Runnable() {
        public void run() {
            LogUtil.LogDByDebug("TimeDownRunnable run inter : " + adPlatConfig.platId);
            if((isBidding() && !isPreLoadBid())){
                isTimeOut = true;
                setBidAdPrice(0.0D);
                if(coreListener != null){
                    coreListener.onBidPrice(DAUInterstitialAdapter.this);
                }
            }
            if ((mState != STATE_REQUEST)) {
                LogUtil.LogD(getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
                return;
            }
            setLoadFail("time out");
            if ((getBiddingType() != AdsBidType.C2S) || isPreLoadBid()) {
                reportTimeOutFail();
                if(coreListener != null){
                    coreListener.onReceiveAdFailed(DAUInterstitialAdapter.this, "time out");
                }
                if (getBiddingType() == AdsBidType.S2S) {
                    finish();
                }
            }
        }
    };

    public void startLoadInter(){
        // Each gate below leaves STATE_FAIL, but only the four-limit gate tells the listener. The
        // interval gate is skipped while bidding; for example mReqInter 30 with a start 10 s ago
        // leaves 20000 ms, so the load ends silently.
        mState = STATE_START;
        if (this.mStopLoad) {
            mState = STATE_FAIL;
            return;
        }
        if (!isBidding() && this.mReqInter > 0.0D && getFirstRequestDelayTime((long) (this.mReqInter * 1000.0D)) > 0) {
            mState = STATE_FAIL;
            return;
        }

        if(!canShowFourLimit() && AdsBidType.WTF == getBiddingType()) {
            mState = STATE_FAIL;
            if(coreListener != null){
                coreListener.onReceiveAdFailed(this, "four limit");
            }
            return;
        }

        // The start time is set before the timeout is armed, so the 500 ms rule and later interval
        // checks measure from this start.
        mFirstRequestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        // startRequestAd runs off the main thread; its results come back through the notify
        // methods, which post to the main handler.
        AsyncTaskManager.getInstance().startAsyncTask(new Runnable() {
            @Override
            public void run() {
                if (startRequestAd()) {
                    if ((getBiddingType() == AdsBidType.C2S) && (!isPreLoadBid())) {
                        notifyBidPriceRequest();
                    } else if (isCacheRequest()) {
                        reportRequestAd();
                    }
                    if (AdsBidType.WTF == getBiddingType()) {
                        setNumCount(0);
                    }
                } else {
                    if (getBiddingType() == AdsBidType.C2S) {
                        if(coreListener != null){
                            coreListener.onBidPrice(DAUInterstitialAdapter.this);
                        }
                    } else {
                        // delayFail cancels the timeout and tells the listener.
                        notifyRequestAdFail("start fail");
                        return;
                    }
                    // For C2S the zero bid above stands for the failure, so the timeout is
                    // cancelled.
                    mHandler.removeCallbacks(TimeDownRunnable);
                    mState = STATE_FAIL;
                }
            }
        });

    }

    @Override
    public void stopLoad() {
        // The flag blocks future loads, and passing null removes every pending timeout and delayed
        // result on this handler.
        this.mStopLoad = true;
        this.mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void notifyRequestAdSuccess() {
        // This flag allows exactly one show report for each successful load. It is set as the
        // load succeeds, since the controller may show the ad before the delayed hand-over below.
        this.canReportShow = true;
        // The same 500 ms delivery rule as notifyRequestAdFail.
        long currentTimeStamp = System.currentTimeMillis() - mFirstRequestTime;
        long needDelay = 500L;
        if (currentTimeStamp >= 500L){
            needDelay = 0L;
        }
        this.mHandler.postDelayed(new Runnable()       {
            public void run() {
                delaySuccess();
            }
        }
        , needDelay);
    }

    @Override
    public void notifyShowAd() {
        notifyShowAd(null, 0);
    }

    /**
     * Subclass hook in seconds that overrides the platform interval when nonzero; it is called
     * from the base constructor, before any subclass field initializers have run.
     */
    public long getDelayReqTime(){
        return 0;
    }

}
