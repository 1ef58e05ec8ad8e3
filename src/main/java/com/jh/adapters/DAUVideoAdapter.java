/*
 * Base for video ad adapters that runs each load cycle and its bidding on a main-thread Handler.
 * startloadVideo checks the failure count, the stop flag, the request interval and the four limit.
 * It then sets STATE_REQUEST, arms TimeDownRunnable and calls the subclass's startRequestAd on a
 * background task. The subclass answers through notifyRequestAdSuccess or notifyRequestAdFail,
 * which defer delaySuccess or delayFail. Whichever of time-out, success or failure first finds the
 * state still STATE_REQUEST is the one that acts. For C2S bidding, prices come through
 * notifyBidPrice or the price-0 runnables, and a non-bidding adapter reloads itself after
 * notifyCloseVideoAd.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import co.AdPlatConfig;
import co.VideoAdConfig;

import com.common.common.utils.DoubleUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.jh.utils.AsyncTaskManager;
import com.jh.utils.FullScreenViewUtil;
import com.jh.utils.LogUtil;
import com.jh.utils.NumCountManager;
import com.utils.AdsBidType;

import listener.AdCoreListener2;

import bidding.BidderResult;

import java.util.HashMap;
import java.util.Map;

public abstract class DAUVideoAdapter extends DAUAdsAdapter {

	/**
	 * SharedPreferences key holding the last load failure time in epoch seconds; getLastFailedTime
	 * reads it only when isFailedReload returns true.
	 */
	private static final String KEY_FAILED_LOAD_TIME = "key_failed_load_video_time";
	/**
	 * Incremented by setLoadFail and reset to 0 by delaySuccess; startloadVideo stops loading once
	 * it exceeds mMaxReqFailTimes.
	 */
	private int mFailTime = 0; // 当前加载失败的次数
	private double mMaxReqFailTimes = 9999999; // 最多尝试加载广告的次数
	/**
	 * In seconds; startloadVideo multiplies it by 1000 before comparing it with millisecond times.
	 */
	protected double mReqInter = 0; // 两次重新加载之间的间隔
	protected boolean isVideoClose;//避免回调多次
	protected AdCoreListener2 coreListener;
	private Handler mHandler;
	/**
	 * Set only by stopLoad; while true, startloadVideo marks STATE_FAIL and does not request.
	 */
	private boolean mStopLoad = false;
	/**
	 * Millisecond time the current request started, used for the 500 ms callback gap and the
	 * request interval.
	 */
	private long mFirstRequestTime;
	private Runnable TimeDownRunnable = new Runnable() {

		@Override
		public void run() {
			LogUtil.LogDByDebug("TimeDownRunnable run video : "+ adPlatConfig.platId);
			// Real-time bidding first submits price 0, even if the request has already been
			// answered, so the auction is not kept waiting.
			if(isBidding() && !isPreLoadBid()){
				isTimeOut = true;
				setBidAdPrice(0);
				if(coreListener != null){
					coreListener.onBidPrice(DAUVideoAdapter.this);
				}
			}
			if (mState != STATE_REQUEST){
				LogUtil.LogD(getClass().getSimpleName()
						+ "video time out 已触发过回调，不重复接收");
				
				return;
			}
			
			
			
			setLoadFail("time out");
			// A C2S adapter without preload has already answered with price 0 above, so it gets no
			// load-fail callback.
			if(getBiddingType() == AdsBidType.C2S && !isPreLoadBid()){
				return;
			}
			// 超时处理
			reportTimeOutFail();

			if(coreListener != null){
				coreListener.onVideoAdFailedToLoad(DAUVideoAdapter.this, "time out");
			}
			
			
			
			if (getBiddingType() == AdsBidType.S2S){
				finish();
			}
			

		}
	};
	
	/**
	 * Posted by handleBidder for preload C2S; submits price 0 unless notifyBidPrice removes it
	 * first.
	 */
	private Runnable BidTimeDownRunnable = new Runnable() {

		@Override
		public void run() {
			isBidTimeOut = true;
			LogUtil.LogDByDebug("TimeDownBideRequestRunnable run video : "+ adPlatConfig.platId);
			setBidAdPrice(0);
			if(coreListener != null){
				coreListener.onBidPrice(DAUVideoAdapter.this);
			}
			
			
		}
	};
	/**
	 * Epoch seconds when the video started; 0 means no close report is pending.
	 */
	private long videoShowTime = 0;
	private FullScreenViewUtil fullScreenViewUtil = null;

	public DAUVideoAdapter(Context ctx, VideoAdConfig adzConfig,
			AdPlatConfig adPlatConfig, AdCoreListener2 iAdListener) {
		this.ctx = ctx;
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;
		this.coreListener = iAdListener;
		// Main looper, so every posted runnable and the callbacks they make run on the UI thread.
		this.mHandler = new Handler(Looper.getMainLooper());
		if (adPlatConfig.maxFailTimes > 0) {
			mMaxReqFailTimes = adPlatConfig.maxFailTimes;
		}
		// A subclass override of getDelayReqTime takes priority over adPlatConfig.reqInterval.
		if (getDelayReqTime() != 0) {
			mReqInter = getDelayReqTime();
		} else if (adPlatConfig.reqInterval > 0) {
			mReqInter = adPlatConfig.reqInterval;
		}
		mStopLoad = false;
	}

	@Override
	public BidderResult handleBidder() {
		// Clears the previous round's time-out flag and price before asking the subclass for a
		// preloaded bid.
		isBidTimeOut = false;
		setBidAdPrice(0);
		BidderResult bidderResult = preLoadBid();
		if(bidderResult != null){
			notifyBidPriceRequest();
		}
		if(getBiddingType() == AdsBidType.C2S){
			if(isPreLoadBid()){
				int delayTime = 0;
				// With no preload result the delay stays 0, so price 0 is reported on the next
				// loop pass.
				if(bidderResult != null){
					delayTime = getReqOutTime();
				}
				mHandler.postDelayed(BidTimeDownRunnable,delayTime);//竞价超时后返回0价格
			}else{
				// Without preload, the price arrives later through notifyBidPrice once the ad
				// request answers.
				startloadVideo();
			}
		}
		return bidderResult;
	}

	protected BidderResult preLoadBid(){
		return null;
	}


	@Override
	public void finish() {
		// After the listener is dropped, later notify calls still update state but reach no
		// listener.
		onFinishClearCache();
		coreListener = null;
	}


	public abstract void onFinishClearCache();

	public void reSetConfig(VideoAdConfig adzConfig, AdPlatConfig adPlatConfig) {
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;

	}

	/**
	 * 获取视频缓存状态
	 * @return 返回视频的缓存成功状态
	 */
	@Override
	public abstract boolean isLoaded();

	@Override
	public void requestTimeOut() {
	}

	@Override
	public void notifyRequestAdSuccess() {
		// Example: an answer 200 ms after the request is posted 500 ms later, while one at 800 ms
		// runs at once.
		long delayTime = System.currentTimeMillis() - mFirstRequestTime;
		if (delayTime >= 500) {
			delayTime = 0;
		} else {
			delayTime = 500;
		}
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				delaySuccess();
				
			}
		}, delayTime);
	}

	public void notifyRequestAdSuccess(double price) {
		notifyBidPrice(price);
	}

	@Override
	public void notifyShowAdError(int errCode, String errMsg) {
		reportShowAdError(errCode, errMsg);
	}

	@Override
	public void notifyShowAd() {
	}

	@Override
	public void notifyRequestAdFail(final String msg) {
		long delayTime = System.currentTimeMillis() - mFirstRequestTime;
		if (delayTime >= 500) {
			delayTime = 0;
		}else{
			delayTime = 500;
		}


		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				delayFail(msg);
				
			}
		}, delayTime);
	}

	private void delaySuccess() {

		// While bidding, success is accepted even after the time-out has set STATE_FAIL.
		if (mState != STATE_REQUEST && !isBidding()) {
			LogUtil.LogD(getClass().getSimpleName()
					+ "video notifyRequestVideoAdSuccess 已触发过回调，不重复接收");
			
			return;
		}
		LogUtil.LogD(getClass().getSimpleName()
				+ " notifyRequestVideoAdSuccess");


		mFailTime = 0;
		mState = STATE_SUCCESS;
		mHandler.removeCallbacks(TimeDownRunnable);
		if(isCacheRequest() || isBidding()){
			reportRequestAdScucess();
		}
		// Pairs with setNumCount(0) at request start for WTF adapters.
		if(getBiddingType() ==  AdsBidType.WTF){
			setNumCount(1);
		}
		if (null != coreListener) {
			coreListener.onVideoAdLoaded(this);
		}
	}

	private void delayFail(String msg){

		// A time-out or an earlier success has already moved the state, so a late failure is
		// dropped.
		if (mState != STATE_REQUEST) {
			LogUtil.LogD(getClass().getSimpleName()
					+ "video notifyRequestVideoAdFail 已触发过回调，不重复接收");
			return;
		}
		LogUtil.LogD(getClass().getSimpleName() + " notifyRequestVideoAdFail:"
				+ msg);
		mHandler.removeCallbacks(TimeDownRunnable);
		setLoadFail("fail");

		// A C2S adapter without preload reports a failed load as price 0 instead of a load
		// failure.
		if(getBiddingType()== AdsBidType.C2S && !isPreLoadBid()){
			setBidAdPrice(0);
			if(coreListener != null){
				coreListener.onBidPrice(DAUVideoAdapter.this);
			}
		}else{
			reportRequestAdFail(msg);
			if (coreListener != null) {
				coreListener.onVideoAdFailedToLoad(this, msg);
			}
		}
	}

	private void setLoadFail(String msg) {
		long time = System.currentTimeMillis() / 1000;
		// Stored as int seconds; getLastFailedTime converts it back to milliseconds.
		SharedPreferencesUtil.getInstance().setInt(KEY_FAILED_LOAD_TIME, (int) time);

		mState = STATE_FAIL;
		// 无填充间隔时间，满足一定的填充失败次数后停止此广告源填充
		mFailTime += 1;
	}

	@Override
	public abstract void startShowAd();

	@Override
	public void stopLoad() {
		mStopLoad = true;
		// A null token removes every pending time-out and deferred success or failure.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean handle(int reqCount) {

		setNewConfig();

		// Here the ad was already loaded during bidding, so handle only reports the request and
		// success again.
		if(getBiddingType() == AdsBidType.C2S && !isPreLoadBid()){
			reportRequestAd();
			notifyRequestAdSuccess();
			return false;
		}
		startloadVideo();

		return false;
	}

	@Override
	public void receiveBidResult(boolean win, double price, String msg, Map<String, Object> params) {
		super.receiveBidResult(win,price,msg,params);
	}

	@Override
	public void addFullScreenView() {
		// Reset here so the overlay's touch or the SDK can close the ad exactly once.
		isVideoClose = false;
		if(fullScreenViewUtil == null){
			fullScreenViewUtil = new FullScreenViewUtil(ctx);
		}
		fullScreenViewUtil.addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
			@Override
			public void onTouchCloseAd() {
				LogUtil.LogDByDebug("notifyCloseVideoAd 蒙层 通知关闭");
				notifyCloseVideoAd();
			}
		});
	}


	public void notifyCloseVideoAd() {
		// Both the SDK and the overlay may report a close; only the first is handled.
		if(isVideoClose){
			return;
		}
		isVideoClose = true;

		if(fullScreenViewUtil != null){
			fullScreenViewUtil.removeFullScreenView();
		}
		LogUtil.LogD(getClass().getSimpleName() + " notifyCloseVideoAd");
		// Example: shown at 1000 s and closed at 1045 s gives 45; values above 3600 are capped.
		int closeTime = DoubleUtils.max(System.currentTimeMillis() / 1000 - videoShowTime, 0);

		if (closeTime > 3600) {
			closeTime = 3600;
		}
		LogUtil.LogD(getClass().getSimpleName() + " closeTime : " + closeTime);
		LogUtil.LogD(getClass().getSimpleName() + " videoShowTime : " + videoShowTime);
		LogUtil.LogDByDebug("canReportData " + canReportData);

		if (videoShowTime != 0 && closeTime >= 0) {
			// Clearing the start time keeps a second close of the same show from being reported.
			videoShowTime = 0;
			// 上报广告被关闭
			reportIntersClose(closeTime);
		}
		mState = STATE_START;

		if (null != coreListener) {
			coreListener.onVideoAdClosed(this);
		}

		/**
		 * 广告关闭后，重新填充广告
		 */
		if(ctx != null && !((Activity)ctx).isFinishing() && !isBidding()){
			((Activity)ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setNewConfig();
					// Casts ctx to Activity, so ctx must be one for this reload to run.
					startloadVideo();
				}
			});

		}
	}

	public void notifyVideoStarted() {
		notifyVideoStarted(null, 0);
	}


	@Override
	public void onResume() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void notifyVideoStarted(String showPrice, int priceType) {
		LogUtil.LogD(getClass().getSimpleName() + " notifyVideoStarted");
		// Epoch seconds, later subtracted in notifyCloseVideoAd.
		videoShowTime = System.currentTimeMillis() / 1000;

		reportShowAd(showPrice, priceType);
		if (null != coreListener) {
			coreListener.onVideoStarted(this);
		}
	}

	public void notifyVideoRewarded(String id) {
		LogUtil.LogD(getClass().getSimpleName() + " notifyVideoRewarded");
		if (null != coreListener) {
			coreListener.onVideoRewarded(this, id);
		}
	}

	public void notifyVideoCompleted() {
		LogUtil.LogD(getClass().getSimpleName() + " notifyVideoCompleted");
		reportVideoCompletedAd();
		if (null != coreListener) {
			coreListener.onVideoCompleted(this);
		}
	}

	@Override
	public void notifyClickAd() {
		LogUtil.LogD(getClass().getSimpleName() + " notifyClickAd");
		reportClickAd();
		if (null != coreListener) {
			coreListener.onVideoAdClicked(this);
		}
	}

	public void notifyBidPrice(double price) {
		if(!isBidding()){
			return;
		}
		// After either time-out price 0 has already been sent, so a late price is ignored.
		if(isBidTimeOut || isTimeOut){
			return;
		}
		
		if(getBiddingType() == AdsBidType.C2S){
			// Cancels both timers so neither sends a second price for this round.
			mHandler.removeCallbacks(BidTimeDownRunnable);
			mHandler.removeCallbacks(TimeDownRunnable);
		}
		
		LogUtil.LogDByDebug(" Bidding 返回价格: "+price+" 底价: "+floorPrice);
		// Example with floor 1.0: 1.5 bids 1.5; 0.8 is logged as success, lost at floor plus under
		// 0.01, and bids 0; 0 is logged as a failure.
		if(price > floorPrice){
			setBidAdPrice(price);
			reportBidPriceRequestSuccess();
		}else{
			if(price>0){
				reportBidPriceRequestSuccess();
				receiveBidResult(false, floorPrice + Math.random() / 100, "wtf", new HashMap<String, Object>());
			}else{
				reportBidPriceRequestFail("price 0");
			}
			setBidAdPrice(0);
		}
		if(coreListener != null){
			coreListener.onBidPrice(DAUVideoAdapter.this);
		}
	}

	// 获取全局间隔时间
	public long getDelayReqTime() {
		return 0;
	}

	// 获取全局的拉取间隔
	public int getDelayBackTime() {
		return 0;
	}

	private long getRequestDelayTime(long delayReqTime) {
		long requestTime = mFirstRequestTime; // 这一次的请求时间
		// When failed reloads are spaced, the wait counts from the last stored failure instead of
		// the last request.
		if (isFailedReload()) {
			requestTime = getLastFailedTime();
		}
		long currentTime = System.currentTimeMillis(); // 现在的时间
		if (requestTime == 0) {
			return 0;
		}

		long temp = requestTime + delayReqTime;
		// Example: request at 10,000 ms, 30,000 ms interval, now 25,000 returns 15,000, so
		// startloadVideo refuses to load.
		if (temp < currentTime) {
			return 0;
		}
		LogUtil.LogDByDebug("getFirstRequestDelayTime " + "间隔请求 ");
		return temp - currentTime;
	}

	// 请求失败时时是否间隔请求
	public boolean isFailedReload() {
		return false;
	}

	private long getLastFailedTime() {
		int failedTime = SharedPreferencesUtil.getInstance().getInt(KEY_FAILED_LOAD_TIME, 0);
		LogUtil.LogDByDebug("getLastFailedTime failedTime : " + failedTime);
		return failedTime * 1000L;
	}

	/**
	 * Subclass starts its SDK request; false means it could not be started.
	 */
	public abstract boolean startRequestAd();

	public void startloadVideo() {
		mState = STATE_START;
		if(ctx != null && !((Activity)ctx).isFinishing()){
			// 有几个状态不能够进行填充
			boolean isNotCondition = false;

			// Checked in order: too many failures, stopped, then the interval, which bidding
			// adapters skip.
			if (mFailTime > mMaxReqFailTimes) {
				isNotCondition = true;
			} else if (mStopLoad) {
				isNotCondition = true;
			} else if (!isBidding() && mReqInter > 0 && getRequestDelayTime((long)(mReqInter*1000)) > 0) {
				isNotCondition = true;
			}
			
			if (isNotCondition) {
				mState = STATE_FAIL;
				return;
			}
			// The four limit only blocks WTF adapters; bidding adapters load regardless.
			if(!canShowFourLimit()){
				if(getBiddingType() ==  AdsBidType.WTF){
					//非bidding时候4限制
					mState = STATE_FAIL;
					if (coreListener != null) {
						coreListener.onVideoAdFailedToLoad(this, "four limit");
					}
					return ;
				}
			}
			
			mFirstRequestTime = System.currentTimeMillis();
			mState = STATE_REQUEST;

			// The time-out is armed before the background start, so a slow start still times out.
			mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
			
			AsyncTaskManager.getInstance()
			 .startAsyncTask(new Runnable() {
			 		@Override
					public void run() {
						// Runs on an AsyncTaskManager task; the notify methods post back to the
						// main handler.
						boolean isStartSucc = startRequestAd();
						if(isStartSucc){
							if(getBiddingType() == AdsBidType.C2S && !isPreLoadBid()){
								notifyBidPriceRequest();
							}else{
								if(isCacheRequest()){
									reportRequestAd();
								}
							}
							if(getBiddingType() ==  AdsBidType.WTF){
								setNumCount(0);
							}
						}else{
							// A C2S start failure hands the listener the current bid price instead
							// of a load failure.
							if(getBiddingType() == AdsBidType.C2S){
								if (coreListener != null){
									coreListener.onBidPrice(DAUVideoAdapter.this);
								}

							}else{
								// delayFail counts the failure, cancels the timeout and tells the listener.
								notifyRequestAdFail("start fail");
								return;
							}
							mHandler.removeCallbacks(TimeDownRunnable);
							mState = STATE_FAIL;
						}
					}
				});
		}else{
			mState = STATE_FAIL;
		}
	}

	// 获取广告优先级百分比
	@Override
	public double getAdPriorityPercent() {
		double priority = 0;
		// 获取优先级的时候，基础概率需要计算在内，即 (adPlatConfig.percent + adPlatConfig.basePercent).
		priority = ((adPlatConfig.basePercent + adPlatConfig.percent) * 100)
				+ ((double) adPlatConfig.platId) / 1000000;

		return priority;
	}

	@Override
	public Double getShowNumPercent() {
		double showNumPercent = 0;
		LogUtil.LogDByDebug("adPlatConfig.percent : "+adPlatConfig.percent);
		// Count stored under adzId_platId_2, divided by the configured percent.
		Double current = NumCountManager.getInstance().getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_2");
		showNumPercent = current/adPlatConfig.percent;
		return showNumPercent;
	}

	@Override
	public int getAdPlatId() {
		return adPlatConfig.platId;
	}

	@Override
	public void onPause() {
	}
	
	@Override
	public void resetBidShowNumCount(){
		
	}
}
