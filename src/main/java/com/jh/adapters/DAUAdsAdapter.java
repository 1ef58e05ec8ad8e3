/*
 * Base class for ad-network adapters: each subclass loads and shows ads for one ad zone
 * (adzConfig) on one platform (adPlatConfig), and calls the protected report methods at each step
 * of the ad's life. Flags such as canReportRequestError, canReportShowError, canReportClick and
 * canReportVideoCompleted are set by one step and cleared by the next, so each event is reported
 * once per cycle. Most reports go out twice: a query string from getReportParam through
 * SdkManager, and a map from getReportHasMapParam through SdkReporter. Named events go through
 * StatisticUtils, and setNumCount feeds the NumCountManager counters that canShowFourLimit reads.
 */
package com.jh.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import bidding.BidderResult;
import bidding.RemoteBidResponse;

import co.AdConfig;
import co.AdPlatConfig;

import com.adv.core.AdsManager;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.statistic.GameStatistic;
import com.common.common.statistic.StatisticDebugSwitch;
import com.common.common.statistic.StatisticHelper;
import com.common.common.statistic.StatisticLogger;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.StatisticUtils;
import com.common.common.utils.DoubleUtils;
import com.jh.biddingkit.utils.BiddingThreadPool;
import com.jh.configmanager.AdConfigManager;
import com.jh.sdk.SdkConfigStore;
import com.jh.sdk.SdkManager;
import com.jh.sdk.SdkReporter;
import com.jh.utils.EcpmStore;
import com.jh.utils.DeviceInfo;
import com.jh.utils.ErrorRecorder;
import com.jh.utils.LogUtil;
import com.jh.utils.NumCountManager;
import com.jh.utils.PurchaseReporter;
import com.jh.utils.ShowTimeConfig;
import com.utils.AdsBidType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.HttpRequester;

import com.jh.utils.AdEventType;

public abstract class DAUAdsAdapter {
	/**
	 * Zero means no parent or sub platform; getParentId and getSubPlat return it by default, and
	 * setChildConfigParam skips the sub-platform keys when either one equals it.
	 */
	public final static int ADPLAT_ID = 0;

	/**
	 * mState starts at -1, matching FIRST_START; subclasses set it, and the getters below compare
	 * it with these values.
	 */
	public static int STATE_START = 0;// 开始
    public static int STATE_SUCCESS = 1;// 获得广告成功
    public static int STATE_FAIL = 2;// 获得广告失败
    public static int STATE_REQUEST = 3;// 正在获得广告
    public static int FIRST_START = -1;// 初始状态

    /**
     * Paired by index with ads_clcik_levels: handleAdsLevel fires a level event only when a
     * counter hits one of these exact values, e.g. the 5th count gives level 3.
     */
    private final static int[] ads_clcik_nums = {1,3,5,10,20,50,100,200,500,1000};

    private final static int[] ads_clcik_levels = {1,2,3,4,5,6,7,8,9,10};

    protected Context ctx;
    protected AdPlatConfig adPlatConfig;
    protected AdConfig adzConfig;
    protected AdPlatConfig newAdPlatConfig;
    protected AdConfig newAdzConfig;
    protected boolean isTimeOut = false;
    protected boolean isBidTimeOut = false;

    /**
     * Upper bound, in seconds, for the fillTime and backTime values that are reported.
     */
    private final double limitTime = 300.0;
    protected int mState = -1;
    protected boolean canReportClick = false;
    protected boolean canReportVideoCompleted = false ; // true 可上报获得视频播放完成 (视频类型广告上报使用)
    protected boolean canReportRequestError = false;
    protected boolean canReportShowError = false;
    /**
     * Set when a show is counted (type 2) and cleared when a click is counted (type 3), so at most
     * one click is counted per show.
     */
    private volatile boolean isCanAddNumClickCount = false;
    /**
     * Once true it is never reset here, so each adapter instance counts only its first banner
     * show.
     */
    private volatile boolean isBannerShow = false;
    /**
     * Milliseconds that the no-argument startTimer waits before it treats the request as timed
     * out.
     */
    protected int reqOutTime = 2000;// 超时时间，单位毫秒
    protected boolean canReportData = true;// 是否可以上报数据
    protected boolean canReportBidding = true;// 是否可以上报竞价数
    /**
     * WTF means not bidding; isBidding and getAdPrice branch on this value.
     */
    private AdsBidType bidType =  AdsBidType.WTF;//竞价类型C2C,C2S
    protected double floorPrice = 0;
    protected double biddingPrice = 0;	// 广告平台的广告价格
    public double losePrice = 0;
    public int losePlat = -1;	// 广告竞价失败的平台
    public String creativeId = "";
    /**
     * Epoch milliseconds kept as double; reportRequestAd resets it, setRotaRequestTime resets the
     * rota variant, and isCacheRequest picks which one the elapsed-time reports use.
     */
    protected double startRequestTime = System.currentTimeMillis();
    protected double startRotaRequestTime = System.currentTimeMillis();
    protected ReaAdListener mReaAdListener;
    protected volatile ReadBannerAdListener readBannerAdListener;
    protected ScheduledExecutorService reqTimeListenerTimer;
	protected final String UNITY_IS_SHOW_FLAG = "UNITY_IS_SHOW_FLAG";
    private long showBannerTime;
    private String[] jhsdk_key = {"dbt", "admob"};
    /**
     * Holds the formatted winPrice, losePrice and losePlat strings from the last reportShow; they
     * are merged into the show event and read back by getShowPrice.
     */
    HashMap<String, String> winPriceMap = new HashMap<>();

    /**
     * Adds the sub-platform keys only when both getSubPlat and getParentId are non-zero; with the
     * defaults of 0 the base class adds nothing.
     */
    protected void setChildConfigParam(HashMap<String, Object> hashMap){
		int isSubPlat = getSubPlat();
		int pPlatId = getParentId();
		if (isSubPlat != ADPLAT_ID && pPlatId != ADPLAT_ID) {//子渠道配置，从属渠道不为0时上报信息
			hashMap.put("isSubPlat", isSubPlat);
			hashMap.put("pPlatId", pPlatId);
		}
	}
	/**
	 * Extra parameters from a subclass are merged after the common keys, so they overwrite any key
	 * with the same name; creative_id is added only when getCreativeId returns non-empty.
	 */
	private HashMap<String, Object> getReportHasMapParam(){
		HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("adzType", adzConfig.adzType);
		hashMap.put("platformId", adPlatConfig.platId);
		hashMap.put("adzPlat", adPlatConfig.adzPlat);
		hashMap.put("adIdVals", adPlatConfig.adIdVals);
		hashMap.put("adzId", adzConfig.adzId);
		hashMap.put("setId", adzConfig.setId);
		hashMap.put("flowGroupId", adzConfig.flowGroupId);
		hashMap.put("rotaId", adzConfig.rotaId);
		hashMap.put("adzReserved", adzConfig.adzReserved);
		hashMap.put("setReserved", adzConfig.setReserved);
		hashMap.put("flowGroupReserved", adzConfig.flowGroupReserved);
		hashMap.put("rotaReserved", adzConfig.rotaReserved);
        hashMap.put("sdkVer", 1.86);
		hashMap.put("device_memory_size", DeviceInfo.getDevMemory());
		hashMap.put("day_of_week", DeviceInfo.getDayOfWeek());
		hashMap.put("life_first", DeviceInfo.isNewUser());
		hashMap.put("error_msg", ErrorRecorder.getInstance().getErrorMsgJson());
		if (getExtraReportParameter() != null && getExtraReportParameter().size() > 0) {
			hashMap.putAll(getExtraReportParameter());
		}
		if (!TextUtils.isEmpty(getCreativeId())) {
			hashMap.put("creative_id", getCreativeId());
		}
		return hashMap;
	}
	public HashMap<String, Object> getExtraReportParameter() {
        return null;
    }
	protected void setCreativeId(String id) {
		creativeId = id;
	}
	/**
	 * Ids above 10000 are cut by integer division by 100, e.g. 52801 becomes 528; the creative id
	 * is passed on only when the result is 528, and any other platform gets "".
	 */
	private String getCreativeId() {
		if(TextUtils.isEmpty(creativeId)){
			return "";
		}
		int platId = getAdPlatId();
		if (platId > 10000) {
			platId = platId / 100;
		}
		if(platId == 528){
			return creativeId;
		}
		return "";

	}
	/**
	 * Query-string form of the common fields, without adzPlat, adIdVals, extra parameters or
	 * creative id; SdkManager.getParam turns the map into the final string.
	 */
	private String getReportParam() {
    	HashMap<String, Object> hashMap = new HashMap<>();
    	hashMap.put("adzType", adzConfig.adzType);
		hashMap.put("platformId", adPlatConfig.platId);
		hashMap.put("adzId", adzConfig.adzId);
		hashMap.put("setId", adzConfig.setId);
		hashMap.put("flowGroupId", adzConfig.flowGroupId);
		hashMap.put("rotaId", adzConfig.rotaId);
		hashMap.put("adzReserved", adzConfig.adzReserved);
		hashMap.put("setReserved", adzConfig.setReserved);
		hashMap.put("flowGroupReserved", adzConfig.flowGroupReserved);
		hashMap.put("rotaReserved", adzConfig.rotaReserved);
        hashMap.put("sdkVer", 1.86);
		hashMap.put("device_memory_size", DeviceInfo.getDevMemory());
		hashMap.put("day_of_week", DeviceInfo.getDayOfWeek());
		hashMap.put("life_first", DeviceInfo.isNewUser());
		hashMap.put("error_msg", ErrorRecorder.getInstance().getErrorMsgJson());
		return SdkManager.getInstance().getParam(hashMap);
	}

    @Override
    public Object clone() {
        DAUAdsAdapter o = null;
        try {
            o = (DAUAdsAdapter) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public boolean getStateSuccess() {
        return mState == STATE_SUCCESS;
    }

    public boolean getStateStart() {
        return mState == STATE_START;
    }

    public boolean getStateRequest() {
        return mState == STATE_REQUEST;
    }

    public void setStateStart() {
        mState = STATE_START;
    }

    public int getAdPlatId() {
		return adPlatConfig.platId;
	}

	public int getAdGroupId() {
		return adPlatConfig.groupId;
	}

    public abstract boolean handle(int reqCount);
    public void startShowAd() {
    }

    public abstract void onPause();

    public abstract void onResume();

    public abstract void finish();
	public void addFullScreenView(){

	};
	public BidderResult handleBidder() {
		return null;
	}
	public void onBidResult(RemoteBidResponse remoteBidResponse) {
	}
	public void receiveBidResult(boolean win, double price, String msg, Map<String, Object> params) {
	}
	public void stopLoad() {

	}
	public void resetBidShowNumCount(){

	};
	public boolean onBackPressed() {
		return false;
	}

    public double getSDKPrice() {
        return 0;
    }

    public Double getShowNumPercent() {
        return 0.0;
    }

	/**
	 * Bidding adapters return the price set by setBidAdPrice; otherwise a positive SDK price wins
	 * over the configured one, e.g. SDK 0 and config 1.5 give 1.5.
	 */
	public Double getAdPrice() {
		if(isBidding()){
			return biddingPrice;
		}else{
			double price = getSDKPrice();
			return price > 0 ? price : adPlatConfig.price;
		}
	}

	public double getAdPercent() {
		return adPlatConfig.percent;
	}
	public AdPlatConfig getAdPlatConfig() {
		return adPlatConfig;
	}
	public int getAdPriority() {
		return  adPlatConfig.priority;
	}
	public double getAdPriorityPercent() {
		// Sort key: (priority + percent) * 100 plus platId / 1,000,000; e.g. priority 2, percent
		// 0.5, platId 528 gives 250.000528.
		return  (adPlatConfig.platId/1000000.0) + (adPlatConfig.priority + adPlatConfig.percent) * 100;
	}
	public AdsBidType getBiddingType() {
		return bidType;
	}

    public int getLosePlat() {
        return losePlat;
    }


    public double getLosePrice() {
        return losePrice;
    }

    public boolean isBidding() {
        return bidType != AdsBidType.WTF;
    }

    /**
     * C2S 竞价且非预加载时，需要先拿到竞价结果再加载广告
     * @return
     */
    public boolean isRequestAndLoad() {
        return AdsBidType.C2S == bidType && !isPreLoadBid() ;
    }

	protected boolean isPreLoadBid(){
		return false;
	}

    public boolean isLoaded() {
        return false;
    }

    public abstract void notifyClickAd();

    public abstract void notifyRequestAdFail(String msg);

    public abstract void notifyRequestAdSuccess();

    public abstract void notifyShowAd();

    public abstract void requestTimeOut();

    // 通知广告展示超时
    public void notifyShowTimeOut() {
		// With canReportData false, the show timeout is neither counted as an event nor sent to
		// the server.
		if(canReportData){
			adsOnNewEvent(AdEventType.SHOW_TIME_OUT);
			reportShowTimeOut();
		}
    }

    public abstract void notifyShowAdError(int errorCode, String msg);

    public boolean isLoadBidBanner() {
        return isLoadBidBanner;
    }

    public void setLoadBidBanner(boolean loadBidBanner) {
        isLoadBidBanner = loadBidBanner;
    }

    /**
     * Volatile because banner bid loading may set and read it from different threads.
     */
    private volatile boolean isLoadBidBanner = false;//  是否加载的竞价横幅广告

    /**
     * 竞价请求计数并上报
     */
    public void notifyBidPriceRequest() {
        // Type 0 counts the bid request against the request limits before it is reported.
        setNumCount(0);
        reportBidPriceRequest();
    }

    private void reportBidPriceRequest() {
        // canReportBidding turns off all the bid reports; the counting in notifyBidPriceRequest
        // still runs.
        if (!canReportBidding) {
            return;
        }
        String param = getReportParam();
        param = param + "&upType=17";
        reportSever(param);

        HashMap<String, Object> hashMap = getReportHasMapParam();
        reportEventSever(hashMap, 17);
    }

    /**
     * 竞价请求失败上报
     */
    public void reportBidPriceRequestFail(String s) {
        if (!canReportBidding) {
            return;
        }
        String param = getReportParam();
        // The error text goes unchanged into both the query string and the map.
        param = param + "&upType=19&priceError=" + s;
        reportSever(param);

        HashMap<String, Object> hashMap = getReportHasMapParam();
		hashMap.put("priceError", s);
        reportEventSever(hashMap, 19);
    }

    /**
     * 竞价请求成功上报
     */
    public void reportBidPriceRequestSuccess() {
        if (!canReportBidding) {
            return;
        }
        String param = getReportParam();
        param = param + "&upType=18";
        reportSever(param);

        HashMap<String, Object> hashMap = getReportHasMapParam();
        setChildConfigParam(hashMap);
        reportEventSever(hashMap, 18);
    }

	/**
	 * 竞价高价计数并上报
	 */
	public void notifyBidPriceHeigh() {
		// Type 1 counts a high bid in the limit counters; the report below is not gated by
		// canReportBidding.
		setNumCount(1);
		reportBidPriceHeigh();
	}

    public int getCostomSkipOutTime() { // 自定义跳转超时时间
        return 0;
    }

    /**
     * 请求超时上报
     */
    public void reportTimeOutFail() {
        // Called from the timer thread in startTimer; unlike most reports it does not check
        // canReportData.
        String param = getReportParam();
        param = param + "&upType=10";
        reportSever(param);

        HashMap<String, Object> hashMap = getReportHasMapParam();
        setChildConfigParam(hashMap);
        reportEventSever(hashMap, 10);
    }

	public String getBannerClickPos() {
		return "";
	}

    /**
     * Reports a bid request for a platform given by the caller rather than this adapter's config,
     * through the map channel only; the sub-platform rule matches setChildConfigParam but uses the
     * passed ids.
     */
    public void reportBidPriceRequest(int platId ,int adzPlat,String adIdVals,int isSubPlat,int pPlatId){
        if (!canReportBidding) {
            return;
        }
        HashMap<String, Object> hashMap = getReportHasMapParam(platId, adzPlat, adIdVals);
        if (isSubPlat != ADPLAT_ID && pPlatId != ADPLAT_ID) {//子渠道配置，从属渠道不为0时上报信息
            hashMap.put("isSubPlat", isSubPlat);
            hashMap.put("pPlatId", pPlatId);
        }
        reportEventSever(hashMap, 17);
    }

    /**
     * Same common fields as the no-argument version, with the caller's platform values, and
     * without extra parameters or creative id.
     */
    private HashMap<String, Object> getReportHasMapParam(int platId ,int adzPlat,String adIdVals){
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("adzType", adzConfig.adzType);
        hashMap.put("platformId", platId);
        hashMap.put("adzPlat", adzPlat);
        hashMap.put("adIdVals", adIdVals);
        hashMap.put("adzId", adzConfig.adzId);
        hashMap.put("setId", adzConfig.setId);
        hashMap.put("flowGroupId", adzConfig.flowGroupId);
        hashMap.put("rotaId", adzConfig.rotaId);
        hashMap.put("adzReserved", adzConfig.adzReserved);
        hashMap.put("setReserved", adzConfig.setReserved);
        hashMap.put("flowGroupReserved", adzConfig.flowGroupReserved);
        hashMap.put("rotaReserved", adzConfig.rotaReserved);
        hashMap.put("sdkVer", 1.86);
        hashMap.put("device_memory_size", DeviceInfo.getDevMemory());
        hashMap.put("day_of_week", DeviceInfo.getDayOfWeek());
        hashMap.put("life_first", DeviceInfo.isNewUser());
        hashMap.put("error_msg", ErrorRecorder.getInstance().getErrorMsgJson());
        return hashMap;
    }

    /**
     * 竞价高价上报
     */
    private void reportBidPriceHeigh() {
        String param = getReportParam();
        param = param + "&upType=15";
        reportSever(param);

        HashMap<String, Object> hashMap = getReportHasMapParam();
        setChildConfigParam(hashMap);
        reportEventSever(hashMap, 15);
    }

    private void reportShowTimeOut() {
        String param = getReportParam();
        param = param + "&upType=24";
        reportSever(param);

        HashMap<String, Object> hashMap = getReportHasMapParam();
        setChildConfigParam(hashMap);
        reportEventSever(hashMap, 24);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

	/**
	 * Increments a counter saved under key in shared preferences and fires a level event only on
	 * an exact threshold, e.g. a counter that goes from 9 to 10 fires level 4.
	 */
	private void handleAdsLevel(Context context,String key){
		int count = SharedPreferencesUtil.getInstance().getInt(key,0);
		count++;
		SharedPreferencesUtil.getInstance().setInt(key,count);
		for(int i = 0;i < ads_clcik_nums.length;i++){
			if(count ==  ads_clcik_nums[i]){
				onEventByAdsClickNum(context,key,ads_clcik_levels[i]);
				break;
			}
		}

	}
	/**
	 * Sends the level as a parameter under eventId, then logs eventId with the level appended,
	 * e.g. "inters_click_level_4".
	 */
	private static void onEventByAdsClickNum(Context context, String eventId, int level){
		HashMap<String,Object> params = new HashMap<>();
		params.put("level",level);
		StatisticDebugSwitch.onEvent(eventId, params, 1);
		eventId += "_" + level;
		StatisticLogger.onEvent(eventId);
		StatisticHelper.onEvent(eventId);

	}
	protected void reportClick() {
		// If no show has set the flag since the last click, only a click event with reClick=1 is
		// sent, so repeated clicks on one show are told apart from the first.
		if (!canReportClick) {
			adsOnNewEvent(3,1);
			return;
		}
		// 点击上报
		HashMap<String, Object> hashMap = getReportHasMapParam();
		// The flag is cleared before any report is sent, so a second click on the same show takes
		// the reClick path above.
		canReportClick = false;
		String param = getReportParam();
		String clickPos = "";
		// Banner clicks also carry the click position from getBannerClickPos, in both the query
		// string and the map.
		if(adzConfig.adzType == AdConfigManager.ADS_TYPE_BANNER){ // banner广告
			clickPos = "&pos="+getBannerClickPos();
			hashMap.put("pos",getBannerClickPos());
		}
        param = param + SdkManager.getInstance().getGameParam() + "&upType=4" + clickPos;
		reportSever(param);

		hashMap.putAll(SdkReporter.getInstance().getGameParam());
        setChildConfigParam(hashMap);
		reportEventSever(hashMap, 4);
		adsOnNewEvent(3);
		if(adzConfig.adzType == AdConfigManager.ADS_TYPE_INTERS){
			// 插屏统计
			handleAdsLevel(UserAppHelper.curApp(),"inters_click_level");
		}
	}

	/**
	 * A negative time only logs and returns, leaving flags and any running timer as they were.
	 * Otherwise all four report flags are cleared and any earlier timer is shut down, so at most
	 * one timeout is pending. When it fires on the executor thread, it sets isTimeOut, reports the
	 * timeout, fails the request and calls requestTimeOut; stopTimer must run before then to
	 * prevent that.
	 */
	public void startTimer(int time) {
		if(time < 0){
			LogUtil.LogE("startTimer time < 0");
			return;
		}
        canReportClick = false;
        canReportVideoCompleted = false;
		canReportRequestError = false;
        canReportShowError = false;
        if (reqTimeListenerTimer != null) {
            // shutdownNow cancels the pending timeout task of the earlier request before a new
            // scheduler is made.
            reqTimeListenerTimer.shutdownNow();
            reqTimeListenerTimer = null;
        }

        reqTimeListenerTimer = Executors.newScheduledThreadPool(1);
        reqTimeListenerTimer.schedule(new Runnable() {
        	@Override
			public void run() {
				isTimeOut = true;
                reportTimeOutFail();
                notifyRequestAdFail("requestTimeOut");
				requestTimeOut();
			}
        }, time, TimeUnit.MILLISECONDS);
	}

	public void stopTimer() {
		if (reqTimeListenerTimer != null) {
			reqTimeListenerTimer.shutdownNow();
			reqTimeListenerTimer = null;
		}

	}

	/**
	 * Uses reqOutTime: 2000 ms unless setReqOutTime changed it.
	 */
	public void startTimer() {
		startTimer(reqOutTime);
	}

	protected void reportClickAd() {
		// The click is counted and the listener told even when canReportData is false; only the
		// reports depend on it.
		setNumCount(3);
		if(mReaAdListener != null){
			mReaAdListener.ClickCallBack();
		}
		if (canReportData) {
			reportClick();
		}
	}

	public void switchRootView(View fullView) {
	}

    protected void reportRequestAd() {
    	// The start time and the request-error flag are set before the canReportData check, so
    	// fill time and one failure report stay tied to this request.
    	startRequestTime = System.currentTimeMillis();
        canReportRequestError = true;
		if (!canReportData) {
			return;
		}
        String param = getReportParam();
        param = param + "&upType=1";
        reportSever(param);

        adsOnNewEvent(0);

        HashMap<String, Object> hashMap = getReportHasMapParam();
        setChildConfigParam(hashMap);
        reportEventSever(hashMap, 1);
    }

    protected void reportRequestAdFail(String error) {
			// The listener hears of the failure every time; only reports need the flag that
			// reportRequestAd set.
			if(mReaAdListener!=null) mReaAdListener.ReqCallBack(false);
			if (!canReportRequestError) {
				return;
			}
			// Clearing the flag means a second failure for the same request, e.g. a timeout after
			// an SDK error, reports nothing.
			canReportRequestError = false;
			if (!canReportData) {
				return;
			}
			// The failure report with backTime is sent only when the online setting
			// REPORT_REQUEST_AD_FAIL reads true; false is the default.
			boolean isReport = DoubleUtils.toBoolean(BaseActivityHelper.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL"), false);
			if (isReport) {
				double endRequestTime;
				if(isCacheRequest()){
					endRequestTime = System.currentTimeMillis();
					endRequestTime = (endRequestTime - startRequestTime) / 1000.0;
				} else {
					endRequestTime = System.currentTimeMillis();
					endRequestTime = (endRequestTime - startRotaRequestTime) / 1000.0;
				}
				// Caps the elapsed time, e.g. 412.3 s is reported as "300.0" and 2.36 s as "2.4";
				// the map gets the unformatted double.
				endRequestTime = (endRequestTime > limitTime ? limitTime : endRequestTime);
				String backTime = String.format(Locale.US, "%.1f", endRequestTime);
				String param = getReportParam();
				param = param + "&upType=23&backTime=" + backTime;
				reportSever(param);

				HashMap<String, Object> hashMap = getReportHasMapParam();
				hashMap.put("backTime", endRequestTime);
				reportEventSever(hashMap, 23);
			}
		// The error event is reached only when the flag was set and canReportData is true,
		// whatever the online setting says.
		adsOnNewEventError(6, 0, error);
    }

	protected void reportRequestAdScucess() {
		// Sets the show-error flag so reportShowAdError can report one failure for this loaded ad.
		canReportShowError = true;
		if(mReaAdListener!=null) mReaAdListener.ReqCallBack(true);
		if (!canReportData) {
			return;
		}
		reportRequest();
	}

	/**
	 * Waterfall variant: sets the show-error flag and tells the listener, but sends no fill
	 * report.
	 */
	protected void reportWaterFallSuccess() {
        canReportShowError = true;
        if(mReaAdListener!=null) mReaAdListener.ReqCallBack(true);
    }



	public boolean isCacheRequest() {
		return true;
	}

	/**
	 * 上报展示数据
	 * @param showPrice
	 */
	protected void reportShow(String showPrice, int priceType) {
		// Sets the click and video-complete flags, so clicks and completions are reported only
		// after a show.
		canReportClick = true;
		canReportVideoCompleted = true ;
		HashMap<String, Object> hashMap = getReportHasMapParam();
		// Prices use US locale and eight decimals, e.g. 0.0025 becomes "0.00250000"; getShowPrice
		// parses winPrice back from the map.
		String winPrice = String.format(Locale.US, "%.8f", getAdPrice());
		String losePrice = String.format(Locale.US, "%.8f", getLosePrice());
		String losePlat = String.valueOf(getLosePlat());
		winPriceMap.put("winPrice", winPrice);
		winPriceMap.put("losePrice", losePrice);
		winPriceMap.put("losePlat", losePlat);
		String param = getReportParam();
		param = param +SdkManager.getInstance().getGameValueParam(adzConfig.adzCode) + "&upType=3&winPrice="+winPrice+"&losePrice="+losePrice+"&losePlat="+losePlat;
		reportSever(param);

		hashMap.putAll(SdkReporter.getInstance().getGameValueParam(adzConfig.adzCode));
		hashMap.putAll(winPriceMap);
		setChildConfigParam(hashMap);
		reportEventSever(hashMap, 3);
        // For bidding this is the parsed winPrice, otherwise getAdPrice; AdsManager always gets
        // it, and EcpmStore gets it when isCanReportWFUserValueGroup or isBidding is true.
        double eCPM = getShowPrice();
        AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, eCPM);
		if(isCanReportWFUserValueGroup() || isBidding()){
			saveUserValueGroupPrice(eCPM);
		}
		// Purchase and price reports go only with cache requests, and the price report only for a
		// positive eCPM.
		if(isCacheRequest()){
			reportAdvAppPurchase(eCPM);
			if (eCPM > 0) {
				reportAdvShowPrice(eCPM);
			}
		}
		//统计展示
		if(adzConfig.adzType == AdConfigManager.ADS_TYPE_INTERS){
			// 插屏统计
			handleAdsLevel(UserAppHelper.curApp(),"inters_show_level");
		}
		// Banners send no show event here; interstitials and zones whose code starts with
		// "SPLASH2" send insert_show, and every other zone sends the general show event.
		if(adzConfig.adzType != AdConfigManager.ADS_TYPE_BANNER){
			if(adzConfig.adzType == AdConfigManager.ADS_TYPE_INTERS){
				adsOnInsertShowNewEvent();
			}else{
				if((!TextUtils.isEmpty(adzConfig.adzCode) && adzConfig.adzCode.startsWith("SPLASH2"))){
					adsOnInsertShowNewEvent();
				}else{//其余广告位
					adsOnAdShowNewEvent();
				}
			}

		}
	}

	/**
	 * Uses the same divide-by-100 rule as getCreativeId; only the results 642 and 244 set the
	 * persistent UNITY_IS_SHOW_FLAG.
	 */
	private void setUnityShowFlag(){
		int sdk = getAdPlatId();
		if (sdk > 10000) {
			sdk = sdk / 100;
		}
		if(sdk == 642|| sdk == 244){
			SharedPreferencesUtil.getInstance().setBoolean(UNITY_IS_SHOW_FLAG,true);
		}
	}

	/**
	 * 保存广告eCPM
	 * @param eCPM
	 */
	public void saveUserValueGroupPrice(double eCPM) {
		EcpmStore.getInstance().saveEcpmValue(adzConfig.adzType,eCPM);
	}

	/**
	 * For bidding, a missing or non-positive winPrice gives 0; non-bidding adapters return
	 * getAdPrice directly.
	 */
	private double getShowPrice(){
		double eCPM = 0;
		if(isBidding()){
			//竞价广告才是使用winPrice
			double winPrice = 0;
			if(winPriceMap.containsKey("winPrice")){
				winPrice = DoubleUtils.toDouble(winPriceMap.get("winPrice"));
			}
			if(winPrice > 0){
				eCPM = winPrice;
			}
		}else{
			eCPM = getAdPrice();
		}
		return eCPM;
	}
	public boolean isCanReportWFUserValueGroup(){
		return true;
	}
	/**
	 * 组装新事件的公共参数
	 */
	private HashMap<String, Object> createBaseNewEvent(){
		// Extra parameters may replace the platform and parent ids; a value that cannot be read as
		// int falls back to the configured id.
		int platId = adPlatConfig.platId;
		int pPlatId = getParentId();
		HashMap<String, Object> extraParams = getExtraReportParameter();
		if(extraParams != null){
			if(extraParams.containsKey("platformId")){
				platId = DoubleUtils.toInt(extraParams.get("platformId"), adPlatConfig.platId);
			}
			if(extraParams.containsKey("pPlatId")){
				pPlatId = DoubleUtils.toInt(extraParams.get("pPlatId"), getParentId());
			}
		}
		HashMap<String, Object> params = new HashMap<>();
		params.put("appId",SdkConfigStore.getInstance().appId);
		params.put("adzId",adzConfig.adzId);
		params.put("platId",platId);
		params.put("pplatid",pPlatId);
		params.put("adzCode",adzConfig.adzCode);
		params.put("setId",adzConfig.setId);
		params.put("flowGroupId",adzConfig.flowGroupId);
		params.put("rotaId",adzConfig.rotaId);
		return params;
	}
	/**
	 * 插屏关闭事件上报
	 */
	public void adsOnInsertCloseNewEvent(){
		// Sent only when canReportData is true; mode_difficulty is included only when it is not
		// -1, and inter_name only when it is non-empty.
		if (!canReportData) {
			return;
		}
		HashMap<String, Object> params = createBaseNewEvent();
		if(GameStatistic.getInstance().getModeDifficulty() != -1){
			params.put("mode_difficulty",GameStatistic.getInstance().getModeDifficulty());
		}
		if(!TextUtils.isEmpty(SdkConfigStore.getInstance().mInterName)){
			params.put("inter_name",SdkConfigStore.getInstance().mInterName);
		}
		params.putAll(SdkReporter.getInstance().getGameParam(adzConfig.adzCode));
		StatisticUtils.onNewEvent("insert_close",params,new int[]{1,4});
	}
	/**
	 * 广告展示事件上报
	 */
	private void adsOnAdShowNewEvent(){
		HashMap<String, Object> params = createBaseNewEvent();
		// jhsdkIndex must be 0 or 1, the two indices of jhsdk_key; any other value throws
		// ArrayIndexOutOfBoundsException.
		params.put("jhsdk",jhsdk_key[adzConfig.jhsdkIndex]);
		params.put("adz_type",adzConfig.adzType);
		params.put("creative_id",creativeId);
		LogUtil.LogD("dbt_ad_show creativeId : " + creativeId);
		params.putAll(SdkReporter.getInstance().getGameValueParam(adzConfig.adzCode));
		StatisticUtils.onNewEvent(AdEventType.EVENT_NAMES[2],params,new int[]{1,4});

	}
	/**
	 * 插屏展示事件上报
	 */
	private void adsOnInsertShowNewEvent(){
		HashMap<String, Object> params = createBaseNewEvent();
		if(!TextUtils.isEmpty(SdkConfigStore.getInstance().mInterName)){
			params.put("inter_name",SdkConfigStore.getInstance().mInterName);
		}
		if(GameStatistic.getInstance().getModeDifficulty() != -1){
			params.put("mode_difficulty",GameStatistic.getInstance().getModeDifficulty());
		}
		params.put("creative_id",creativeId);
		LogUtil.LogD("insert_show creativeId : " + creativeId);
		params.putAll(SdkReporter.getInstance().getGameValueParam(adzConfig.adzCode));
		StatisticUtils.onNewEvent("insert_show",params,new int[]{1,4});
	}

	public void adsOnNewEvent(int idx){
		adsOnNewEvent(idx, 0);
	}
	/**
	 * Only indices 3, 4 and 5 send an event; any other index returns without sending. Index 3
	 * carries click details and the zone's game values, while 4 and 5 carry the general game
	 * parameters.
	 */
	public void adsOnNewEvent(int idx, int reClick) {
		if (idx == 3 || idx == 4 || idx == 5) {
			HashMap<String, Object> params = createBaseNewEvent();
			params.put("jhsdk",jhsdk_key[adzConfig.jhsdkIndex]);
			if(idx == 3){
				params.put("reClick",reClick);
				params.put("creative_id",creativeId);
				LogUtil.LogD("dbt_ad_click creativeId : " + creativeId);
				params.putAll(SdkReporter.getInstance().getGameValueParam(adzConfig.adzCode));
			}else{
				params.putAll(GameStatistic.getInstance().getGameParams());
			}
			StatisticUtils.onNewEvent(AdEventType.EVENT_NAMES[idx],params,new int[]{1,4});
		}

	}

	public void adsOnNewEventError(int adEventType,int errorCode,String errorMsg){
		// Type 6 (request failure) needs GameStatistic's permission as well; the other error types
		// are always sent.
		if(adEventType == 6 && !GameStatistic.getInstance().canReportRequestFail()){
			return;
		}
		HashMap<String, Object> params = createBaseNewEvent();
		params.put("jhsdk",jhsdk_key[adzConfig.jhsdkIndex]);
		params.put("adzErrorCode",errorCode);
		params.put("adzErrorMsg",errorMsg);
		params.putAll(GameStatistic.getInstance().getGameParams());
		StatisticUtils.onNewEvent(AdEventType.EVENT_NAMES[adEventType],params,new int[]{1,4});
	}


	protected void reportShowAd(String showPrice, int priceType) {
    	//设置bid展示次数
    	if(adzConfig.adzType == AdConfigManager.ADS_TYPE_BANNER){
			if(!isBannerShow){
				isBannerShow = true;
				setNumCount(2);
			}
		}else{
			setNumCount(2);
		}
		// The listener is told before the canReportData check, so it hears of shows even when
		// reporting is off.
		if(mReaAdListener != null){
			mReaAdListener.ShowCallBack();
		}
		if (canReportData) {
			setUnityShowFlag();
			reportShow(showPrice, priceType);
		}
	}

    protected void reportShowAdError(int errCode, String errorMsg) {
		// Needs a prior reportRequestAdScucess or reportWaterFallSuccess and then clears the flag,
		// so one failure is reported per loaded ad.
		if (!canReportShowError) {
			return;
		}
		canReportShowError = false;
		if (canReportData) {
			adsOnNewEventError(7,errCode,errorMsg);
		}
	}

	protected void reportVideoCompletedAd() {

		// Completion is reported only after a show has set the flag; reportVideoComplete checks
		// and clears it, so a show yields at most one report.
		if (!canReportVideoCompleted) {
			return;
		}

		if (canReportData) {
			reportVideoComplete();
		}

	}

	protected void reportVideoComplete() {

		if (!canReportVideoCompleted) {
			return;
		}

		canReportVideoCompleted = false ;

		String param = getReportParam();
        param = param + SdkManager.getInstance().getGameParam() + "&upType=16";
        LogUtil.LogD("reportVideoComplete CompleteType : "+"&upType=16");

		reportSever(param);

		HashMap<String, Object> hashMap = getReportHasMapParam();
		hashMap.putAll(SdkReporter.getInstance().getGameParam());
        setChildConfigParam(hashMap);
        reportEventSever(hashMap, 16);

        adsOnNewEvent(5);

        // In video zones the persisted "video_click_level" counter counts completions, not clicks.
        if(adzConfig.adzType == AdConfigManager.ADS_TYPE_VIDEO){
        	//统计视频完成事件
			handleAdsLevel(UserAppHelper.curApp(),"video_click_level");
		}
	}

	public void setShowTime(long showBannerTime) {
		this.showBannerTime = showBannerTime;
	}

	public long getShowBannerTime() {
		return showBannerTime;
	}
	/**
	 * Writes upType into the map; shows (3) go through the real-time path, all other types through
	 * the normal one.
	 */
	private void reportEventSever(HashMap<String, Object> params, int eventType) {
		params.put("upType", eventType);
		if (eventType == 3) {
			SdkReporter.getInstance().reportEventSeverRealTime(params);
		} else {
			SdkReporter.getInstance().reportEventSever(params);

		}
	}

    /**
     * The close time is passed on as received, in both channels; nothing is sent when
     * canReportData is false.
     */
    protected void reportIntersClose(int show_time) {
        if (!canReportData) {
            return;
        }
        String param = getReportParam();
        param = param + "&upType=13&itstCloseTime=" + show_time;
		reportSever(param);

		HashMap<String, Object> hashMap = getReportHasMapParam();
        setChildConfigParam(hashMap);
		hashMap.put("itstCloseTime", show_time);
        reportEventSever(hashMap, 13);

    }

    /**
     * The eCPM string goes into the query string unchanged and is parsed back to a double for the
     * map.
     */
    public void reportAdvPrice(String eCPM,int priceType) {
        String param = getReportParam();
		String s = param + "&showPrice=" + eCPM + "&priceType=" + priceType + "&upType=22"+SdkManager.getInstance().getGameValueParam(adzConfig.adzCode);
		LogUtil.LogE("DAUAdsAdapter reportPrice : "+s);
        reportSever(s);
        HashMap<String, Object> hashMap = getReportHasMapParam();
        hashMap.putAll(SdkReporter.getInstance().getGameValueParam(adzConfig.adzCode));
        hashMap.put("showPrice", DoubleUtils.toDouble(eCPM));
        hashMap.put("priceType", priceType);
        setChildConfigParam(hashMap);
        reportEventSever(hashMap, 22);
    }

    /**
     * Precision type is 3 for bidding adapters and 2 otherwise; the platform rate and creative id
     * go along with it.
     */
    private void reportAdvAppPurchase(double eCPM) {
			 PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(eCPM, adPlatConfig.platId, adzConfig.adzCode, "DBT");
			 purchaseInfo.setPrecisionType(isBidding() ? 3 : 2);
			 purchaseInfo.setRate(adPlatConfig.rate);
			 purchaseInfo.setCreativeId(creativeId);
             PurchaseReporter.getInstance().reportAdvAppPurchase(purchaseInfo);
    }

    private void reportAdvShowPrice(double eCPM) {
        // Scales by 1,000,000 and relies on string concatenation, e.g. 0.0025 becomes "2500.0",
        // sent with priceType 1.
        eCPM = eCPM * (1000 * 1000);
        String showPrice = eCPM + "";
        reportAdvPrice(showPrice, 1);
    }

    /**
     * Elapsed time comes from the cache or rota start by isCacheRequest and is capped at
     * limitTime, e.g. 1.23 s gives fillTime "1.2".
     */
    protected void reportRequest() {
		double endRequestTime;
    	if(isCacheRequest()){
			endRequestTime = System.currentTimeMillis();
			endRequestTime = (endRequestTime - startRequestTime)/1000.0;
		} else {
			endRequestTime = System.currentTimeMillis();
			endRequestTime = (endRequestTime - startRotaRequestTime)/1000.0;
		}
    	//把请求时间限制到300s以内
		endRequestTime= (endRequestTime > limitTime ? limitTime : endRequestTime) ;
		String fillTime = String.format(Locale.US, "%.1f", endRequestTime);
		String param = getReportParam();
		param = param + "&upType=2&fillTime=" + fillTime;
		reportSever(param);
		adsOnNewEvent(1);
		HashMap<String, Object> hashMap = getReportHasMapParam();
		setChildConfigParam(hashMap);
		hashMap.put("fillTime", endRequestTime);
		reportEventSever(hashMap,2);
    }

	protected void setRotaRequestTime() {
		startRotaRequestTime = System.currentTimeMillis();
	}

	private void reportSever(String param) {
		SdkManager.getInstance().reportSever(param);
	}
	/**
	 * Callers pass 0 for a bid request, 1 for a high bid, 2 for a show and 3 for a click; a click
	 * counts only after a show set the flag. For video, interstitial and splash zones a show also
	 * bumps adzId_platId_2. Plat and zone limit keys are bumped only when their reqLimit is
	 * non-empty and not "0,0,0,0", e.g. adzType 3, adzId 12, platId 528, type 2 gives "3_12_528_2"
	 * and "3_12_all_2".
	 */
	public void setNumCount(int type) {
		if(type == 3){
			if(!isCanAddNumClickCount){
				return;
			}
			isCanAddNumClickCount = false;
		}
		if(type == 2){
			isCanAddNumClickCount = true;
			// 视频、插屏、开屏按平台记录展示次数
			boolean reportClick = adzConfig.adzType == AdConfigManager.ADS_TYPE_VIDEO
					|| adzConfig.adzType == AdConfigManager.ADS_TYPE_INTERS
					|| adzConfig.adzType == AdConfigManager.ADS_TYPE_SPLASH;
			if(reportClick){
				int key = getAdPlatId();
				String showCountKey= adzConfig.adzId+"_"+key+"_"+type;
				NumCountManager.getInstance().setNumCount(showCountKey);
			}

		}
		if(!TextUtils.isEmpty(adPlatConfig.reqLimit) && !TextUtils.equals(adPlatConfig.reqLimit,"0,0,0,0")){
			int key = getAdPlatId();
			String platCountKey = (adzConfig.adzType + "_" + adzConfig.adzId + "_" +  key + "_" + type);
			NumCountManager.getInstance().setNumCount(platCountKey);
		}
		if(!TextUtils.isEmpty(adzConfig.reqLimit) && !TextUtils.equals(adzConfig.reqLimit,"0,0,0,0")){
			String zoneCountKey = (adzConfig.adzType + "_" + adzConfig.adzId + "_" + "all" + "_" + type);
			NumCountManager.getInstance().setNumCount(zoneCountKey);
		}
	}

	protected int getParentId() {
		return ADPLAT_ID;
	}

	protected int getSubPlat() {
		return ADPLAT_ID;
	}

	public int getShowOutTime() {
		return ShowTimeConfig.getInstance().getShowOutTime(adPlatConfig.showTimeOut);
	}
	/**
	 * Compares the custom value directly with the configured seconds, e.g. custom 0 and reqTimeOut
	 * 5 give 5000, while custom 3000 gives 3000.
	 */
	public int getRotaTimeOut() {
		int timeOut;
		//自定义跳转超时时间大于配置时优先使用，否则使用配置的秒数
		if (getCostomSkipOutTime() > adPlatConfig.reqTimeOut) {
			timeOut = getCostomSkipOutTime();

		} else {
			timeOut = adPlatConfig.reqTimeOut * 1000;
		}
		return timeOut;
	}

	public int getReqOutTime() {
		return reqOutTime;
	}
	public void setReqOutTime(int reqOutTime) {
		this.reqOutTime = reqOutTime;
	}
	/**
	 * Runs on the bidding thread pool. A win requests nUrl as given; a loss fills
	 * ${AUCTION_SEAT_ID} with loseReason and ${AUCTION_PRICE} with winnerPrice * 1000, e.g. 0.0025
	 * becomes 2.5. An empty URL sends nothing.
	 */
	public void notifyDisplayWinner(final boolean win, final String nUrl, final String lUrl,final double winnerPrice, final String loseReason) {
		BiddingThreadPool.runOnThreadPool(new Runnable() {
			@Override
			public void run() {
				String winnerUrl = (win ? nUrl : lUrl);

				// 竞价失败时替换失败地址中的竞胜平台和价格
				if(!win){
					if(!TextUtils.isEmpty(winnerUrl) && winnerUrl.contains("${AUCTION_SEAT_ID}")){
						winnerUrl = winnerUrl.replace("${AUCTION_SEAT_ID}",loseReason);
					}
					if(!TextUtils.isEmpty(winnerUrl) && winnerUrl.contains("${AUCTION_PRICE}")){
						winnerUrl=winnerUrl.replace("${AUCTION_PRICE}",DoubleUtils.formatDouble(winnerPrice*1000,""));
					}
				}
				if(!TextUtils.isEmpty(winnerUrl)){
					HttpRequester.request(winnerUrl,1000);
				}
			}
		});

	}

	/**
	 * Requests burl on the bidding thread pool with ${AUCTION_PRICE} replaced by showPrice * 1000;
	 * an empty burl sends nothing.
	 */
	public void notifyAdDisplay(final String burl,final double showPrice) {
		BiddingThreadPool.runOnThreadPool(new Runnable() {
			@Override
			public void run() {
				if(!TextUtils.isEmpty(burl)){
					String url = burl;
					if(burl.contains("${AUCTION_PRICE}")){
						url =url.replace("${AUCTION_PRICE}",DoubleUtils.formatDouble(showPrice*1000,""));
					}
					HttpRequester.request(url,2500);
				}
			}
		});
	}
	/**
	 * 设置竞价的广告价格
	 * @param price
	 */
	public void setBidAdPrice(double price){
		biddingPrice = price;
	}
	public void setBannerReadAdListener(ReadBannerAdListener listener){
		readBannerAdListener = listener;
	}

	public void setBiddingType(AdsBidType biddingType) {
		this.bidType = biddingType;
	}

	public void setLosePlat(int losePlat) {
		this.losePlat = losePlat;
	}

	public void setLosePrice(double losePrice) {
		this.losePrice = losePrice;
	}
	/**
	 * Only stores the pair; setNewConfig applies it later, so calls in progress keep the current
	 * configs.
	 */
	public void reSetConfig(AdConfig adz, AdPlatConfig adPlat) {
        newAdzConfig = adz;
        newAdPlatConfig = adPlat;
	}
	public void setNewConfig(){
		// Both parts must be staged; if only one is, nothing is applied and it keeps waiting.
		if(newAdzConfig != null && newAdPlatConfig != null){
			adzConfig = newAdzConfig;
			adPlatConfig= newAdPlatConfig;
			newAdzConfig = null;
			newAdPlatConfig = null;
		}
	}

	public boolean canShowLoad() {
		return true;
	}

	public int getState() {
		return mState;
	}

	public void setReaAdListener(ReaAdListener readListener) {
    		mReaAdListener = readListener;
	}

	/**
	 * Stored in a volatile field so other threads see a newly set listener; no callback is invoked
	 * from here.
	 */
	public interface ReadBannerAdListener{
		void BannerReqCallBack(boolean isSuccess);
		void BannerShowCallBack();
	}
	/**
	 * ReqCallBack fires from the request success, waterfall and failure reports, ShowCallBack from
	 * reportShowAd and ClickCallBack from reportClickAd.
	 */
	public interface ReaAdListener {
		void ReqCallBack(Boolean isSuccess);
		void ShowCallBack();
		void ClickCallBack();
	}
	public void setFloorPrice(String floorPrice) {
		this.floorPrice = DoubleUtils.toDouble(floorPrice);
	}

	/**
	 * Returns false if either config is missing; otherwise NumCountManager checks the zone against
	 * the platform's reqLimit and the counters from setNumCount.
	 */
	public boolean canShowFourLimit() {
		if(adzConfig != null && adPlatConfig != null){
			return NumCountManager.getInstance().canReqMaxNum(adzConfig, adPlatConfig.reqLimit,getAdPlatId());
		}
    	return false;
	}
}
