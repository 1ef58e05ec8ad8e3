/*
 * Runs a grouped waterfall of ad-network adapters next to the bidding flow inherited from
 * BaseBidController, and shows whichever ad wins. load rebuilds the adapter maps from the current
 * config, then requestAdapters starts a round. Out-plat adapters are requested at once. In-config
 * adapters are requested group by group, from group id 1 upward, one adapter per second, with a
 * per-group timeout posted to a main-looper Handler. Adapter callbacks and that timeout all lead
 * into checkRequestComplete, which files successes in loadAdapters, moves to the next group when a
 * group yields nothing, and compares the best waterfall price with the bid winner's price. show
 * then displays according to AdState, while requestComplete, groupIndex and requestGroupAdapters
 * carry round state between these calls.
 */
package com.ads.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.adv.core.AdsManager;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.configmanager.AdConfigManager;
import com.jh.utils.LogUtil;
import com.jh.utils.NetworkStateManager;
import com.utils.AdsBidType;

import co.AdPlatConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class AdController extends BaseBidController {

    //请求时间间隔
    int requestIntervalTime;

    /**
     * Batch for the group being requested now; each requestAdaptersByGroup call replaces it, so
     * close can cancel only the latest batch.
     */
    AdapterBatchRunnable batchRunnable;

    //轮询超时时间
    int reqOutTime;

    //平台超时
    int skipOutTime;

    /**
     * Created in initAd on the main looper, so every runnable posted here, adapter requests
     * included, runs on the main thread; it stays null when init finds no config.
     */
    public Handler mHandler;

    /**
     * Adapter currently on screen; group requests skip it, load checks ignore it, and onAdClosed
     * and the show timeout clear it.
     */
    DAUAdsAdapter currentAdapter;
    String logTag = "DAUGroupController";

    //请求得到的的广告集合
    TreeMap<Double, DAUAdsAdapter> loadAdapters = new TreeMap<>();

    //平台适配对象集合
    HashMap<Integer, DAUAdsAdapter> newPlatAdapters = new HashMap<>();

    //当前轮询中的适配对象集合
    Map<Integer, DAUAdsAdapter> requestGroupAdapters = new ConcurrentHashMap<>();

    //  外投平台
    HashMap<Integer, DAUAdsAdapter> outPlatAdapters = new HashMap<>();

    //当前轮询的时间
    long requestStartTime = System.currentTimeMillis();

    /**
     * True when no group round is in flight; requestAdaptersByGroup sets it false when it starts
     * requests, the completion checks set it back, and the delayed retry only requests while it is
     * true.
     */
    boolean requestComplete = true;

    int requestDelayTime = 3000;

    //当前轮询的等于几
    int groupIndex = 1;

    /**
     * Default show timeout in milliseconds, used by getShowOutTime when nothing is showing.
     */
    int showOutTime = 4000;
    /**
     * Set when a bid wins and passed to reportRotaRequestAdSuccess when an empty group is
     * rechecked with isLoad.
     */
    double lastShowTime = System.currentTimeMillis();

    /**
     * 是否停止轮询
     */
    private boolean stopGroupRun = false;

    /**
     * Cancels any pending delayed retry before requesting, so the delayed one cannot start a
     * second round.
     */
    public Runnable RequestAdRunnable = new Runnable() {
        @Override
        public void run() {
            log("3s-ReQuestAdRunnable");
            mHandler.removeCallbacks(DelayRequestAdRunnable);
            requestAdapters();
        }
    };

    /**
     * Retry posted by DelayRequest, isRequestComplete and reportPlatformRequest; it does nothing
     * if a non-out-plat waterfall ad is already loaded or a round is still running.
     */
    public Runnable DelayRequestAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isWaterfallLoaded()) {
                if (requestComplete) {
                    requestAdapters();
                }
            }

        }
    };


    /**
     * 本轮请求超时处理
     */
    private Runnable TimeDownRunnable = new Runnable() {
        // Posted skipOutTime + 2000 ms after a group starts; passing true makes isRequestComplete
        // settle the group even if some members are still requesting.
        @Override
        public void run() {
            log("TimeDownRunnable group");
            checkRequestComplete(true);
        }
    };

    /**
     * 展示超时处理
     */
    protected Runnable TimeShowRunnable = new Runnable() {
        @Override
        public void run() {
            // Only acts while something is showing; it tells that adapter its show timed out and
            // forgets it, so later group requests no longer skip it.
            if (currentAdapter != null) {
                int adPlatId = currentAdapter.getAdPlatId();
                log("TimeShowRunnable platId " + adPlatId);
                currentAdapter.notifyShowTimeOut();
                currentAdapter = null;
            }
        }
    };


    /**
     * 从已加载集合中移除指定适配器
     */
    private void removeLoadAdapters(DAUAdsAdapter adapter) {
        // Only waterfall (WTF) adapters live in loadAdapters, so bid adapters are left alone.
        // Every entry whose value is this exact instance is removed, whatever its key.
        if (adapter.getBiddingType() != AdsBidType.WTF)
            return;
        Iterator<Map.Entry<Double, DAUAdsAdapter>> it = loadAdapters.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Double, DAUAdsAdapter> entry = it.next();
            DAUAdsAdapter value = entry.getValue();

            if (value == adapter) {
                it.remove();
            }

        }
    }

    /**
     * 检查当前轮中的广告是否最先请求成功
     */
    private boolean groupIsLoad() {
        // True when any member of the current group has succeeded and is not the one on screen;
        // used to end a round whose members are all busy or already loaded.
        boolean loaded = false;
        for (Map.Entry<Integer, DAUAdsAdapter> entry : requestGroupAdapters.entrySet()) {
            DAUAdsAdapter adapter = entry.getValue();
            if (adapter.getStateSuccess()) {
                //不是当前正在展示的广告
                if (adapter != currentAdapter) {
                    loaded = true;
                }
            }
        }
        return loaded;
    }

    /**
     * 检查当前正在轮中或是等待轮中的平台
     *
     * @return 有比当前展示更优的广告时返回true
     */
    private boolean isRequestComplete(boolean isTimeDown, boolean isLoad) {
        // Returns whether a new group result should replace the ad on screen. With an empty group
        // map the round is marked done and true comes back only when nothing is showing; if
        // nothing is loaded either, a retry is scheduled after requestIntervalTime.
        log("isRequestComplete mRequestGroupAdapters : " + requestGroupAdapters);
        if (requestGroupAdapters != null && requestGroupAdapters.size() == 0) {
            requestComplete = true;
            if (isLoad) {
                reportRotaRequestAdSuccess(lastShowTime);
            }
            boolean isBetterThanPlaying = false;
            if (currentAdapter == null) {
                isBetterThanPlaying = true;
                // requestComplete was set true just above, so only isLoaded decides this branch.
                if (isLoaded() || !requestComplete) {

                } else {
                    //未加载到广告时延时重新请求
                    mHandler.removeCallbacks(DelayRequestAdRunnable);
                    mHandler.postDelayed(DelayRequestAdRunnable, requestIntervalTime);
                }
            }
            return isBetterThanPlaying;

        } else {
            // adapterCount stays 1 only while no member other than the one on screen is still
            // starting or requesting.
            int adapterCount = 1;
            boolean isBetterThanPlaying = false;
            int loadCount = 0;
            for (Map.Entry<Integer, DAUAdsAdapter> entry : requestGroupAdapters.entrySet()) {
                int platId = entry.getKey();
                DAUAdsAdapter adapter = entry.getValue();
                //判断是否轮询中有更好的广告
                if (adapter.getStateSuccess()) {
                    // Lower group ids rank higher, so a success in a lower group than the ad on
                    // screen counts as better, e.g. a group 1 load while a group 2 ad shows.
                    if (currentAdapter == null || adapter.getAdGroupId() < currentAdapter.getAdGroupId()) {
                        isBetterThanPlaying = true;
                    }
                }

                if (adapter != currentAdapter) {
                    if (adapter.getStateSuccess()) {
                        log("getStateSuccess platid: " + platId);
                        // A priority already present in loadAdapters keeps its adapter; this one
                        // is not stored under it.
                        if (loadAdapters.containsKey(adapter.getAdPriorityPercent())){

                        }else {
                            loadAdapters.put(adapter.getAdPriorityPercent(), adapter);
                        }
                        loadCount += 1;
                    } else if (adapter.getStateRequest() || adapter.getStateStart()) {
                        log("getStateRequest platid: " + platId);
                        adapterCount = 0;
                    }

                }

            }

            //移除定时超时
            if (adapterCount == 1 || isTimeDown) {
                // Reached once every member has settled or the group timed out; with no loads the
                // next group is tried, otherwise the round ends and a rotation success is
                // reported.
                mHandler.removeCallbacks(TimeDownRunnable);
                if (loadCount == 0) {
                    requestAdaptersByGroup(groupIndex + 1);
                } else {
                    requestGroupAdapters.clear();
                    requestComplete = true;
                    reportRotaRequestAdSuccess();
                }
            }

            return isBetterThanPlaying;
        }
    }

    @Override
    public void checkRequestComplete() {
        checkRequestComplete(false);
    }

    private void checkRequestComplete(boolean isLimitTimeDown) {
        checkRequestComplete(isLimitTimeDown, false);
    }

    /**
     * Picks a winner only when isRequestComplete reports that the result beats what is on screen.
     */
    public void checkRequestComplete(boolean isLimitTimeDown, boolean isLoad) {
        boolean isBetterThanLoad = isRequestComplete(isLimitTimeDown, isLoad);
        if (!isBetterThanLoad)
            return;

        selectSuccessShowAd();
    }

    /**
     * Drops the adapter from the loaded set and calls show again with what remains; show can reach
     * startShow, which can come back here, so the loop ends when an ad shows or the set is empty.
     */
    private void showNext(DAUAdsAdapter currentAdapter, AdShowCallback adShowCallback) {
        if (loadAdapters.containsValue(currentAdapter)) {
            removeLoadAdapters(currentAdapter);
        }
        if (loadAdapters.size() < 1) {
            adShowCallback.onAdFailedToShow("视频全部播放完");
        } else {
            show(adShowCallback);
        }
    }

    /**
     * Uses the on-screen adapter's own show timeout when there is one, else the 4000 ms default.
     */
    protected int getShowOutTime() {
        if (currentAdapter != null) {
            return currentAdapter.getShowOutTime();
        }
        return showOutTime;
    }

    /**
     * 选出竞价与瀑布流中胜出的广告
     */
    private void selectSuccessShowAd() {
        // Runs only after the round is complete and bidding either succeeded or was not used. Ties
        // go to the waterfall: with waterfall 1.2 and bid 1.5 the bid wins and records 1.2 as its
        // lose price if that beats its current one; with both at 1.5 the waterfall wins and stores
        // 1.5 as its lose price.
        log(" selectSuccessShowAd isCompleteRequest : " + requestComplete);
        if (requestComplete && (isSuccessBidAd() || isNoBid())) {

            double maxPrice = 0;
            int platId = -1;
            double highPrice = 0;
            int highPlat = -1;
            DAUAdsAdapter selectAdapter = null;

            if (loadAdapters.size() > 0) {
                selectAdapter = selectAdapter();
                if (selectAdapter != null) {
                    maxPrice = selectAdapter.getAdPrice();
                    platId = selectAdapter.getAdPlatId();
                }
            }
            DAUAdsAdapter bidAdapter = null;
            if (isSuccessBidAd()) {
                bidAdapter = getBidWinAdapter();
                if (bidAdapter != null) {
                    highPrice = bidAdapter.getAdPrice();
                    highPlat = bidAdapter.getAdPlatId();
                }
            }
            if (highPrice > maxPrice) {
                log(" Bidding win：platId:" + highPlat + " price:" + highPrice);
                //竞价胜利
                AdState = STATE_BIDDING_WIN;
                // bidAdapter is non-null here, because highPrice can only exceed the non-negative
                // maxPrice after being read from it.
                if (maxPrice > bidAdapter.getLosePrice()) {
                    bidAdapter.setLosePrice(maxPrice);
                    bidAdapter.setLosePlat(platId);
                }
                setSelectAdapter(bidAdapter);
                lastShowTime = System.currentTimeMillis();
                loadBid();
                notifyBidResult(true, highPrice);
                if (config != null) {
                    AdsManager.getInstance().ecpmCallBack(config.adzType, highPrice);
                }
            } else {
                log(" Waterfall win：platId:" + platId + " price:" + maxPrice);
                AdState = STATE_WATERFALL_WIN;
                if (isSuccessBidAd()) {
                    notifyBidResult(false, maxPrice);
                    setBidFalse();
                }
                if (selectAdapter != null) {
                    selectAdapter.setLosePrice(highPrice);
                    selectAdapter.setLosePlat(highPlat);
                }
                if (config != null) {
                    AdsManager.getInstance().ecpmCallBack(config.adzType, maxPrice);
                }

            }

        }
    }

    /**
     * 选择已加载的最佳广告
     */
    private DAUAdsAdapter selectAdapter() {
        // Keys ascend, so the first is the best priority; its hundreds give the group and the
        // remainder the in-group rank. When that rank is non-zero, each following key in the same
        // hundred joins, and the lowest show share wins, the first on ties. E.g. keys 101, 102 and
        // 205 compare 101 with 102 by getShowNumPercent, and 205 stops the scan. Returns null when
        // nothing is loaded.
        List<Double> list = new ArrayList<>(loadAdapters.keySet());
        log("select keys : " + list);
        int adapterPrority = 1;
        if (list.size() < adapterPrority) {
            return null;
        }

        double priority = 0;
        // 权重
        priority = list.get(0);

        // 组权重
        int groupPriority = (int) (priority / 100);

        int livePriority = (int) (priority % 100);
        DAUAdsAdapter resultAdobject = null;
        //同一组中有多个广告时选展示占比最小的

        if (livePriority == 0 || list.size() == 1) {
            resultAdobject = loadAdapters.get(priority);
        } else {

            //处理同组优先级
            List<DAUAdsAdapter> adapters = new ArrayList<>();
            //添加第一组广告对象
            adapters.add(loadAdapters.get(priority));
            //遍历优先级列表
            for (int i = 1; i < list.size(); i++) {
                int tag = (int) (list.get(i) / 100);
                //与第一个广告对象同组则同级处理
                if (tag == groupPriority) {
                    adapters.add(loadAdapters.get(list.get(i)));
                } else {
                    break;
                }
            }
            resultAdobject = adapters.get(0);
            if (adapters.size() > 1) {
                //在同组权重中匹配权重均衡的对象ID
                for (int i = 1; i < adapters.size(); i++) {
                    if (adapters.get(i).getShowNumPercent() < resultAdobject.getShowNumPercent()) {
                        resultAdobject = adapters.get(i);
                    }
                }

            }
        }


        return resultAdobject;

    }

    /**
     * 设置外投平台对应的配置
     */
    private void setRequestAdAdapter() {
        // The config list is copied before use. Without a config the list stays empty, so every
        // in-config adapter is stopped and removed.
        List<AdPlatConfig> adPlatConfigList = new ArrayList<>();
        if (config != null) {
            adPlatConfigList = Collections.synchronizedList(new ArrayList<>(config.platConfigs));
        }
        //1、过虑不在配置中的平台
        stopOldPlatAdapter(adPlatConfigList);
        //2、添加新增的平台
        addNewPlatAdapter(adPlatConfigList);
        //3、添加外投平台
        addOutPlatAdapter();
        //4、设置竞价配置
        setBidConfig();
    }

    /**
     * 停止不在配置中的旧平台
     */
    private void stopOldPlatAdapter(List<AdPlatConfig> adPlatConfigList) {

        // An adapter whose plat id is missing from the list is stopped and removed through the
        // iterator, and the loaded entry under its priority is dropped too.
        boolean isIn = false;
        Iterator<Map.Entry<Integer, DAUAdsAdapter>> it = newPlatAdapters.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, DAUAdsAdapter> entry = it.next();
            int key = entry.getKey();
            isIn = false;
            for (int i = 0; i < adPlatConfigList.size(); i++) {
                if (key == adPlatConfigList.get(i).platId) {
                    isIn = true;
                    break;
                }
            }
            if (!isIn) {
                DAUAdsAdapter adapter = entry.getValue();
                adapter.stopLoad();
                it.remove();
                loadAdapters.remove(adapter.getAdPriorityPercent());
            }

        }
    }

    /**
     * 添加新增平台
     */
    private void addNewPlatAdapter(List<AdPlatConfig> adPlatConfigList) {

        // Plat ids with no adapter class are skipped. An existing adapter keeps its instance and
        // only gets the new config; a null from newDAUAdsAdapter adds nothing.
        for (int i = 0; i < adPlatConfigList.size(); i++) {
            AdPlatConfig adPlatConfig = adPlatConfigList.get(i);
            Class<?> aClass = getAdapterClass(adPlatConfig.platId);
            if (aClass == null) {
                log("addNewPlatAdapter 无此适配器 : " + adPlatConfig.platId);
                continue;
            }
            if (newPlatAdapters.containsKey(adPlatConfig.platId)) {
                DAUAdsAdapter adsAdapter = newPlatAdapters.get(adPlatConfig.platId);
                if (config != null && adsAdapter != null) {
                    adsAdapter.reSetConfig(config, adPlatConfig);
                    newPlatAdapters.put(adPlatConfig.platId, adsAdapter);
                }
            } else {
                DAUAdsAdapter adapter = newDAUAdsAdapter(aClass, adPlatConfig);
                if (adapter != null) {
                    newPlatAdapters.put(adPlatConfig.platId, adapter);
                }
            }
        }
    }

    private void addOutPlatAdapter() {
        // An empty out-plat config clears the map; otherwise entries are reconfigured or created
        // as in addNewPlatAdapter, and ids missing from the new list stay in the map.
        List<AdPlatConfig> adPlatConfigList = new ArrayList<>();
        if (config != null) {
            adPlatConfigList = Collections.synchronizedList(new ArrayList<>(config.outPlatConfigs));
        }
        if (adPlatConfigList.size() == 0) {
            outPlatAdapters.clear();//过滤不使用的平台
        }
        for (int i = 0; i < adPlatConfigList.size(); i++) {
            AdPlatConfig adPlatConfig = adPlatConfigList.get(i);
            Class<?> aClass = getAdapterClass(adPlatConfig.platId);
            if (aClass == null) {
                log("addOutPlatAdapter 无此适配器 : " + adPlatConfig.platId);
                continue;
            }
            if (outPlatAdapters.containsKey(adPlatConfig.platId)) {
                DAUAdsAdapter adsAdapter = outPlatAdapters.get(adPlatConfig.platId);
                if (adsAdapter != null && config != null) {
                    adsAdapter.reSetConfig(config, adPlatConfig);
                }
                outPlatAdapters.put(adPlatConfig.platId, adsAdapter);
            } else {
                DAUAdsAdapter adapter = newDAUAdsAdapter(aClass, adPlatConfig);
                if (adapter != null) {
                    outPlatAdapters.put(adPlatConfig.platId, adapter);
                }
            }
        }
    }

    private void log(String s) {
        LogUtil.LogDByDebug(logTag + "-" + AdType + "-" + s);
    }

    public boolean isWaterfallLoaded() {
        // Out-plat ads do not count: this is true only if some loaded adapter's plat id is not an
        // out-plat id, so DelayRequestAdRunnable still retries when only out-plat ads are loaded.
        log("isLoaded mLoadAdapters : " + loadAdapters);
        if (loadAdapters != null && loadAdapters.size() > 0) {
            Iterator<Map.Entry<Double, DAUAdsAdapter>> it = loadAdapters.entrySet().iterator();
            boolean callback = false;
            while (it.hasNext()) {
                Map.Entry<Double, DAUAdsAdapter> entry = it.next();
                DAUAdsAdapter adapter = entry.getValue();
                if (outPlatAdapters.containsKey(adapter.getAdPlatId())) {
                    continue;
                }
                callback = true;
                break;

            }
            return callback;
        }
        return false;
    }


    public boolean isLoaded() {
        // After a bid win the answer depends only on the bid cache, even if waterfall ads are
        // loaded; otherwise any loaded ad counts, out-plat ones included.
        log("isLoaded mLoadAdapters : " + loadAdapters + " AdState: " + AdState);
        if (AdState == STATE_BIDDING_WIN) {
            return isBidCached();
        }

        if (loadAdapters != null && loadAdapters.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void reportPlatformRequest() {
        super.reportPlatformRequest();
        // When nothing is loaded and no round is running, a retry is posted with no delay instead
        // of waiting requestIntervalTime.
        if (isLoaded() || !requestComplete) {

        } else {
            //未加载到广告时立即重新请求
            mHandler.removeCallbacks(DelayRequestAdRunnable);
            mHandler.postDelayed(DelayRequestAdRunnable, 0);
        }
    }

    public void resume() {
        if (currentAdapter != null) {
            currentAdapter.onResume();
        }
    }

    public void pause() {
        if (currentAdapter != null) {
            currentAdapter.onPause();
        }
    }

    public void onBackPressed() {
        if (currentAdapter != null) {
            currentAdapter.onBackPressed();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentAdapter != null) {
            currentAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }


    public void load() {
        // The adapter maps must be rebuilt from the config first, since group requests walk
        // newPlatAdapters.
        setRequestAdAdapter();
        requestAdapters();
    }

    private void requestAdaptersOutPlat() {
        // Out-plat adapters are requested all at once, not batched or grouped, with a fixed 90 s
        // timeout; ones already requesting, loaded or on screen are skipped.
        if (outPlatAdapters.size() < 1) {
            return;
        }
        for (Map.Entry<Integer, DAUAdsAdapter> entry : outPlatAdapters.entrySet()) {
            DAUAdsAdapter adapter = entry.getValue();
            if (!adapter.getStateRequest() && !adapter.getStateSuccess()) {
                if (adapter == currentAdapter) {
                    continue;
                }
                adapter.setReqOutTime(1000 * 90);

                adapter.handle(0);
            }
        }
    }

    /**
     * 请求广告
     */
    public void requestAdapters() {
        // A stopped controller does nothing. The round itself runs from the NetworkStateManager
        // callback, keyed by this controller's toString, and the stop flag is checked again there
        // because close can come first.
        if (stopGroupRun) {
            return;
        }
        log(" requestAdapters:" + AdType);
        NetworkStateManager.getInstance().addTimeTask(toString(), new NetworkStateManager.TimeDownCallback() {
            @Override
            public void taskTimeDown() {
                log(" net controller time down :" + AdController.this);
                if (stopGroupRun) {
                    return;
                }
                requestAdaptersOutPlat();
                requestAdaptersByGroup(1);
            }
        });
    }


    /**
     * 按组请求
     */
    public void requestAdaptersByGroup(int groupId) {

        // With no in-config adapters only setRequestBid is called. Group 1 starts a new round,
        // saving its start time and calling setRequestBid. Any later group first checks the total
        // timeout; e.g. with reqOutTime 300000, a group reached 301 s after group 1 ends the round
        // and schedules a retry.
        if (newPlatAdapters.size() < 1) {
            log("requestAdaptersByGroup 空轮转  ");
            setRequestBid();
            return;
        }

        groupIndex = groupId;
        if (groupId == 1) {
            requestStartTime = System.currentTimeMillis();
            reportRotaRequestAd();
            setRequestBid();
        } else if ((System.currentTimeMillis() - requestStartTime) > reqOutTime) {
            log("requestAdaptersByGroup 总超时超时  ");
            reportReqOutAdFail();
            requestComplete = true;
            DelayRequest();
            return;
        }
        requestGroupAdapters.clear();
        Iterator<Map.Entry<Integer, DAUAdsAdapter>> it = newPlatAdapters.entrySet().iterator();

        int adapterCnt = 0;
        int adGroupCont = 0;
        batchRunnable = new AdapterBatchRunnable();
        // groupIdMax holds the highest group id seen, so the walk knows whether groups remain;
        // gaps in ids are crossed one empty group at a time.
        int groupIdMax = 1;
        while (it.hasNext()) {
            Map.Entry<Integer, DAUAdsAdapter> entry = it.next();
            int key = entry.getKey();
            DAUAdsAdapter adapter = entry.getValue();
            if (adapter.getAdGroupId() > groupIdMax) {
                groupIdMax = adapter.getAdGroupId();
            }
            if (adapter.getAdGroupId() == groupId) {
                adGroupCont += 1;
                // Every member is tracked, busy, loaded and on-screen ones included, so the
                // completion checks see their state.
                requestGroupAdapters.put(key, adapter);
                if (!adapter.getStateRequest() && !adapter.getStateSuccess()) {
                    if (adapter == currentAdapter) {
                        continue;
                    }
                    // Only idle members other than the on-screen one get a new request, each with
                    // skipOutTime as its timeout.
                    adapterCnt += 1;
                    adapter.setReqOutTime(skipOutTime);
                    adapter.setStateStart();

                    batchRunnable.addAdapter(adapter);
                }
            }
        }
        if (adapterCnt > 0) {
            requestComplete = false;
            mHandler.post(batchRunnable);
            // The group timeout allows skipOutTime plus 2 s, e.g. 62000 ms for a 60 s adapter
            // timeout, while the batch spaces requests one second apart.
            mHandler.postDelayed(TimeDownRunnable, skipOutTime + 2000);
        } else {
            // Members exist but none needed a request: the round ends if this is the only adapter
            // and its group is the last, or if a member is already loaded; otherwise the next
            // group is tried.
            if (adGroupCont > 0) {

                requestComplete = false;
                if (groupIdMax == groupIndex && newPlatAdapters.size() == 1) {
                    requestComplete = true;
                    requestGroupAdapters.clear();
                } else if (groupIsLoad()) {
                    requestComplete = true;
                    requestGroupAdapters.clear();
                } else {
                    requestAdaptersByGroup(groupIndex + 1);
                }
            } else {
                // Empty group: move on while a higher group id exists.
                if (groupIdMax > groupIndex) {
                    requestComplete = false;
                    requestAdaptersByGroup(groupIndex + 1);
                } else {
                    // All groups are used up: report failure, schedule a retry after
                    // requestIntervalTime, select from whatever is already loaded, and tell the app.
                    requestGroupAdapters.clear();
                    requestComplete = true;
                    log("requestAdaptersByGroup 全部轮转完 ");
                    reportRotaRequestAdFail(requestStartTime);
                    DelayRequest();

                    checkRequestComplete();
                    notifyReceiveAdFailed("No Ad Loaded");
                }
            }
        }

    }

    private void DelayRequest() {

        // Removing first keeps a single pending retry, and each call restarts its
        // requestIntervalTime wait.
        mHandler.removeCallbacks(DelayRequestAdRunnable);
        mHandler.postDelayed(DelayRequestAdRunnable, requestIntervalTime);
    }

    @Override
    public void init(Context context) {
        // Base init runs first, then initAd sets the timeouts and the Handler from the config.
        super.init(context);
        initAd(context);

    }

    private void initAd(Context context) {
        if (config == null){
            return;
        }
        // Config times are in seconds. If the adapter timeout is under 30 s or the total under 100
        // s, both are replaced together with 60 s and 300 s; e.g. 20 s and 200 s become 60000 and
        // 300000 ms.
        reqOutTime = new Double(config.totalTimeout * 1000.0).intValue();
        skipOutTime = new Double(config.adapterTimeout * 1000.0).intValue();
        log("iReqOutTime : " + reqOutTime + "  skipOutTime : " + skipOutTime);
        if (skipOutTime < 30 * 1000 || reqOutTime < 100 * 1000) {
            skipOutTime = 60 * 1000;
            reqOutTime = 300 * 1000;
        }
        int limitTime = 5 * 1000;
        // The retry interval is floored at 5 s, so a config value of 2 s gives 5000 ms.
        requestIntervalTime = new Double(config.reqInterTime * 1000.0).intValue();
        if (requestIntervalTime < limitTime) {
            requestIntervalTime = limitTime;
        }

        mHandler = new Handler(Looper.getMainLooper());
    }

    public void onAdLoaded(DAUAdsAdapter adapter) {
        // Waterfall loads are keyed by priority percent, and a put under an existing key replaces
        // that adapter. Bid adapters report through onBidLoad instead.
        if (adapter.getBiddingType() == AdsBidType.WTF) {
            loadAdapters.put(adapter.getAdPriorityPercent(), adapter);
            checkRequestComplete();
        } else {
            onBidLoad(true);
        }
    }

    public void setDefaultAdState() {
        // Falls back to the waterfall state when any ad is loaded, otherwise to -1, which sends
        // show to its last branch.
        if (loadAdapters != null && loadAdapters.size() > 0) {
            AdState = STATE_WATERFALL_WIN;
        } else {
            AdState = -1;
        }
    }

    public void onAdBidPrice(DAUAdsAdapter adapter) {
        super.notifyBidAdapterLoad(adapter);
    }

    @Override
    public void onAdStarted(DAUAdsAdapter adapter) {

    }

    public void onAdClosed(DAUAdsAdapter adapter) {
        // A bidding adapter also calls closeBid; the screen slot is freed in either case.
        if (adapter != null) {
            if (adapter.isBidding()) {
                super.closeBid();
            }
        }
        currentAdapter = null;
    }

    public void onAdFailedToLoad(DAUAdsAdapter adapter, String str) {
        // A waterfall failure can settle the group and move the round on; a bid failure calls
        // onBidLoad(false) and resets AdState from what the waterfall holds.
        if (adapter.getBiddingType() == AdsBidType.WTF) {
            checkRequestComplete();
        } else {
            onBidLoad(false);
            setDefaultAdState();
        }
    }

    @Override
    public void restart() {
        // Clears the stop flag set by close before reloading, otherwise requestAdapters would
        // return at once.
        super.restart();
        stopGroupRun = false;
        load();
    }

    /**
     * 展示广告
     */
    public void show(AdShowCallback adShowCallback) {
        // Acts on AdState. After a bid win the ad shows only if still cached, and AdState is reset
        // so a later call uses the waterfall; if it is no longer cached, neither callback is
        // called. With no decided state, the best waterfall ad is shown with its lose price
        // cleared, and with none loaded the bid winner goes through tryShowC2S.
        if (AdState == STATE_BIDDING_WIN) {
            if (isBidCached()) {
                adShowCallback.onAdSuccessShow();
                currentAdapter = getBidWinAdapter();
                if (currentAdapter != null) {
                    currentAdapter.addFullScreenView();
                }
                showBidAd();
                setDefaultAdState();
            }
        } else if (AdState == STATE_WATERFALL_WIN) {
            if (loadAdapters.size() > 0) {
                startShow(selectAdapter(), adShowCallback);
            }
        } else {
            if (loadAdapters.size() > 0) {
                AdState = STATE_WATERFALL_WIN;
                DAUAdsAdapter da = selectAdapter();
                if (da != null) {
                    da.setLosePrice(0);
                    da.setLosePlat(-1);
                    if (isSuccessBidAd()) {
                        setBidFalse();
                    }
                    startShow(da, adShowCallback);
                }
            } else {
                DAUAdsAdapter bidWinAdapter = getBidWinAdapter();
                if (bidWinAdapter != null) {
                    bidWinAdapter.addFullScreenView();
                }
                tryShowC2S();
            }
        }
    }


    /**
     * 获取当前要显示的广告对象
     */
    private void startShow(final DAUAdsAdapter adapter, final AdShowCallback adShowCallback) {
        //当前权重最大的广告对象无效时将该广告移除，开始播放下一个权重的广告
        if (!newPlatAdapters.containsKey(adapter.getAdPlatId()) && !outPlatAdapters.containsKey(adapter.getAdPlatId()) && adapter.getBiddingType() == AdsBidType.WTF) {
            // A waterfall adapter whose platform is in neither map has left the config, so it is
            // skipped in favour of the next loaded ad.
            showNext(adapter, adShowCallback);
            return;
        }

        // For a ready ad, success is reported before display, and a shown waterfall ad leaves the
        // loaded set; if that empties it, slots other than splash and icon also get
        // onAdFailedToShow after the success callback.
        if (adapter.isLoaded()) {
            currentAdapter = adapter;
            adShowCallback.onAdSuccessShow();
            adapter.addFullScreenView();
            adapter.startShowAd();
            log("startShow mLoadAdapters : " + loadAdapters);
            if (adapter.getBiddingType() == AdsBidType.WTF) {
                if (loadAdapters.containsValue(adapter)) {
                    removeLoadAdapters(adapter);
                }
                if (loadAdapters.size() < 1) {
                    if (config != null&&config.adzType!=AdConfigManager.ADS_TYPE_SPLASH && config.adzType!=AdConfigManager.ADS_TYPE_ICON){
                        adShowCallback.onAdFailedToShow("视频全部播放完");
                    }
                }
            }
        } else {
            // A waterfall ad that is no longer loaded is requested again and the next loaded ad is
            // tried; a non-waterfall adapter that is not loaded shows nothing.
            if (adapter.getBiddingType() == AdsBidType.WTF) {
                log("startShow show next ");
                adapter.handle(0);
                showNext(adapter, adShowCallback);
            }

        }

    }


    @Override
    public void close() {
        super.close();
        // The batch and group timeout are dropped; requestAdapters returns at once while stopped.
        stopGroupRun = true;
        mHandler.removeCallbacks(batchRunnable);
        mHandler.removeCallbacks(TimeDownRunnable);
    }

    /**
     * 每隔一秒依次请求一个适配器
     */
    private class AdapterBatchRunnable implements Runnable {


        /**
         * Index of the next adapter to request; it is never reset, so an instance walks its list
         * once.
         */
        private int count = 0;

        List<DAUAdsAdapter> adapters = new ArrayList<>();

        public AdapterBatchRunnable() {
        }

        public void addAdapter(DAUAdsAdapter adapter) {
            adapters.add(adapter);
        }

        @Override
        public void run() {
            // Each run requests one adapter and reposts itself after 1000 ms; the run after the
            // last adapter finds the list used up and stops. Null entries request nothing but
            // still take a one-second slot.
            if (count < adapters.size()) {
                DAUAdsAdapter adapter = adapters.get(count);
                count += 1;
                if (adapter != null) {
                    adapter.handle(0);
                }
                mHandler.postDelayed(this, 1000);
            }
        }
    }

    public static interface AdShowCallback {

        /**
         * Show ad failed, such as no ad or error.
         *
         * @param value msg
         */
        void onAdFailedToShow(String value);

        /**
         * Ad shown successfully.
         */
        void onAdSuccessShow();
    }

    @Override
    public DAUAdsAdapter newDAUAdsAdapter(Class<?> aClass, AdPlatConfig adPlatConfig) {
        // Returns null here, so with this version addNewPlatAdapter and addOutPlatAdapter add no
        // newly created adapters.
        return null;
    }

    /**
     * Called when every group is exhausted with no ad; this version does nothing.
     */
    public void notifyReceiveAdFailed(String msg) {

    }
}
