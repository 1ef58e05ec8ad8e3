/*
 * Runs an ad waterfall that competes with bidding. Each round copies the platform configs, draws
 * one by priority and weight, removes it, and has a newly built adapter request, moving to the
 * next config when a check or the request fails. Banners use CacheBannerAdTask on one
 * single-thread executor, which keeps one loaded adapter in cacheBannerAdapter and shows it when a
 * show is pending; other ad types use NativeRequestTask on nativeExecutor. Each waterfall result
 * is priced against the bid winner, and the winning price is reported when the next bid round
 * starts. init must run before anything posts to mHandler, and createBannerReqTimer before any
 * banner call.
 */
package com.ads.controllers;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import co.AdPlatConfig;
import co.BannerAdConfig;

import com.common.common.utils.DoubleUtils;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUBannerAdapter;
import com.jh.configmanager.AdConfigManager;
import com.jh.utils.LogUtil;
import com.jh.utils.NetworkStateManager;
import com.jh.utils.NumCountManager;
import com.utils.AdsBidType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class DAUWaterFallController extends BaseBidController{

    NativeRequestTask nativeRequestTask;
    ScheduledExecutorService nativeExecutor;

    private int nativeReqCount;

    /**
     * Last allowed request time in ms per platform id, read and written only by canReqInter.
     */
    private HashMap<Integer, Long> mReqTime = new HashMap<>();
    private Handler mHandler;
    private boolean isHighMemorySDK = false;

    double startTimeMillis = System.currentTimeMillis();
    /**
     * Price of the side that won the last comparison; it is reported through notifyBidResult and
     * zeroed when the next bid round starts.
     */
    double winnerPrice = 0;

    /**
     * Made once by createBannerReqTimer; being single-threaded, every banner task and callback
     * posted here runs one at a time, in order.
     */
    ScheduledExecutorService bannerExecutor = null; // 请求广告用 && win bid
    private int bannerFailRefreshTime ;
    /**
     * The loaded banner waiting to be shown; showCacheBanner clears it after showing, so each
     * cached adapter is shown once.
     */
    volatile DAUAdsAdapter cacheBannerAdapter = null; // 缓存的banner
    protected CacheBannerAdTask cacheBannerAdTask = null; // banner广告刷新请求
    /**
     * Set when the bid won while nothing was cached and the winner still needs its own real load;
     * cleared when that load starts or a new banner bid round begins.
     */
    volatile boolean isCacheNonIntegratedBidBanner = false; // 非一体化
    /**
     * Start of the latest banner bid round; bidBannerFailRequest waits more than 3000 ms from it
     * before starting another.
     */
    private volatile long lastcheckBannerRequestCompleteTime = System.currentTimeMillis();

    @Override
    public abstract DAUAdsAdapter newDAUAdsAdapter(Class<?> adapterClass,
                                                  AdPlatConfig adPlatConfig);

    /**
     * Runs cacheBidBanner on the banner thread, so bid results change banner state in order with
     * the waterfall callbacks.
     */
    @Override
    public void checkRequestComplete() {
        if (bannerExecutor == null) {// bannerExecutor 在 createBannerReqTimer 之后才存在
            return;
        }
        bannerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                cacheBidBanner();
            }
        });
    }

    protected abstract void notifyReceiveAdFailed(String msg);
    
    /**
     * The Handler binds to the calling thread's Looper, so init has to run on a thread that has
     * one; refresh and delayed bid tasks later run there.
     */
    @Override
    public void init(Context context) {
        mHandler = new Handler();
        super.init(context);
    }

    /**
     * The drawn config is always removed from the list, so repeated calls walk through it and
     * return null once it is empty.
     */
    private PlatAdapterEntry getAdpaterRotate(List<AdPlatConfig> adPlatConfigs) {
        AdPlatConfig adPlatConfig = getRotaPlatConfig(adPlatConfigs);
        return getPlatAdapterConfig(adPlatConfigs, adPlatConfig);
    }

    /**
     * A config whose platId maps to no adapter class is dropped and the draw repeats on the rest,
     * giving null if none resolves.
     */
    private PlatAdapterEntry getPlatAdapterConfig(List<AdPlatConfig> adPlatConfigs,
                                                  AdPlatConfig rotaPlatConfig) {
        PlatAdapterEntry entry = null;
        if (rotaPlatConfig != null) {
            int platId = rotaPlatConfig.platId;
            Class<?> clazz = getAdapterClass(platId);
            if (clazz != null) {
                entry = new PlatAdapterEntry(clazz,
                        rotaPlatConfig);
                adPlatConfigs.remove(rotaPlatConfig);
            } else {
                adPlatConfigs.remove(rotaPlatConfig);
                if (adPlatConfigs.size() > 0) {
                    entry = (getAdpaterRotate(adPlatConfigs));
                }
                return entry;
            }
        }
        return entry;
    }

    /**
     * The lowest priority value wins; ties are split by weight. Each weight is scaled by 100 and
     * truncated. Example: weights 0.5 and 0.25 give 50 and 25, and nextInt(75) picks the first for
     * 0..49 and the second for 50..74. A weight below 0.01 becomes 0, so that config is never
     * drawn within a tie, unless every weight in the tie is 0; then the last one is drawn.
     */
    private AdPlatConfig getRotaPlatConfig(List<AdPlatConfig> adPlatConfigs) {
        if (adPlatConfigs == null || adPlatConfigs.size() == 0) {
            return null;
        }
        if (adPlatConfigs.size() == 1) {
            return adPlatConfigs.get(0);
        }
        AdPlatConfig adPlatConfig = null;
        if (adPlatConfigs.size() > 1) {
            int priority;
            // Single scan that keeps the best priority tier in ppList and the sum of its scaled
            // weights in wInt; finding a lower priority restarts both.
            int tempPriority = adPlatConfigs.get(0).priority;
            List<AdPlatConfig> ppList = new ArrayList<>();
            ppList.add(adPlatConfigs.get(0));
            double wp = adPlatConfigs.get(0).percent;
            int wInt = new Double(wp * 100).intValue();
            for (int i = 1; i < adPlatConfigs.size(); i++) {
                priority = adPlatConfigs.get(i).priority;
                if (priority < tempPriority) {
                    ppList.clear();
                    tempPriority = priority;
                    ppList.add(adPlatConfigs.get(i));
                    wp = adPlatConfigs.get(i).percent;
                    wInt = new Double(wp * 100).intValue();
                } else if (priority == tempPriority) {
                    ppList.add(adPlatConfigs.get(i));
                    wp = adPlatConfigs.get(i).percent;
                    wInt += new Double(wp * 100).intValue();
                }
            }
            if (ppList.size() == 1) {
                adPlatConfig = ppList.get(0);
            } else if (ppList.size() > 1) {
                int range = new Random().nextInt(Math.max(wInt, 1));
                int tempwp = 0;
                for (int i = 0; i < ppList.size(); i++) {
                    adPlatConfig = ppList.get(i);
                    wp = adPlatConfig.percent;
                    wInt = new Double(wp * 100).intValue();
                    tempwp += wInt;
                    if (range < tempwp) {
                        break;
                    }
                }
            }
            ppList.clear();
        }
        return adPlatConfig;
    }

    /**
     * Pairs a drawn config with the adapter class found for its platId.
     */
    class PlatAdapterEntry {
        Class<?> adapterClass;
        AdPlatConfig platConfig;

        public PlatAdapterEntry(Class<?> adapterClass, AdPlatConfig adPlatConfig) {
            this.adapterClass = adapterClass;
            this.platConfig = adPlatConfig;
        }

        public AdPlatConfig getAdPlatConfig() {
            return platConfig;
        }

        public Class<?> getAdpaterClass() {
            return adapterClass;
        }

        public void setAdPlatConfig(AdPlatConfig adPlatConfig) {
            this.platConfig = adPlatConfig;
        }

        public void setAdpaterClass(Class<?> adapterClass) {
            this.adapterClass = adapterClass;
        }
    }

    /**
     * Non-banner waterfall round. startRequestAd builds a fresh one each time; each run tries one
     * config, and a failed request callback re-posts the same task to nativeExecutor for the next
     * config.
     */
    class NativeRequestTask implements Runnable{
        int totalTimeout;
        int adapterTimeout;

        long startTime;

        /**
         * Working copy consumed by getAdpaterRotate during the round.
         */
        List<AdPlatConfig> platConfigs;
        /**
         * Adapters built this round; while it is 0, run treats each call as the round's start.
         */
        int requestCount = 0;

        /**
         * Passed to every adapter's handle call.
         */
        private int reqCount ;
        public NativeRequestTask() {
            startTime = System.currentTimeMillis();
            setDefault();
        }

        private void setDefault() {
            if (config == null) {
                return;
            }
            // The list is copied, so drawing never changes config.platConfigs; timeouts below are
            // seconds turned into truncated ms, e.g. 8.5 gives 8500.
            platConfigs = Collections.synchronizedList(new ArrayList<>(config.platConfigs));
            // 一体化进行的总的请求时间
            totalTimeout = new Double(config.totalTimeout * 1000).intValue();

            adapterTimeout = new Double(config.adapterTimeout * 1000).intValue();
            // adapterTimeout 大于总请求时间时使用默认值
            if (this.adapterTimeout > totalTimeout) {
                // Example: adapterTimeout 5 s with totalTimeout 4 s gives 5000 > 4000, so both
                // fall back to 9000 and 3000 ms.
                totalTimeout = 9000;
                adapterTimeout = 3000;
            }
            requestCount = 0;
        }

        public void setReqCount(int reqCount) {
            this.reqCount=reqCount;
        }

        @Override
        public void run() {
            // requestCount only grows once an adapter is built, so every call before that,
            // including self-calls after skipped configs, restarts the clock.
            if (this.requestCount == 0) {
                startTime = System.currentTimeMillis();
                startTimeMillis = startTime;
            }
            PlatAdapterEntry adPlatAdpaterConfig = getAdpaterRotate(this.platConfigs);

            long currentTime = System.currentTimeMillis() - startTime;
            // The timeout covers the whole round, not one adapter; a timed-out or offline call is
            // then handled like an empty config list.
            boolean isTimeOut = currentTime > this.totalTimeout;

            if (NetworkStateManager.getInstance().isStopRequestWithNoNet()){
                LogUtil.LogDByDebug(" wtf run with on net  ");
                adPlatAdpaterConfig = null;
            }

            if (isTimeOut){
                reportReqOutAdFail();
                adPlatAdpaterConfig = null;
            }

            // Round over: a bid winner is loaded instead if there is one; otherwise the failure is
            // notified, reported to rotation stats except for interstitials or when offline, and
            // native ads schedule the next bid round.
            if (adPlatAdpaterConfig == null) {
                if (isSuccessBidAd() && getBidWinAdapter() != null) {
                    setReqListener(getBidWinAdapter());
                    loadBidAd();// 使用竞价赢得的广告
                } else {
                    if (config.adzType != AdConfigManager.ADS_TYPE_INTERS && !NetworkStateManager.getInstance().isStopRequestWithNoNet()){
                        reportRotaRequestAd();
                        reportRotaRequestAdFail(startTime);
                    }
                    notifyReceiveAdFailed("No Ad Loaded \u8bf7\u6c42\u8d85\u65f6");
                    if (config.adzType == AdConfigManager.ADS_TYPE_NATIVE){
                        runRequestBid();
                    }
                }
            } else {
                // Each skip below calls run again on the same thread; every call removes one
                // config, so the recursion ends once the list is empty.
                if (!canReqInter(adPlatAdpaterConfig.platConfig)) {
                    LogUtil.LogDByDebug("\u8bf7\u6c42\u95f4\u9694\u4e0d\u8db3\uff0c\u8f6e\u8f6c\u5230\u6b21\u4f18\u5148\u7ea7\u5e7f\u544a");
                    run();
                    return;
                }
                if (!NumCountManager.getInstance().canReqMaxNum(config, adPlatAdpaterConfig.platConfig.reqLimit, adPlatAdpaterConfig.platConfig.platId)) {
                    LogUtil.LogDByDebug("\u8bf7\u6c42or\u8fd4\u56deor\u5c55\u793aor\u70b9\u51fb\uff0c\u8d85\u8fc7\u4e0a\u7ebf\uff0c\u8f6e\u8f6c\u5230\u6b21\u4f18\u5148\u7ea7\u5e7f\u544a");
                    run();
                    return;
                }
                DAUAdsAdapter adapter = newDAUAdsAdapter(adPlatAdpaterConfig.adapterClass, adPlatAdpaterConfig.platConfig);
                int rotaOutTime = adapter.getRotaTimeOut();
                // A slow adapter keeps its own timeout. Example: adapterTimeout 3000, total 5000,
                // rotaOutTime 4000: the adapter gets 4000, and since 5000 < 8000 the total becomes
                // 9000 and config.totalTimeout becomes 9, which later setDefault calls start from.
                if (rotaOutTime > this.adapterTimeout) {
                    adapter.setReqOutTime(rotaOutTime);
                    if (this.totalTimeout < rotaOutTime * 2) {
                        this.totalTimeout += rotaOutTime;
                        config.totalTimeout = this.totalTimeout / 1000;//重新设置一体化配置超时时间
                        LogUtil.LogDByDebug(" setReqOutTime reqOutTime: " + this.totalTimeout);
                    }
                } else {
                    adapter.setReqOutTime(this.adapterTimeout);
                }
                // Counted before the high-memory skip, so from here on later calls in this round
                // keep startTime.
                this.requestCount++;
                // 过滤出高消耗cpu的sdk
                boolean isHigh = isHighMemory(adapter);
                if (isHigh) {
                    LogUtil.LogDByDebug("\u8be5\u5e73\u53f0\u8bf7\u6c42\u6d88\u8017cpu\u5bfc\u81f4\u6e38\u620f\u5361\u987f\uff0c\u8df3\u8fc7\u6b64\u5e73\u53f0\uff0c\u8f6e\u8f6c\u5230\u6b21\u4f18\u5148\u7ea7\u5e7f\u544a");
                    run();
                    return;
                }
                // If the bid winner's price beats this adapter's, the bid ad is loaded and the
                // newly built adapter never requests.
                if (isBidWin(adapter)) {
                    setReqListener(getBidWinAdapter());
                    loadBidAd();
                } else {
                    setReqListener(adapter);
                    // false means no request was started, so the next config is tried at once;
                    // true leaves the outcome to the listener set above.
                    boolean reqResult = adapter.handle(reqCount);
                    if (reqResult) {
                        adapter.setNumCount(0);
                    } else {
                        run();
                    }
                }
            }
        }

        /**
         * Success reports the rotation and records whether the load came from a bidder. Failure
         * ends the round when platConfigs is empty, or re-posts the task for the next config.
         */
        private void setReqListener(final DAUAdsAdapter reqAdapter) {
            reqAdapter.setReaAdListener(new DAUAdsAdapter.ReaAdListener() {
                @Override
                public void ReqCallBack(Boolean isSucceed) {
                    LogUtil.LogDByDebug(" ReqCallBack-------- " + isSucceed);
                    if (isSucceed) {
                        if (config != null && config.adzType != AdConfigManager.ADS_TYPE_INTERS) {
                            reportRotaRequestAd();
                            reportRotaRequestAdSuccess( startTime);
                        }
                        if (reqAdapter != null && reqAdapter.isBidding()) {
                            onBidAdStarted();
                        }else{
                            setBidFalse();
                        }
                    } else {
                        // An empty working list means this failure was the round's last chance.
                        if (platConfigs != null && platConfigs.size() == 0) {
                            if (platConfigs.size() == 0) {
                                LogUtil.LogDByDebug("\u9002\u914d\u5668\u5168\u90e8\u8f6e\u8f6c\u5b8c\uff0c\u9000\u51fa\u8f6e\u8f6c");
                            } else {
                                LogUtil.LogDByDebug("\u603b\u65f6\u957f\u8d85\u65f6\uff0c\u9000\u51fa\u8f6e\u8f6c");
                            }
                            if (config != null&&config.adzType!=AdConfigManager.ADS_TYPE_INTERS) {
                                reportRotaRequestAd();
                                reportRotaRequestAdFail( startTime);
                            }
                            if (isSuccessBidAd() && getBidWinAdapter() != null) {
                                setReqListener(getBidWinAdapter());
                                loadBidAd();// 使用竞价赢得的广告
                            } else {
                                notifyReceiveAdFailed("No Ad Loaded \u8bf7\u6c42\u8d85\u65f6");
                                if (config != null && config.adzType == AdConfigManager.ADS_TYPE_NATIVE){
                                    runRequestBid();
                                }
                                return;
                            }
                        } else {
                            // With the executor missing or shut down, the callback stops here
                            // without notifying a failure.
                            if (nativeExecutor == null || nativeExecutor.isShutdown()){
                                return;
                            }
                            if (nativeRequestTask != null){
                                nativeExecutor.execute(nativeRequestTask);
                            }

                        }
                    }
                }

                @Override
                public void ShowCallBack() {

                }

                @Override
                public void ClickCallBack() {

                }
            });
        }
    }

    /**
     * Both casts throw ClassCastException for an adapter that is not a DAUBannerAdapter, so they
     * suit banner adapters only.
     */
    final int getBannerFailTime(final DAUAdsAdapter adapter) {
        return ((DAUBannerAdapter) adapter).getBannerFailTime();
    }
    private int getRefreshTime(final DAUAdsAdapter adapter) {
        return ((DAUBannerAdapter) adapter).getBannerRefreshTime();
    }

    // 按平台配置的请求间隔（秒）限制请求频率
    public boolean canReqInter(final AdPlatConfig adPlatConfig) {
        int platId = adPlatConfig.platId;
        final double reqInterval = adPlatConfig.reqInterval;
        // Intervals under one second turn the limit off but still stamp the time.
        if (reqInterval < 1) {
            mReqTime.put(platId, System.currentTimeMillis());
            return true;
        }
        if (mReqTime.containsKey(platId)) {
            long lastReqTime = mReqTime.get(platId);
            long nowTime = System.currentTimeMillis();
            // Example: reqInterval 5, last allowed at 10000, now 14000: 4000 is not above 5000, so
            // refused. A refusal keeps the old stamp, so the wait counts from the last allowed
            // request.
            if (nowTime - lastReqTime > reqInterval * 1000) {
                mReqTime.put(platId, nowTime);
                return true;
            } else {
                return false;
            }
        } else {
            // The first request for a platform is always allowed.
            mReqTime.put(platId, System.currentTimeMillis());
            return true;
        }
    }

    /**
     * Safe to call more than once, since both objects are made only if missing; banner methods
     * that use bannerExecutor or cacheBannerAdTask need it first.
     */
    protected void createBannerReqTimer() {

        if (bannerExecutor == null){
            bannerExecutor = Executors.newSingleThreadScheduledExecutor();
        }

        if (cacheBannerAdTask == null){
            cacheBannerAdTask = new CacheBannerAdTask();
        }
    }


    /**
     * Delay in seconds before the next bid round. For banners it is refreshTime minus
     * bidAdvanceTime, floored at 0, e.g. 30 − 5 = 25. Both values are truncated to long first.
     * Everything else uses 3.
     */
    private double getStartRequestBidAdvanceTime() {
        if (config == null) {
            return 3;
        }
        if (config.adzType == AdConfigManager.ADS_TYPE_BANNER) {
            long bannerRetryTime = DoubleUtils.toLong(((BannerAdConfig) config).refreshTime);
            long bidOffsetTime = DoubleUtils.toLong(((BannerAdConfig) config).bidAdvanceTime);
            return Math.max((double) bannerRetryTime - (double) bidOffsetTime, 0);
        }
        return 3;
    }

    private void runRequestBid() {
        double startRequestBidAdvanceTime = getStartRequestBidAdvanceTime();

        // The last round's winning price is reported before the reset below; AdState decides
        // whether the bid side is reported as the winner.
        if (winnerPrice > 0) {
            notifyBidResult(AdState == STATE_BIDDING_WIN, winnerPrice);
        }
        // Splash only reports; no new bid round is scheduled.
        if (config.adzType == AdConfigManager.ADS_TYPE_SPLASH){
            return;
        }
        winnerPrice = 0;
        setBidConfig();

        // The bid round starts after the delay on mHandler's thread, e.g. 3 s becomes 3000 ms, and
        // is dropped if the device is offline by then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.LogDByDebug("runRequestBid  ");
                if (NetworkStateManager.getInstance().isStopRequestWithNoNet()) {
                    LogUtil.LogDByDebug(" wtf noNet stop bidding ");
                    return;
                }

                DAUWaterFallController.this.setRequestBid();
            }

        }, DoubleUtils.toLong(startRequestBidAdvanceTime * 1000));
    }

    /**
     * Resets the banner round's config list and timeouts, then runs it on the banner thread;
     * bannerExecutor must already exist.
     */
    public void loadWfBanner() {
        bannerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                cacheBannerAdTask.setDefault();
                cacheBannerAdTask.run();
            }
        });
    }

    protected View getBannerRootView() {
        return null;
    }

    /**
     * Banner waterfall round that fills cacheBannerAdapter, driven from bannerExecutor. Each run
     * draws one config; a failed request callback calls run again for the next one. A round that
     * is exhausted or timed out falls back to the bid winner or counts a failure.
     */
    class CacheBannerAdTask implements Runnable {
        /**
         * Outer controller, reached by the callback runnables through this field.
         */
        final DAUWaterFallController controller = DAUWaterFallController.this;

        int totalTimeout ; // 轮播总请求时间
        int adapterTimeout; //单个平台的请求时间

        int requestCount = 0;

        List<AdPlatConfig> platConfigs;
        long startTime = System.currentTimeMillis();

        DAUAdsAdapter showAdapter;
        /**
         * SHOW means a show was asked for while nothing was cached, so the next banner cached is
         * shown at once by tryShowBanner.
         */
        BannerRequestStatus requestStatus = BannerRequestStatus.LOAD;
        /**
         * Consecutive rounds that ended without a banner; it decides between an immediate retry
         * and a delayed one.
         */
        int failCount = 0;
        /**
         * Gates bannerRefreshTask; startRequestAd sets it to true.
         */
        private volatile boolean canAutoRefresh = false;

        int platCount = 0;
        private int reqCount ;

        public CacheBannerAdTask() {
            setDefault();
        }

        // 大于 10000 的平台 id 去掉末两位
        private int getRealPlatId(int platId) {
            // Example: 12345 gives 123, while 10000 stays 10000.
            return platId > 10000 ? platId / 100 : platId;
        }

        /**
         * True when the bid winner is loaded or waiting for its deferred real load.
         */
        final boolean isBidBannerLoad() {
            return isSuccessBidAd() &&
                    getBidWinAdapter() != null &&
                    (getBidWinAdapter().isLoadBidBanner() || isCacheNonIntegratedBidBanner);
        }

        /**
         * Unlike isBidBannerLoad, only a bid banner that has really loaded counts.
         */
        private boolean isBidRealBannerLoad() {
            return isSuccessBidAd() &&
                    getBidWinAdapter() != null &&
                    (getBidWinAdapter().isLoadBidBanner());
        }

        final boolean isShowBanner() {
            return BannerRequestStatus.SHOW == requestStatus;
        }


        /**
         * Called before every banner round, so each round starts again from the full config list
         * and the configured timeouts.
         */
        private void setDefault() {
            if (config == null) {
                return;
            }
            platConfigs = Collections.synchronizedList(new ArrayList<>(config.platConfigs));
            platCount = platConfigs.size();

            // 一体化进行的总的请求时间
            totalTimeout = new Double(config.totalTimeout * 1000).intValue();

            adapterTimeout = new Double(config.adapterTimeout * 1000).intValue();
            // adapterTimeout 大于总请求时间时使用默认值
            if (this.adapterTimeout > totalTimeout) {
                totalTimeout = 9000;
                adapterTimeout = 3000;
            }
            requestCount = 0;
        }

        /**
         * Skips a config for the platform now on screen, with ids compared through getRealPlatId,
         * when that banner cannot canShowLoad and has been up less than its refresh time. Example:
         * shown at 1000 ms, refresh 30000, now 20000: 19000 < 30000, so it is skipped. With no
         * show adapter nothing is skipped.
         */
        private boolean isSkipShowWfAdapter(PlatAdapterEntry adPlatAdpaterConfig){
            if (showAdapter != null){
                boolean isSamePlat = getRealPlatId(showAdapter.getAdPlatId()) == getRealPlatId(adPlatAdpaterConfig.platConfig.platId);
                boolean conditionReq = !(!showAdapter.canShowLoad() && isSamePlat && (System.currentTimeMillis() - showAdapter.getShowBannerTime() < getRefreshTime(showAdapter)));
                return !conditionReq;
            }
            return false;
        }

        @Override
        public void run() {
            // A pending show with a banner already cached is served now instead of starting a
            // round.
            if (requestStatus == BannerRequestStatus.SHOW && cacheBannerAdapter != null) {
                showCacheBanner();// 在同步请求播放前，优先播一次
                return;
            }

            // Same clock rule as the native task: calls made before the first adapter is built
            // restart it.
            if (this.requestCount == 0) {
                startTime = System.currentTimeMillis();
            }

            PlatAdapterEntry adPlatAdpaterConfig = getAdpaterRotate(this.platConfigs);

            long currentTime = System.currentTimeMillis() - startTime;
            boolean isTimeOut = currentTime > this.totalTimeout;

            if (NetworkStateManager.getInstance().isStopRequestWithNoNet()){
                LogUtil.LogDByDebug(" wtf run with on net  ");
                adPlatAdpaterConfig = null;
            }

            if (isTimeOut){
                reportReqOutAdFail();
                adPlatAdpaterConfig = null;
            }

            LogUtil.LogD("CacheBannerAdTask isTimeOut " + isTimeOut+" adPlatAdpaterConfig "+adPlatAdpaterConfig);
            // With no bid winner, the first two consecutive failures retry at once on this thread.
            // The third and later wait refreshTime seconds, e.g. 20 gives 20000 ms. failCount
            // resets on any success.
            if (adPlatAdpaterConfig == null) {
                if (!(isSuccessBidAd() && getBidWinAdapter() != null)) {
                    if (!NetworkStateManager.getInstance().isStopRequestWithNoNet()) {
                        reportRotaRequestAd();
                        reportRotaRequestAdFail(startTime);
                    }
                    notifyReceiveAdFailed("No Ad Loaded \u8bf7\u6c42\u8d85\u65f6");
                    failCount++;
                    if (failCount < 3) {
                        bannerRequestTask.run();
                    } else {
                        int timeOut = new Double(((BannerAdConfig) config).refreshTime * 1000).intValue();
                        bannerExecutor.schedule(bannerRequestTask, timeOut, TimeUnit.MILLISECONDS);
                    }
                } else { // 当前配置中有竞价赢得的广告 优先播放竞价的
                    // The bid winner stands in for the empty waterfall. A loaded one is cached. A
                    // deferred one gets its real load, and that load's result closes the round
                    // through tryCacheBidBanner.
                    DAUAdsAdapter bidBannerAdapter = getBidWinAdapter();
                    if (bidBannerAdapter.isLoadBidBanner()) {
                        reportRotaRequestAd();
                        reportRotaRequestAdSuccess(startTime);
                        failCount = 0;
                        cacheBannerAdapter = bidBannerAdapter;
                        tryShowBanner();
                    } else {
                        if (isCacheNonIntegratedBidBanner) {
                            realRequestBannerBid(bidBannerAdapter, true);
                        } else {
                            if (!NetworkStateManager.getInstance().isStopRequestWithNoNet()) {
                                reportRotaRequestAd();
                                reportRotaRequestAdFail(startTime);
                            }
                            notifyReceiveAdFailed("No Ad Loaded \u8bf7\u6c42\u8d85\u65f6");
                            failCount++;
                            if (failCount < 3) {
                                bannerRequestTask.run();
                            } else {
                                int timeOut = new Double(((BannerAdConfig) config).refreshTime * 1000).intValue();
                                bannerExecutor.schedule(bannerRequestTask, timeOut, TimeUnit.MILLISECONDS);
                            }
                        }
                    }
                }
            } else {
                // Each skip calls run again; every call removes a config, so this ends once
                // platConfigs is empty.
                if (isSkipShowWfAdapter(adPlatAdpaterConfig)) {
                    LogUtil.LogDByDebug("\u8df3\u8fc7\u8bf7\u6c42 \u6b63\u5728\u6709\u6548\u5c55\u793a\u671f\u5185\u7684banner");
                    run();
                    return;
                }
                if (!canReqInter(adPlatAdpaterConfig.platConfig)) {
                    LogUtil.LogDByDebug("\u8bf7\u6c42\u95f4\u9694\u4e0d\u8db3\uff0c\u8f6e\u8f6c\u5230\u6b21\u4f18\u5148\u7ea7\u5e7f\u544a");
                    run();
                    return;
                }
                if (!NumCountManager.getInstance().canReqMaxNum(config, adPlatAdpaterConfig.platConfig.reqLimit, adPlatAdpaterConfig.platConfig.platId)) {
                    LogUtil.LogDByDebug("\u8bf7\u6c42or\u8fd4\u56deor\u5c55\u793aor\u70b9\u51fb\uff0c\u8d85\u8fc7\u4e0a\u7ebf\uff0c\u8f6e\u8f6c\u5230\u6b21\u4f18\u5148\u7ea7\u5e7f\u544a");
                    run();
                    return;
                }
                DAUAdsAdapter adapter = newDAUAdsAdapter(adPlatAdpaterConfig.adapterClass, adPlatAdpaterConfig.platConfig);
                int rotaOutTime = adapter.getRotaTimeOut();
                // Same stretch as the native task: the total grows only when an adapter's own
                // timeout exceeds adapterTimeout and is more than half the current total.
                if (rotaOutTime > this.adapterTimeout) {
                    adapter.setReqOutTime(rotaOutTime);
                    if (this.totalTimeout < rotaOutTime * 2) {
                        this.totalTimeout += rotaOutTime;
                        config.totalTimeout = this.totalTimeout / 1000;//重新设置一体化配置超时时间
                        LogUtil.LogDByDebug(" setReqOutTime reqOutTime: " + this.totalTimeout);
                    }
                } else {
                    adapter.setReqOutTime(this.adapterTimeout);
                }
                this.requestCount++;
                // 过滤出高消耗cpu的sdk
                boolean isHigh = isHighMemory(adapter);
                if (isHigh) {
                    LogUtil.LogDByDebug("\u8be5\u5e73\u53f0\u8bf7\u6c42\u6d88\u8017cpu\u5bfc\u81f4\u6e38\u620f\u5361\u987f\uff0c\u8df3\u8fc7\u6b64\u5e73\u53f0\uff0c\u8f6e\u8f6c\u5230\u6b21\u4f18\u5148\u7ea7\u5e7f\u544a");
                    run();
                    return;
                }
                //注册回调接口，通知banner缓存好了或缓存失败进行下一轮缓存
                setReqListener(adapter);
                //开始进行请求
                boolean reqResult = adapter.handle(reqCount);
                // A refusal made at once moves straight to the next config on this thread.
                if (reqResult) {
                    adapter.setNumCount(0);
                } else {
                    try {
                        run();
                    } catch (Throwable e){
                        throw e;
                    }
                }
            }
        }

        /**
         * Called from a show callback. It starts the next caching round right away, so a banner is
         * ready when the refresh fires on mHandler after getRefreshTime ms.
         */
        final void showPreLoadBanner(final DAUAdsAdapter adapter) {
            bannerRequestTask.run();

            mHandler.postDelayed(bannerRefreshTask, getRefreshTime(adapter));
            LogUtil.LogD(" \u5c55\u793a\u56de\u8c03 BannerShowCallBack adapter " + adapter.getAdPlatId() + " \u4e0b\u4e00\u6b21banner\u5237\u65b0\u65f6\u95f4 " + getRefreshTime(adapter));
        }

        /**
         * Runs on mHandler, then hops back to bannerExecutor so the show is ordered with cache
         * updates; it does nothing while auto refresh is off.
         */
        private final Runnable bannerRefreshTask = new Runnable() {
            @Override
            public void run() {
                bannerExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.LogD("bannerRefreshTask canAutoRefresh " + canAutoRefresh);
                        if (canAutoRefresh) {
                            showCacheBanner();
                        }
                    }
                });
            }
        };

        /**
         * Starts a new cycle: a bid round unless one is already running, then a reset banner
         * round, with AdState set to -1 in between.
         */
        final Runnable bannerRequestTask = new Runnable() {
            @Override
            public void run() {
                if (!isStartRequestBid) { // 如果已经在请求 竞价配置 不需要重复请求 runRequestBannerBid 的bid请求
                    runRequestBannerBid();
                }


                AdState = -1;
                cacheBannerAdTask.setDefault(); // 重置轮播任务的参数
                cacheBannerAdTask.run();
            }
        };

        /**
         * Stamps the show time that isSkipShowWfAdapter measures; bid banners pass null, so they
         * never cause a waterfall config to be skipped.
         */
        public void setShowAdapter(DAUAdsAdapter mShowAdapter) {
            showAdapter = mShowAdapter;
            if (showAdapter != null) {
                showAdapter.setShowTime(System.currentTimeMillis());
            }
        }

        public void setBannerRequestStatus(BannerRequestStatus status) {
            this.requestStatus = status;
        }

        /**
         * Each request gets a new BannerCallbackListener tied to this task and that adapter.
         */
        public void setReqListener(final DAUAdsAdapter reqAdapter) {
            reqAdapter.setBannerReadAdListener(new BannerCallbackListener(this, reqAdapter));
        }

        /**
         * Drops a queued refresh on mHandler, so it cannot fire right on top of the show
         * startRequestAd is about to make.
         */
        public void removeBannerRefreshTask(){
            mHandler.removeCallbacks(bannerRefreshTask);
        }

        public void setAutoRefresh(boolean canAutoRefresh) {
            this.canAutoRefresh = canAutoRefresh;
        }

        /**
         * Shows only when a show is pending; otherwise the cached banner waits for the next show
         * or refresh.
         */
        final void tryShowBanner() {
            if (isShowBanner()) {
                showCacheBanner();
            }
        }

        /**
         * Ends a round that waited on a bid banner's real load: a loaded bid banner is cached,
         * otherwise the round counts as failed, with the same retry rule as run.
         */
        public void tryCacheBidBanner() {
            if (isBidRealBannerLoad()) {
                reportRotaRequestAd();
                reportRotaRequestAdSuccess(startTime);
                failCount = 0;
                cacheBannerAdapter = getBidWinAdapter();
                tryShowBanner();
            } else {
                reportRotaRequestAd();
                reportRotaRequestAdFail(startTime);
                notifyReceiveAdFailed("bid \u771f\u5b9e\u8bf7\u6c42\u5931\u8d25");
                failCount++;
                if (failCount < 3) {
                    bannerRequestTask.run();
                } else {
                    int timeOut = new Double(((BannerAdConfig) config).refreshTime * 1000).intValue();
                    bannerExecutor.schedule(bannerRequestTask, timeOut, TimeUnit.MILLISECONDS);
                }
            }
        }
    }

    public void startRequestAd(int reqCount) {
        this.nativeReqCount = reqCount;
        // Fails at once when the base class holds no adapters.
        if (adapters == null || adapters.size() == 0) {
            LogUtil.LogDByDebug("\u65e0\u9002\u914d\u5668");
            notifyReceiveAdFailed("\u65e0\u9002\u914d\u5668");
            return;
        }
        if (config == null) {
            return;
        }
        // Banners never request here: on the banner thread the cached banner is shown, or a show
        // is marked pending for the next one cached.
        if (config.adzType == AdConfigManager.ADS_TYPE_BANNER) {// banner 走缓存请求
            bannerExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    cacheBannerAdTask.removeBannerRefreshTask();
                    cacheBannerAdTask.setAutoRefresh(true);
                    showCacheBanner();
                }
            });
        } else {
            // Other types start over: shutdownNow stops the old executor, attempting to interrupt
            // a running task, and a new task with fresh timeouts is run.
            if (nativeExecutor != null) {
                nativeExecutor.shutdownNow();
                nativeExecutor = null;
            }
            nativeExecutor = Executors.newScheduledThreadPool(1);
            if (nativeRequestTask != null){
                nativeRequestTask = null;
            }
            nativeRequestTask = new NativeRequestTask();
            nativeRequestTask.setReqCount(reqCount);
            nativeExecutor.execute(nativeRequestTask);
        }
    }
    
    /**
     * Handles a finished bid round for banners. A winner with isRequestAndLoad goes straight to
     * compareBidBannerPrice. Otherwise, bid 1.5 against cached 1.0 starts the bid's real load,
     * while bid 0.8 (or 1.0) against cached 1.0 loses and ends the round. With nothing cached, the
     * load waits behind isCacheNonIntegratedBidBanner.
     */
    private void cacheBidBanner() {
        DAUAdsAdapter bidBannerAdapter = getBidWinAdapter();
        if (bidBannerAdapter == null || !isSuccessBidAd()) {
            bidBannerFailRequest();
            return;
        }
        if (bidBannerAdapter.isRequestAndLoad()) {
            compareBidBannerPrice(bidBannerAdapter);
        } else {
            if (isCacheBanner()) {
                if (cacheBannerAdapter.getAdPrice() < bidBannerAdapter.getAdPrice()) {
                    realRequestBannerBid(bidBannerAdapter, false);
                } else {
                    bidBannerAdapter.setLoadBidBanner(false);
                    saveWinnerPrice(cacheBannerAdapter.getAdPrice());
                    setBidFalse();
                    isStartRequestBid = false;
                }
            } else {
                isCacheNonIntegratedBidBanner = true;
                LogUtil.LogDByDebug("\u975e\u4e00\u4f53 bid \u7f13\u51b2\u6210\u529f \u672a\u53d1\u8d77\u771f\u5b9e\u8bf7\u6c42");
            }

        }
    }

    /**
     * Only banner adapters are filtered, and only after setHighMemorySDK(true).
     */
    private boolean isHighMemory(DAUAdsAdapter adapter) {
        if (isHighMemorySDK && (adapter != null && adapter instanceof DAUBannerAdapter)) {
            return ((DAUBannerAdapter) adapter).isHighMemoryBanner();
        }
        return false;
    }

    /**
     * Example: cached 1.0, bid 1.4: the bid replaces the cache, and 1.0 becomes its lose price if
     * above the one already set. At equal prices the cache stays and the bid is marked not loaded.
     */
    private void isBidWinCacheBannerAdapter(DAUAdsAdapter mBannerAdapter) {
        if (cacheBannerAdapter.getAdPrice() < mBannerAdapter.getAdPrice()) {
            int mBidPlat = cacheBannerAdapter.getAdPlatId();
            double mBidPrice = cacheBannerAdapter.getAdPrice();
            if (mBidPrice > mBannerAdapter.getLosePrice()) {
                mBannerAdapter.setLosePlat(mBidPlat);
                mBannerAdapter.setLosePrice(mBidPrice);
            }
            mBannerAdapter.setLoadBidBanner(true);
            cacheBannerAdapter = mBannerAdapter;
        } else {
            mBannerAdapter.setLoadBidBanner(false);
            saveWinnerPrice(cacheBannerAdapter.getAdPrice());
            setBidFalse();
        }
    }
    /**
     * Decides whether a newly loaded waterfall banner gives way to the bid winner. With no usable
     * winner (none, price at or below 0, or neither loaded nor awaiting load), the waterfall price
     * is saved and false returned. Example: bid 1.2 against 0.8 returns true and may set 0.8 as
     * the bid's lose price; at 1.2 against 1.2 the waterfall wins and records the bid as its
     * loser.
     */
    final boolean isBannerBidWin(DAUAdsAdapter mBannerAdapter) {
        if (!isSuccessBidAd()) {
            saveWinnerPrice(mBannerAdapter.getAdPrice());
            return false;
        }
        DAUAdsAdapter bidWinAdapter = getBidWinAdapter();
        if (bidWinAdapter == null || bidWinAdapter.getAdPrice() <= 0) {
            saveWinnerPrice(mBannerAdapter.getAdPrice());
            return false;
        }
        if (!(bidWinAdapter.isLoadBidBanner() || isCacheNonIntegratedBidBanner)) { // bid 正在请求
            saveWinnerPrice(mBannerAdapter.getAdPrice());
            return false;
        }
        int mBidPlat = bidWinAdapter.getAdPlatId();
        double mBidPrice = bidWinAdapter.getAdPrice();
        int mWtfPlat = mBannerAdapter.getAdPlatId();
        double mWtfPrice = mBannerAdapter.getAdPrice();
        if (mBidPrice > mWtfPrice) {
            LogUtil.LogDByDebug(" Bidding win bidPlat: " + mBidPlat
                    + " bidPrice:" + mBidPrice);
            if (mWtfPrice > bidWinAdapter.getLosePrice()) {
                bidWinAdapter.setLosePrice(mWtfPrice);
                bidWinAdapter.setLosePlat(mWtfPlat);
            }
            return true;
        } else {
            AdState = STATE_WATERFALL_WIN;
            LogUtil.LogDByDebug(" Wtf win wtfPlat: " + mWtfPlat
                    + " wtfPrice:" + mWtfPrice);
            mBannerAdapter.setLosePlat(mBidPlat);
            mBannerAdapter.setLosePrice(mBidPrice);
            saveWinnerPrice(mWtfPrice);
            return false;
        }
    }

    /**
     * SHOW is set first and undone only when a banner is cached, so a call with an empty cache
     * leaves the show pending for tryShowBanner.
     */
    public void showCacheBanner() {
        LogUtil.LogD("DAUWaterFallController showCacheBanner cacheBannerAdapter  " + cacheBannerAdapter);
        cacheBannerAdTask.setBannerRequestStatus(BannerRequestStatus.SHOW);
        if (cacheBannerAdapter != null) {
            cacheBannerAdTask.setBannerRequestStatus(BannerRequestStatus.LOAD);
            // A bid banner gets this task's listener, so its show callback starts the next round,
            // and no show adapter, so no waterfall config is skipped for it.
            if (cacheBannerAdapter.isBidding()) {
                cacheBannerAdTask.setShowAdapter(null);
                cacheBannerAdTask.setReqListener(cacheBannerAdapter);
                showBannerBidAd(cacheBannerAdapter);
            } else {
                cacheBannerAdTask.setShowAdapter(cacheBannerAdapter);
                cacheBannerAdapter.switchRootView(getBannerRootView());
                cacheBannerAdapter.startShowAd();
            }
            cacheBannerAdapter = null;
        }
    }

    enum BannerRequestStatus {
        LOAD,
        SHOW;

        public boolean equals(AdsBidType other) {
            return this.ordinal() == other.ordinal();
        }
    }

    /**
     * For an isRequestAndLoad adapter, handle(0) is called before the show; others skip it.
     */
    private void showBannerBidAd(DAUAdsAdapter bannerAdapter) {
        AdState = STATE_BIDDING_WIN;
        if (bannerAdapter.isRequestAndLoad()) {
            bannerAdapter.handle(0);
        }
        bannerAdapter.switchRootView(getBannerRootView());
        saveWinnerPrice(bannerAdapter.getAdPrice());
        setSelectBannerShowAdapter(bannerAdapter);
        showBidBannerAd(bannerAdapter);
    }

    /**
     * Example: the bid round began at 10000 ms and this runs at 12500: 2500 is not above 3000, so
     * no new round starts and isStartRequestBid is cleared.
     */
    private void bidBannerFailRequest() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastcheckBannerRequestCompleteTime > 3000) {
            runRequestBannerBid();
        } else {
            isStartRequestBid = false;// 取消请求
        }
    }

    /**
     * Starts a bid banner's real load with a fixed 3000 ms timeout. If handle refuses at once, the
     * listener is removed and the win passes to the next bidder; with isFinishBid the waterfall
     * round is also closed through tryCacheBidBanner.
     */
    final void realRequestBannerBid(final DAUAdsAdapter loadBannerAdapter, final boolean isFinishBid) {
        isCacheNonIntegratedBidBanner = false;
        loadBannerAdapter.setReqOutTime(3000);
        loadBannerAdapter.setBannerReadAdListener(new BidBannerListener(this, loadBannerAdapter, isFinishBid));
        boolean isCacheBidBanner = loadBannerAdapter.handle(0);
        if (!isCacheBidBanner) {
            loadBannerAdapter.setBannerReadAdListener(null);
            trySetBannerSecondBidAdapter(loadBannerAdapter);
            if (isFinishBid) {
                cacheBannerAdTask.tryCacheBidBanner();
            }
        }
    }

    /**
     * Reports the last winner only when canNotifyBidResult allows it, then starts a fresh round;
     * offline it aborts and clears isStartRequestBid, so a later round can start.
     */
    private void runRequestBannerBid() {
        isCacheNonIntegratedBidBanner = false;
        lastcheckBannerRequestCompleteTime = System.currentTimeMillis();

        if (winnerPrice > 0 && canNotifyBidResult()) {
            notifyBidResult(AdState == STATE_BIDDING_WIN, winnerPrice);
        }

        winnerPrice = 0;

        setBidConfig(); //获取竞价配置

        LogUtil.LogDByDebug("runRequestBannerBid  ");
        if (NetworkStateManager.getInstance().isStopRequestWithNoNet()) {
            LogUtil.LogDByDebug("runRequestBannerBid  wtf noNet stop bidding ");
            isStartRequestBid = false;
            return;
        }

        setRequestBid();
    }

    private boolean isCacheBanner() {
        return cacheBannerAdapter != null;
    }

    /**
     * Closes the bid round: with a cached banner the prices decide; without one, the bid banner is
     * just marked loaded for the next waterfall comparison.
     */
    final void compareBidBannerPrice(DAUAdsAdapter bidBannerAdapter) {
        if (isCacheBanner()) {
            isBidWinCacheBannerAdapter(bidBannerAdapter);
        } else {
            bidBannerAdapter.setLoadBidBanner(true);
        }
        isStartRequestBid = false;
    }

    /**
     * Falls back to the second-best bidder when the winner failed to load. Index 0 is the one
     * removed, so this relies on the failed winner being first in biddingAdapters.
     */
    final void trySetBannerSecondBidAdapter(DAUAdsAdapter removeBannerAdapter) {
        DAUAdsAdapter bidBannerAdapter = null;/// 取出次优 插入
        if (biddingAdapters.size() >= 2) {
            bidBannerAdapter = biddingAdapters.get(1);
        }
        if (bidBannerAdapter != null && bidBannerAdapter.isRequestAndLoad() && bidBannerAdapter.getAdPrice() > 0) {
            biddingAdapters.remove(0);
            // The loss is reported at just above the failed adapter's own price: plus 0.0001 and a
            // random amount under 0.01, so 1.0 gives from 1.0001 up to about 1.0101.
            removeBannerAdapter.receiveBidResult(false, removeBannerAdapter.getAdPrice() + Math.random()/100 + 0.0001, "loadFail", new HashMap<>());
            removeBannerAdapter.finish();

            setmWinAdapter(bidBannerAdapter);
            // The new winner's lose price comes from the next bidder, now at index 1.
            if (biddingAdapters.size() >= 2 && biddingAdapters.get(1) != null) {
                bidBannerAdapter.setLosePlat(biddingAdapters.get(1).getAdPlatId());
                bidBannerAdapter.setLosePrice(biddingAdapters.get(1).getAdPrice());
            }
            compareBidBannerPrice(bidBannerAdapter);
        } else {
            // With no usable second bidder the bid side loses, and a new bid round starts only if
            // the last began more than 3000 ms ago.
            removeBannerAdapter.setLoadBidBanner(false);
            saveWinnerPrice(removeBannerAdapter.getAdPrice() + Math.random()/100 + 0.0001);
            setBidFalse();

            bidBannerFailRequest();
        }
    }
    
    public void saveWinnerPrice(double bannerPrice){
        winnerPrice = bannerPrice;
    }

    /**
     * Same decision as isBannerBidWin for non-banner rounds, without the loaded check; ties go to
     * the waterfall.
     */
    protected boolean isBidWin(DAUAdsAdapter mLoadSDKAdapter) {
        if (!isSuccessBidAd()) {
            saveWinnerPrice(mLoadSDKAdapter.getAdPrice());
            return false;
        }
        DAUAdsAdapter bidWinAdapter = getBidWinAdapter();
        if (bidWinAdapter == null || bidWinAdapter.getAdPrice() <= 0) {
            saveWinnerPrice(mLoadSDKAdapter.getAdPrice());
            return false;
        }
        int mBidPlat = bidWinAdapter.getAdPlatId();
        double mBidPrice = bidWinAdapter.getAdPrice();
        int mWtfPlat = mLoadSDKAdapter.getAdPlatId();
        double mWtfPrice = mLoadSDKAdapter.getAdPrice();
        if (mBidPrice > mWtfPrice) {
            LogUtil.LogDByDebug(" Bidding win bidPlat: " + mBidPlat
                    + " bidPrice:" + mBidPrice);
            if (mWtfPrice > bidWinAdapter.getLosePrice()) {
                bidWinAdapter.setLosePrice(mWtfPrice);
                bidWinAdapter.setLosePlat(mWtfPlat);
            }
            return true;
        } else {
            AdState = STATE_WATERFALL_WIN;
            LogUtil.LogDByDebug(" Wtf win wtfPlat: " + mWtfPlat
                    + " wtfPrice:" + mWtfPrice);
            if (adapter != null) {
                adapter.setLosePlat(mBidPlat);
                adapter.setLosePrice(mBidPrice);
            }

            saveWinnerPrice(mWtfPrice);
            return false;
        }
    }

    /**
     * Does nothing without a winner priced above 0; otherwise it marks the bid as winner, records
     * its price, then loads and shows it.
     */
    private void loadBidAd() {
        DAUAdsAdapter bidWinAdapter = getBidWinAdapter();
        if (bidWinAdapter == null || bidWinAdapter.getAdPrice() <= 0) {
            return;
        }
        AdState = STATE_BIDDING_WIN;
        bidWinAdapter.switchRootView(getBannerRootView());
        saveWinnerPrice(bidWinAdapter.getAdPrice());
        setSelectAdapter(bidWinAdapter);
        loadBid();
        showBidAd();
    }

    public void setHighMemorySDK(boolean highMemorySDK) {
        isHighMemorySDK = highMemorySDK;
    }

    /**
     * Starts a bid round without reporting or resetting winnerPrice, unlike runRequestBid and
     * runRequestBannerBid.
     */
    public void startRequestBid() {
        setBidConfig();
        if (NetworkStateManager.getInstance().isStopRequestWithNoNet()) {
            LogUtil.LogDByDebug(" wtf noNet stop bidding ");
            return;
        }
        setRequestBid();
    }

}
