/*
 * Adapts one banner ad source to a shared request, bidding and show flow, while subclasses supply
 * the actual request, show and cleanup through startRequestAd, startShowBannerAd and
 * onFinishClearCache. A request enters through handle or handleBidder, both of which can reach
 * startLoadBanner. Results come back through the notify methods, which stop the timer, report the
 * outcome and forward it to coreListener. Preloaded client-to-server bids arm a main-thread
 * timeout that reports a zero price if no price arrives first. The isTimeOut and isBidTimeOut
 * flags make late results and show callbacks return early.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import co.BannerAdConfig;
import co.AdPlatConfig;

import com.common.common.utils.CommonUtil;
import com.jh.utils.LogUtil;
import com.jh.view.AdContainerView;
import com.utils.AdsBidType;

import listener.BannerAdapterListener;

import bidding.BidderResult;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Map;

public abstract class DAUBannerAdapter extends DAUAdsAdapter {
	/**
	 * The rootView to add all AdView implementations.
	 */
	protected AdContainerView rootView;
	// close
	public boolean showCloseBtn = true;
	/**
	 * Set to null by finish, which is why each use below checks for null first.
	 */
	protected BannerAdapterListener coreListener;
	private Handler mHandler;
	/**
	 * Fires when a preloaded C2S bid gets no price in time: it marks the bid as timed out, so
	 * notifyBidPrice ignores late prices, and reports a zero price to the listener.
	 */
	private Runnable BidTimeDownRunnable = new Runnable() {

		@Override
		public void run() {
			isBidTimeOut = true;
			LogUtil.LogDByDebug("TimeDownBideRequestRunnable run banner : " + adPlatConfig.platId);
			setBidAdPrice(0);
			if (coreListener != null) {
				coreListener.onBidPrice(DAUBannerAdapter.this);
			}
		}
	};
	/**
	 * These two flags keep the controller's show and request callbacks to at most one each per
	 * adapter; nothing here resets them.
	 */
	private volatile boolean isBannerShowCallBack = false;
	private volatile boolean isBannerReqCallBack = false;

	public DAUBannerAdapter(ViewGroup rootView, Context context,
			BannerAdConfig config, AdPlatConfig platConfig,
			BannerAdapterListener listener) {
		ctx = context;
		adzConfig = config;
		adPlatConfig = platConfig.getConfig();
		// The cast requires the passed ViewGroup to be an AdContainerView; any other ViewGroup
		// throws ClassCastException.
		this.rootView=(AdContainerView) rootView;
		coreListener = listener;
		// Bound to the main looper, so the bid timeout runs on the UI thread whichever thread
		// calls handleBidder.
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public boolean handle(int reqCount) {
		
		// When isRequestAndLoad is true no new request is started; the request is reported and
		// success is delivered at once.
		if (isRequestAndLoad()) {
			reportRequestAd();
			notifyRequestAdSuccess();
			return true;
		} else {
			return startLoadBanner();
		}
	}

	/**
	 * 预加载竞价，默认不支持
	 */
	protected BidderResult preLoadBid() {
		return null;
	}

	@Override
	public BidderResult handleBidder() {
		// Resets bid state so a previous round's timeout or price does not carry into this one.
		isBidTimeOut = false;
		setBidAdPrice(0);
		BidderResult result = preLoadBid();
		if(result != null){
			notifyBidPriceRequest();
		}
		if (getBiddingType() == AdsBidType.C2S) {
			if (isPreLoadBid()) {
				int reqTime = getReqOutTime();
				// With no preload result the delay drops to 0, so the zero price is reported on
				// the next turn of the main loop.
				if (result == null) {
					reqTime = 0;
				}
				mHandler.postDelayed(BidTimeDownRunnable, reqTime);
			}else {
				// A non-preload C2S bid loads the banner now; its price arrives later through
				// notifyRequestAdSuccess(double).
				startLoadBanner();
			}
		}
		return result;
	}

	/**
	 * 开始加载Banner广告
	 */
	protected boolean startLoadBanner() {
		startTimer();

		boolean ret = startRequestAd();
		if (ret) {
			// For a non-preload C2S bid the price request is reported only once the request has
			// started; otherwise a cache request is reported as a normal request.
			if(getBiddingType() == AdsBidType.C2S && !isPreLoadBid()){
				notifyBidPriceRequest();
			}else if (isCacheRequest()) {
				reportRequestAd();
			}
		} else {
			stopTimer();
			// A failed start still answers a C2S bid at once, with whatever price is set, which is
			// 0 when reached from handleBidder.
			if (getBiddingType() == AdsBidType.C2S) {
				if (coreListener != null) {
					coreListener.onBidPrice(DAUBannerAdapter.this);
				}
			}
		}
		return ret;
	}

	/**
	 * 开始广告请求
	 */
	public abstract boolean startRequestAd();

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void notifyShowAdError(int code, String msg) {
		reportShowAdError(code, msg);
	}

	public void addAdView(View view) {
		RelativeLayout.LayoutParams bannerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				CommonUtil.dip2px(ctx, 50));
		bannerLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addAdView(view, bannerLp);
	}

	/**
	 * 在主线程中用新的广告View替换rootView中的内容
	 */
	public void addAdView(final View view, final RelativeLayout.LayoutParams bannerLp) {
		// Views that arrive after the request timed out are dropped, so a stale ad never replaces
		// the current one.
		if (isTimeOut) {
			LogUtil.LogDByDebug("请求超时 舍弃 不加载");
			return;
		}

		if (view == null) {
			LogUtil.LogDByDebug(getClass().getSimpleName()+ "addAdView adView is null");
			return;
		}
		if (rootView == null) {
			LogUtil.LogDByDebug(getClass().getSimpleName()+ "addAdView rootView is null");
			return;
		}

		// 如果要切换到UI线程
		if (Looper.myLooper() == Looper.getMainLooper()) {
			rootView.removeAllViews();
			rootView.addView(view, bannerLp);
		} else {
			// Off the main thread ctx must be an Activity; a finishing Activity is skipped rather
			// than given work to run.
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			// 切换到主线程加载广告
			((Activity) ctx).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					rootView.removeAllViews();
					rootView.addView(view, bannerLp);
				}
			});
		}
	}

	@Override
	public void switchRootView(View view) {
		this.rootView= (AdContainerView) view;
	}

	@Override
	public void finish() {
		// 切换主线程清除监听
		if (Looper.myLooper() == Looper.getMainLooper()) {
			onFinishClearCache();
		} else {
			// Off the main thread the cleanup is posted, so coreListener is cleared before
			// onFinishClearCache runs; if the Activity is finishing the method returns early and
			// the listener is kept.
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			((Activity) ctx).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					onFinishClearCache();
				}
			});
		}
		// 清空监听
		coreListener = null;
		
	}

	/**
	 * 清除缓存
	 */
	public abstract void onFinishClearCache();

	/**
	 * 是否为大帧内存的banner
	 */
	public boolean isHighMemoryBanner() {
		return false;
	}

	/**
	 * 隐藏关闭按钮
	 */
	public void hideCloseBtn() {
		showCloseBtn = false;
	}

	public int getBannerRefreshTime() {
		// The zone refresh time, in seconds, is the default; a platform value of 0 or less leaves
		// it in place.
		int waterFallTime = new Double(((BannerAdConfig) adzConfig).refreshTime * 1000).intValue();
		double baseReqTime = adPlatConfig.refreshTime;
		if (baseReqTime > 0) {
			// A refresh time of 2.5 gives 2500 ms, as a zone refresh time does.
			waterFallTime = (int) (baseReqTime * 1000);
		}
		return waterFallTime;
	}


	public int getBannerCloseTime() {
		// Seconds to milliseconds, so a close time of 1.5 gives 1500.
		int clsTime = new Double(((BannerAdConfig) adzConfig).closeTime * 1000).intValue();

		LogUtil.LogDByDebug("getBannerCloseTime clsTime : " + clsTime);
		return clsTime;
	}

	public int getBannerFailTime() {
		// Uses the zone refresh time only, without the platform override applied in
		// getBannerRefreshTime.
		return new Double(((BannerAdConfig) adzConfig).refreshTime * 1000).intValue();
	}



	@Override
	public String getBannerClickPos() {
		int w = rootView.getWidth();
		int h = rootView.getHeight();

		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		float density = dm.density;// 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		float posX = rootView.getBanner_X();
		float posY = rootView.getBanner_Y();
		// Click position as a fraction of the container size: a tap at 180,25 in a 360 by 50 view
		// gives "0.500,0.500".
		float percentX = posX / w;
		float percentY = posY / h;

		DecimalFormat df = new DecimalFormat("0.000");
		// Forces '.' as the separator, so locales that use a comma do not break the comma-joined
		// pair.
		DecimalFormatSymbols ds = new DecimalFormatSymbols();
		ds.setDecimalSeparator('.');
		df.setDecimalFormatSymbols(ds);
		String ret = df.format(percentX) + "," + df.format(percentY);

		return ret;
	}

	@Override
	public void startShowAd() {
		// The controller's show callback fires before the subclass shows the banner.
		notifyControllerShow();
		startShowBannerAd();
	}

	public abstract void startShowBannerAd();

	/**
	 * request ad success
	 */
	@Override
	public void notifyRequestAdSuccess() {
		if (isTimeOut) {
			return;
		}

		if (AdsBidType.WTF == getBiddingType()) {
			setNumCount(1);
		}
		
		LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
		stopTimer();

		// Cache and bidding requests report a request success; plain waterfall requests report a
		// waterfall success.
		if (isCacheRequest() || isBidding()) {
			reportRequestAdScucess();
		} else {
			reportWaterFallSuccess();
		}

		notifyControllerReqCallBack(true);

		if (coreListener != null) {
			coreListener.onReceiveAdSuccess(DAUBannerAdapter.this);
		}
	}

	/**
	 * Bidding success path: the timer stops and the price goes through notifyBidPrice instead of
	 * onReceiveAdSuccess.
	 */
	public void notifyRequestAdSuccess(double price) {
		if (isTimeOut) {
			return;
		}
		stopTimer();
		LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess price");
		notifyBidPrice(price);
	}

	@Override
	public void notifyRequestAdFail(String msg) {
		// After a timeout only the "requestTimeOut" failure itself gets through; other late
		// failures are dropped.
		if (isTimeOut && !"requestTimeOut".equals(msg)) {
			return;
		}

		LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + msg);

		stopTimer();
		// A failed non-preload C2S bid answers with a zero price instead of a failure report;
		// onReceiveAdFailed below is called in either case.
		if(getBiddingType() == AdsBidType.C2S && !isPreLoadBid()){
			setBidAdPrice(0);
			if (coreListener != null) {
				coreListener.onBidPrice(DAUBannerAdapter.this);
			}
		}else{
			reportRequestAdFail(msg);
			notifyControllerReqCallBack(false);
		}
		if (coreListener != null) {
			coreListener.onReceiveAdFailed(DAUBannerAdapter.this, msg);
		}
	}

	/**
	 * 手动上报点击
	 */
	@Override
	public void notifyClickAd() {
		LogUtil.LogD(getClass().getSimpleName() + " notifyClickAd");
		reportClickAd();
		if (coreListener != null) {
			coreListener.onClickAd(DAUBannerAdapter.this);
		}
	}

	/**
	 * 关闭 移除
	 */
	public void notifyCloseAd() {
		LogUtil.LogD(getClass().getSimpleName() + " notifyCloseAd");
		if (coreListener != null) {
			coreListener.onCloseAd(DAUBannerAdapter.this);
		}
	}

	/**
	 * 展示成功
	 */
	@Override
	public void notifyShowAd() {
		// A null price and type 0 are passed when the subclass has no show price.
		notifyShowAd(null, 0);
	}

	/**
	 * 展示成功
	 */
	public void notifyShowAd(String showPrice, int priceType) {
		if (isTimeOut) {
			return;
		}

		LogUtil.LogD(getClass().getSimpleName() + " notifyShowAd");

		reportShowAd(showPrice, priceType);
		if (coreListener != null) {
			coreListener.onShowAd(DAUBannerAdapter.this);
		}
	}



	public void notifyBidPrice(double price) {
		// Prices are ignored outside bidding, after the bid timeout has already reported zero, or
		// after the request timeout.
		if (!isBidding() || isBidTimeOut || isTimeOut) {
			return;
		}
		if (getBiddingType() == AdsBidType.C2S) {
			// Cancels the pending zero-price timeout now that a real price is in.
			mHandler.removeCallbacks(BidTimeDownRunnable);
		}

		LogUtil.LogDByDebug(" Bidding 返回价格: " + price + " 底价: " + floorPrice);



		// Only a price strictly above floorPrice is kept. With a floor of 1.0, a price of 1.2
		// becomes the bid; 0.8 is reported as a loss at 1.0 plus up to 0.01 and the bid price is
		// set to 0; 0 is reported as a failure.
		if (price > floorPrice) {
			setBidAdPrice(price);
			reportBidPriceRequestSuccess();
		}else {
			if (price > 0) {
				reportBidPriceRequestSuccess();
				receiveBidResult(false, floorPrice+(Math.random()/100), "wtf", new HashMap<String, Object>());
			} else {
				reportBidPriceRequestFail("price 0");
			}
			setBidAdPrice(0);
		}

		if (coreListener != null) {
			coreListener.onBidPrice(DAUBannerAdapter.this);
		}
	}



	/**
	 * After the first success or failure, later ones are not forwarded to readBannerAdListener.
	 */
	private void notifyControllerReqCallBack(boolean isSucc) {
		if (readBannerAdListener != null && !isBannerReqCallBack) {
			isBannerReqCallBack = true;
			readBannerAdListener.BannerReqCallBack(isSucc);
		}
	}

	public void notifyControllerShow() {
		if (readBannerAdListener != null && !isBannerShowCallBack) {
			isBannerShowCallBack = true;
			readBannerAdListener.BannerShowCallBack();
		}
	}


	@Override
	public void requestTimeOut() {
		// A request timeout tears the adapter down through finish, which also clears coreListener.
		finish();
	}

	@Override
	public void receiveBidResult(boolean win, double price,
			String msg, Map<String, Object> params) {
		// Delegates unchanged to the base class.
		super.receiveBidResult(win, price, msg, params);
	}

}
