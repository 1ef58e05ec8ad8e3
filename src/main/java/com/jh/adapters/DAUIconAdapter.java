/*
 * Drives one ad platform's icon slot through loading, bidding, showing and closing. startLoadInter
 * checks the stop flag, the request interval and the limit gate, posts a timeout on a main-looper
 * handler, then runs the subclass's startRequestAd through AsyncTaskManager. Subclasses answer
 * through notifyRequestAdSuccess or notifyRequestAdFail, which wait 500 ms if the request began
 * less than 500 ms ago, then move mState and tell coreListener unless the timeout or an earlier
 * callback already settled the request. For C2S bidding, handleBidder and notifyBidPrice set the
 * bid price and report it through onBidPrice, with their own bid timeout.
 */
package com.jh.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import co.AdzConfig3;
import co.InterstitialAdConfig;
import co.AdPlatConfig;

import com.common.common.utils.SharedPreferencesUtil;
import com.jh.utils.NumCountManager;
import com.jh.utils.LogUtil;
import com.jh.utils.AsyncTaskManager;
import com.jh.utils.FullScreenViewUtil;
import com.utils.AdsBidType;

import listener.AdCoreListener3;

import java.util.HashMap;
import java.util.Map;

import bidding.BidderResult;

public abstract class DAUIconAdapter extends DAUAdsAdapter {
	
	/** 是否可以上报展示 上报计数用*/
	protected boolean canReportShow = false;
	/** 是否可以上报 controller 展示 上报计数用*/
	protected boolean isCanReportControllerIconShow = true;
	/** 上报展示时间*/
	private long intersShowTime = 0;

	protected AdCoreListener3 coreListener;

	/** 频率控制时间间隔 */
	protected double mReqInter = 0;

	/**
	 * Every timeout and deferred callback is posted here, so stopLoad can cancel all of them with
	 * one call.
	 */
	private Handler mHandler;
	private boolean mStopLoad = false;
	private FullScreenViewUtil fullScreenViewUtil = null;
	
	/**
	 * Epoch milliseconds, set each time startLoadInter passes its gates; the interval gate and the
	 * 500 ms deferral both measure from it.
	 */
	private long mFirstRequestTime;

	// 是否以上次失败时间计算请求间隔
	public boolean isFailedReload(){
		// Subclasses return true to measure the request interval from the last stored failure
		// instead of the last request start.
		return false;
	}

	private long getLastFailedTime() {
		long lastFailedTime = 0;
		// The stored value is whole seconds written by setLoadFail under a static key, so every
		// icon adapter reads the same time; 1000L keeps the multiplication in long.
		int failedTime = SharedPreferencesUtil.getInstance().getInt(KEY_FAILED_LOAD_TIME, 0);
		LogUtil.LogDByDebug("getLastFailedTime failedTime : " + failedTime);
		lastFailedTime = failedTime * 1000L;
		return lastFailedTime ;
	}

	/**
	 * 首次请求至请求成功间隔时间(毫秒)超过delayTime，立即请求
	 */
	protected long getFirstRequestDelayTime(long delayTime) {
		// Returns the wait still owed in ms. Example: start 10000, delayTime 30000, now 25000
		// gives 15000; a start of 0 means nothing to wait for and gives 0.
		long startTime = mFirstRequestTime;
		if(isFailedReload()){
			startTime = getLastFailedTime(); // 失败最后时间
		}
		long now = System.currentTimeMillis();
		if (startTime == 0) {
			return 0;
		}
		if ((startTime + delayTime) < now) {
			return 0;
		}
		LogUtil.LogDByDebug("getFirstRequestDelayTime 间隔请求 ");
		return (startTime + delayTime) - now;
	}

	public DAUIconAdapter(Context ctx, AdzConfig3 adzConfig, AdPlatConfig adPlatConfig, AdCoreListener3 callBackListener) {
		this.ctx = ctx;
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;
		this.coreListener = callBackListener;

		mHandler = new Handler(Looper.getMainLooper());
		mStopLoad = false;

		if (getDelayReqTime() != 0) {
			mReqInter = getDelayReqTime();
		} else if (adPlatConfig.reqInterval > 0) {
			mReqInter = adPlatConfig.reqInterval;
		}
	}

	/**
	 * Bid timeout for preloaded C2S bids: setting isBidTimeOut makes a late notifyBidPrice do
	 * nothing, and the bid is reported at price 0.
	 */
	private Runnable BidTimeDownRunnable = new Runnable() {

		@Override
		public void run() {
			isBidTimeOut = true;
			LogUtil.LogDByDebug("TimeDownBideRequestRunnable run inter : " + adPlatConfig.platId);
			setBidAdPrice(0);
			if (coreListener != null) {
				coreListener.onBidPrice(DAUIconAdapter.this);
			}

		}
	};

	/**
	 * Request timeout posted by startLoadInter. It acts only while the state is still
	 * STATE_REQUEST, so a success or failure that arrived first wins. C2S without preload gets no
	 * fail report or onReceiveAdFailed here, and S2S adapters are finished afterwards.
	 */
	private Runnable TimeDownRunnable = new Runnable() {

		@Override
		public void run() {
			LogUtil.LogDByDebug("TimeDownRunnable run inter : " + adPlatConfig.platId);
			if (isBidding() && !isPreLoadBid()) {
				isTimeOut = true;
				setBidAdPrice(0);
				if (coreListener != null) {
					coreListener.onBidPrice(DAUIconAdapter.this);
				}
			}

			if (mState != STATE_REQUEST) {
				LogUtil.LogD(this.getClass().getSimpleName() + "inter " + "notifyRequestAdFail 已触发过回调，不重复接收");
				return;
			}

			String msg = "time out";
			setLoadFail(msg);
			if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
			} else {
				reportTimeOutFail();
				if (coreListener != null) {
					coreListener.onReceiveAdFailed(DAUIconAdapter.this, msg);
				}
			}

			if (getBiddingType() == AdsBidType.S2S) {
				finish();
			}
		}
	};

	@Override
	public BidderResult handleBidder() {
		// Resets bid state, then asks preLoadBid. For preloaded C2S the bid timeout waits
		// getReqOutTime when a result came back, but fires on the next handler turn when it is
		// null, settling the bid at price 0. C2S without preload starts a real load instead.
		BidderResult bidResult = null;

		isBidTimeOut = false;
		setBidAdPrice(0);

		bidResult = preLoadBid();
		if (bidResult != null) {
			notifyBidPriceRequest();
		}
		if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
				int outTime = 0;
				if (bidResult != null) {
					outTime = getReqOutTime();
				}
                mHandler.postDelayed(BidTimeDownRunnable, outTime);
            } else {
                startLoadInter();
            }
        }
		return bidResult;
	}

	/** 通知竞价价格 */
	public void notifyBidPrice(double bidPrice) {
		// Ignored after either timeout. Only a price strictly above floorPrice wins: with floor
		// 1.0, a bid of 1.0 is reported as a loss at floor plus Math.random()/100, which is below
		// 0.01, and the bid price becomes 0.
		if (isBidding() && !isBidTimeOut && !isTimeOut) {
			if (getBiddingType() == AdsBidType.C2S) {
				mHandler.removeCallbacks(BidTimeDownRunnable);
				mHandler.removeCallbacks(TimeDownRunnable);	
			}
			LogUtil.LogDByDebug(" Bidding 返回价格"+": "+bidPrice+" 底价: "+(floorPrice));
			if (bidPrice > floorPrice) {
				setBidAdPrice(bidPrice);
				reportBidPriceRequestSuccess();
			}else {
				if (bidPrice > 0) {
					reportBidPriceRequestSuccess();
					receiveBidResult(false, floorPrice + Math.random() / 100, "wtf", new HashMap<String, Object>());
				}else {
					reportBidPriceRequestFail("price 0");
				}
				setBidAdPrice(0);
			}
			if (coreListener != null) {
				coreListener.onBidPrice(DAUIconAdapter.this);
			}
		}
	}

	public void notifyRequestAdSuccess(double bidPrice) {
		notifyBidPrice(bidPrice);
	}
	
	@Override
	public void receiveBidResult(boolean win, double price, String msg, Map<String, Object> params) {
		super.receiveBidResult(win, price, msg, params);
	}

	@Override
	public boolean handle(int reqCount) {
		setNewConfig();
		if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
			reportRequestAd();
			notifyRequestAdSuccess();
		}else {
			startLoadInter();
		}
		return false;
	}

	protected BidderResult preLoadBid() {
		return null;
	}
	
	public double getCountDown(){
		// adzConfig must be an InterstitialAdConfig; a negative countDown falls back to 5 seconds.
		double countDown = ((InterstitialAdConfig)adzConfig).countDown;
		return countDown < 0 ? 5.0 : countDown;
	}

	public long getDelayReqTime() {
		return 0;
	}
	
	@Override
	public abstract boolean isLoaded();
	
	@Override
	public abstract void startShowAd();
	
	@Override
	public void addFullScreenView() {
		// Clearing isInterClose lets the next notifyCloseAd through; the overlay helper is created
		// once and reused.
		isInterClose = false;
		if (fullScreenViewUtil == null) {
			fullScreenViewUtil = new FullScreenViewUtil(ctx);
		}
		fullScreenViewUtil.addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
			
			@Override
			public void onTouchCloseAd() {
				LogUtil.LogDByDebug("notifyCloseAd icon 蒙层 通知关闭");
				notifyCloseAd();
			}
		});
	}

	@Override
	public int getAdPriority() {
		return adPlatConfig.priority;
	}

	@Override
	public int getAdPlatId() {
		return adPlatConfig.platId;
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
	public double getAdPriorityPercent() {
		// Example: priority 2, percent 0.3, platId 123 gives 230.000123, so platId only separates
		// otherwise equal scores.
		return (adPlatConfig.priority + adPlatConfig.percent) * 100 + adPlatConfig.platId / 1000000D;
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}
	
	@Override
	public void finish() {
		// With the listener gone, any later timeout or callback still runs but reaches no
		// listener.
		onFinishClearCache();
		coreListener = null;
	}
	
	/** 释放广告资源 */
	public abstract void onFinishClearCache();

	@Override
	public void stopLoad() {
		mStopLoad = true;
		// Drops every pending runnable, including both timeouts and deferred success or fail
		// calls; mStopLoad is never cleared here, so later loads fail at once.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public Double getShowNumPercent() {
		LogUtil.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
		// Count under key adzId_platId_2 divided by percent, in double arithmetic, so a percent of
		// 0 gives an infinite or NaN result instead of an exception.
		return NumCountManager.getInstance().getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_2") / adPlatConfig.percent;
	}

	public void reSetConfig(InterstitialAdConfig interstitialAdConfig, AdPlatConfig adPlatConfig) {
		this.adzConfig = interstitialAdConfig;
		this.adPlatConfig = adPlatConfig;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void notifyClickAd() {
		LogUtil.LogD(this.getClass().getSimpleName() + " notifyClickAd");
		reportClickAd();
		if (coreListener != null) {
			coreListener.onClickAd(this);
		}
	}
	
	/** 任务请求超时 */
	@Override
	public void requestTimeOut() {
	}
	
	/** 开启请求广告计时 */
	public void startLoadInter() {
	    mState = STATE_START;
	    
        if(mStopLoad){
            mState = STATE_FAIL;
            return ;
        }
        
        // The interval gate applies only to non-bidding loads. Example: mReqInter 30 checks a
        // 30000 ms window, and any wait left fails the load without retrying.
        if (!isBidding()) {
            long delayT = 0;
            if (mReqInter > 0) {
                delayT = getFirstRequestDelayTime((long) (mReqInter * 1000));
                if (delayT > 0) {
                    mState = STATE_FAIL;
                    return;
                }
            }
        }
	    
	    if(!canShowFourLimit() && getBiddingType() == AdsBidType.WTF){
	        mState = STATE_FAIL;
	        if (coreListener != null) {
	            coreListener.onReceiveAdFailed(this, "four limit");
	        }
            return;
        }

		// Stamp and state are set before the timeout is posted and the task starts, so callbacks
		// from startRequestAd find STATE_REQUEST.
		mFirstRequestTime = System.currentTimeMillis();
		mState = STATE_REQUEST;
		mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
		AsyncTaskManager.getInstance().startAsyncTask(new Runnable() {
			@Override
			public void run() {
				boolean isStartSuccess = startRequestAd();
                if (isStartSuccess) {
                    if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                        notifyBidPriceRequest();
                    } else if(isCacheRequest()){
                        reportRequestAd();
                    }
                    if(getBiddingType() == AdsBidType.WTF){
                        setNumCount(0);
                    }
                } else {
                	// A C2S start failure reports onBidPrice with whatever price is already set,
                	// then cancels the timeout itself.
                	if (getBiddingType() == AdsBidType.C2S) {
						if (coreListener != null) {
							coreListener.onBidPrice(DAUIconAdapter.this);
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
	
	public abstract boolean startRequestAd();

	@Override
	public void notifyRequestAdSuccess() {
		// Example: 200 ms after the request began the callback waits 500 ms, while at 700 ms it
		// runs on the next turn of the main handler.
		long delayT = 500;
		long elapsed = System.currentTimeMillis() - mFirstRequestTime;
		if (elapsed >= delayT) {
			delayT = 0;
		} else {
			delayT = 500;
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				delaySuccess();
			}
		}, delayT);
	}

	private void delaySuccess() {
		// Bidding adapters get through even when the state has already left STATE_REQUEST.
		if (mState == STATE_REQUEST || isBidding()) {

		}else {
			LogUtil.LogD(this.getClass().getSimpleName() + "inter " + "notifyRequestAdSuccess 已触发过回调，不重复接收");
			return ;
		}
		mState = STATE_SUCCESS;
		mHandler.removeCallbacks(TimeDownRunnable);

		LogUtil.LogD(this.getClass().getSimpleName() + " notifyRequestAdSuccess");

		if (coreListener != null) {
			coreListener.onReceiveAdSuccess(this);
		}
		
		if (isCacheRequest() || isBidding()) {
			reportRequestAdScucess();
		}
		canReportShow = true;


		if(getBiddingType() == AdsBidType.WTF){
			setNumCount(1);
		}
	}

	@Override
	public void notifyRequestAdFail(final String msg) {
		long delayT = 500;
		long elapsed = System.currentTimeMillis() - mFirstRequestTime;
		if (elapsed >= delayT) {
			delayT = 0;
		} else {
			delayT = 500;
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				delayFail(msg);
			}
		}, delayT);
	}

	/**
	 * Only a request still in STATE_REQUEST is failed, so an earlier timeout or success wins. The
	 * failure time is stored for isFailedReload.
	 */
	private void delayFail(String msg) {
		if (mState == STATE_REQUEST) {

		}else {
			LogUtil.LogD(this.getClass().getSimpleName() + "inter " + "notifyRequestAdFail 已触发过回调，不重复接收");
			return ;
		}
		mState = STATE_FAIL;
		mHandler.removeCallbacks(TimeDownRunnable);
		LogUtil.LogD(this.getClass().getSimpleName() + " notifyRequestAdFail:" + msg);

		if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
			setBidAdPrice(0);
			if (coreListener != null) {
				coreListener.onBidPrice(DAUIconAdapter.this);
			}
		}else {
			reportRequestAdFail(msg);
			if (coreListener != null) {
				coreListener.onReceiveAdFailed(this, msg);
			}
		}
		setLoadFail("fail");
	}

	private void setLoadFail(String msg){
		// Epoch seconds fit in an int, which is how getLastFailedTime reads them back.
		long requestTime = System.currentTimeMillis()/1000L;
		SharedPreferencesUtil.getInstance().setInt(KEY_FAILED_LOAD_TIME, (int) requestTime);
		mState = STATE_FAIL;
	}

	private static final String KEY_FAILED_LOAD_TIME = "key_failed_load_icon_time";
	
	/** 上报展示 */
	@Override
	public void notifyShowAd() {
		notifyShowAd(null,0);
	}
	
	/** 上报展示，首次展示时通知控制器 */
	public void notifyShowAd(String showPrice, int priceType) {
		LogUtil.LogD(this.getClass().getSimpleName() + " notifyShowAd");
		// Stored in seconds so notifyCloseAd can work out how long the ad stayed on screen.
		intersShowTime =  System.currentTimeMillis() / 1000;
	    if (isCanReportControllerIconShow) {
	        if (coreListener != null) {
	            isCanReportControllerIconShow = false;
	            coreListener.onShowAd(this);
	        }
        }
		reportShowAd(showPrice, priceType);
	}

	@Override
	public void notifyShowAdError(int errorCode, String msg) {
		reportShowAdError(errorCode, msg);
	}

	

	protected volatile boolean isInterClose;
	
	/**
	 * isInterClose stops a second close, such as one from the overlay and one from the SDK, from
	 * reporting twice.
	 */
	public void notifyCloseAd() {
		if (isInterClose) {
			return ;
		}
		isInterClose = true;
		if (fullScreenViewUtil != null) {
			fullScreenViewUtil.removeFullScreenView();
		}
		long currentTime = System.currentTimeMillis() / 1000;
		// Example: shown at 1000 s and closed at 5000 s gives 4000, capped to 3600. A negative
		// value, from a clock moved back, skips the report.
		int showSec = (int) (currentTime - intersShowTime);

		if (intersShowTime != 0 && showSec >= 0) {
			//间隔时间3600
			int intervalMaxTime = 3600;
			if (showSec >= intervalMaxTime) {
				showSec = intervalMaxTime;
			}
			intersShowTime = 0;
			reportIntersClose(showSec);
		}
		
	    // Returning to STATE_START lets a new load begin after the ad closes.
	    mState = STATE_START;
		LogUtil.LogD(this.getClass().getSimpleName() + " notifyCloseAd");
		if (coreListener != null) {
			coreListener.onCloseAd(this);
		}
	}
	
}
