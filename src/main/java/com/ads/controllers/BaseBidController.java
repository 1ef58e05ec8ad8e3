/*
 * Runs one bidding round for an ad slot and records the outcome in a shared status field.
 * setRequestBid builds adapters from the bid configs and splits them into three maps by channel
 * (S2S, BKS, C2S). On a pool thread it then sends the server-side batches, starts the client-side
 * bidders, and waits on a latch until each channel reports or the timeout passes. Adapters report
 * through notifyBidAdapterLoad, which keeps biddingAdapters sorted by price, highest first;
 * checkBiddingComplete then takes the top entry as the winner. Callers follow with loadBid,
 * showBidAd, notifyBidResult or tryShowC2S, and closeBid ends the cycle. The status, the back
 * flags, the maps and the list are read and written by the calling thread, the pool thread and the
 * auction callbacks.
 */
package com.ads.controllers;

import android.content.Context;
import android.text.TextUtils;

import bidding.BidderResult;
import bidding.RemoteBidResponse;
import co.AdPlatConfig;
import co.BannerAdConfig;
import co.BidAdConfig;
import com.common.common.utils.DoubleUtils;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.biddingkit.remote.RemoteAuctionCallback;
import com.jh.biddingkit.remote.RemoteBidAction;
import com.jh.biddingkit.utils.BiddingThreadPool;
import com.jh.configmanager.AdConfigManager;
import com.jh.utils.LogUtil;
import com.jh.utils.NetworkStateManager;
import com.utils.AdsBidStatus;
import com.utils.AdsBidType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The base newDAUAdsAdapter returns null, and addBidAdapter skips null adapters, so a round only
 * gets bidders where a subclass overrides that factory.
 */
public class BaseBidController extends BaseController {

    private final static String TAG = "BaseBidController";
    /**
     * Winner of the last round, or the adapter chosen by tryShowC2S or setmWinAdapter; loadBid,
     * showBidAd and isBidCached act on it, and clearCache does not finish it.
     */
    private DAUAdsAdapter mWinAdapter = null;
    /**
     * Adapter picked by the caller for showing; startRequestC2SBid reports it at price 0 instead
     * of asking it to bid again, and every notifyBidAdapterLoad call resets it to null.
     */
    private DAUAdsAdapter mSelectShowAdapter = null;
    /**
     * setRequestBid only starts a round from DEFAULT, LOAD_FAIL, BID_FIL or CLOSE, and also from
     * SHOW for banners; any other state makes it return without requesting.
     */
    private AdsBidStatus status = AdsBidStatus.DEFAULT;
    List<BidAdConfig> bidConfigs;
    /**
     * All three maps are keyed by platId, so two configs with the same platId and channel keep
     * only the adapter built last.
     */
    ConcurrentHashMap<Integer, DAUAdsAdapter> bksAdapters = new ConcurrentHashMap<>();
    ConcurrentHashMap<Integer, DAUAdsAdapter> s2sAdapters = new ConcurrentHashMap<>();
    ConcurrentHashMap<Integer, DAUAdsAdapter> c2sAdapters = new ConcurrentHashMap<>();
    /**
     * 出价信息
     */
    List<DAUAdsAdapter> biddingAdapters = Collections.synchronizedList(new ArrayList<DAUAdsAdapter>());

    /**
     * 默认10s 出价超时
     */
    protected double mBidRequestOutTime = 10;

    /**
     * checkBiddingComplete requires the S2S and BKS flags; the C2S flag is only logged.
     */
    private boolean isS2SBack = false;
    private boolean isBKSBack = false;
    private boolean isC2SBack = false;
    /**
     * Latch of the running round, or null between rounds, so late callbacks can tell there is
     * nothing to release.
     */
    private volatile CountDownLatch countDownLatch;

    /**
     * Banner currently on screen, consulted by isSkipBannerRequest to avoid asking its platform
     * again too soon.
     */
    private volatile DAUAdsAdapter showBannerAdapter = null;

    /**
     * True only when the last setRequestBid call passed its checks and queued a round.
     */
    public volatile boolean isStartRequestBid = false;

    public void init(Context context) {
        super.init(context);
    }



    public void setRequestBid() {
        if (isNoBidConfig()) {
            status = AdsBidStatus.NOBID;
            isStartRequestBid = false;
            return;
        }

        // A NOBID left by an earlier call with no configs is turned back into DEFAULT, so a round
        // can start once configs exist.
        if (status == AdsBidStatus.NOBID) {
            status = AdsBidStatus.DEFAULT;
        }
        log(" status bidding 状态：" + status);
        // A round is allowed only when no round or winner is pending; for example RESULT, LOAD or
        // LOAD_SUC make this false and the call returns.
        boolean isShowBid = status == AdsBidStatus.DEFAULT || status == AdsBidStatus.LOAD_FAIL || status == AdsBidStatus.BID_FIL ||
                status == AdsBidStatus.CLOSE;
        log(" AdType:" + AdType);
        if (TextUtils.equals(AdType, "banner")) {
            isShowBid = isShowBid || status == AdsBidStatus.SHOW;
        }
        if (!isShowBid) {
            isStartRequestBid = false;
            return;
        }
        isStartRequestBid = true;
        // The maps are rebuilt from bidConfigs on every round, so clearCache must run before
        // addBidAdapter or stale adapters would bid again.
        clearCache();
        log(" 加载Bidding 广告适配器");
        addBidAdapter(bidConfigs);
        BiddingThreadPool.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                int channelCount = 3;
                // The latch counts one per channel: S2S, BKS and C2S. Each channel counts down
                // exactly once, either here when it has nothing to send or later from its own
                // callback or notifyBidAdapterLoad, so the wait below ends as soon as all three
                // have reported.
                // The round keeps its own latch: a round started while this one waits replaces
                // the field, and this round must neither wait on nor clear that one.
                final CountDownLatch latch = new CountDownLatch(channelCount);
                countDownLatch = latch;
                List<BidderResult> s2sBidDatas = new ArrayList<>();

                Set<Map.Entry<Integer, DAUAdsAdapter>> s2sSet = s2sAdapters.entrySet();
                for (Map.Entry<Integer, DAUAdsAdapter> s2sEntry : s2sSet) {
                    int platId = s2sEntry.getKey();
                    DAUAdsAdapter adapter = s2sEntry.getValue();
                    // An S2S adapter whose platform is the banner still inside its skip window
                    // adds nothing to the batch.
                    boolean isSkipShowBidAdapter = isSkipBannerRequest(platId);
                    log(" 开始加载 S2S bid adapter " + platId + "isSkipShowBidAdapter " + isSkipShowBidAdapter);
                    BidderResult s2sBidderResult = null;
                    // Adapters that fail canShowFourLimit, or return a null result, are left out
                    // of the S2S batch.
                    if (adapter.canShowFourLimit() && !isSkipShowBidAdapter) {
                        s2sBidderResult = adapter.handleBidder();
                    }
                    if (s2sBidderResult != null) {
                        s2sBidDatas.add(s2sBidderResult);
                    }
                }

                // With nothing to send, no S2S callback will arrive, so the channel counts itself
                // done here.
                if (s2sBidDatas.size() == 0) {
                    latch.countDown();
                    isS2SBack = true;
                }


                List<BidderResult> bksDatas = new ArrayList<>();

                Set<Map.Entry<Integer, DAUAdsAdapter>> bksSet = bksAdapters.entrySet();
                for (Map.Entry<Integer, DAUAdsAdapter> entry : bksSet) {
                    int platId = entry.getKey();
                    DAUAdsAdapter adapter = entry.getValue();
                    log(" 开始加载 bks bid adapter " + platId);
                    BidderResult bksBidderResult = null;
                    if (adapter.canShowFourLimit()) {
                        bksBidderResult = adapter.handleBidder();
                    }
                    if (bksBidderResult != null) {
                        bksDatas.add(bksBidderResult);
                    }
                }

                // Same rule as S2S: an empty BKS batch releases its share of the latch at once.
                if (bksDatas.size() == 0) {
                    latch.countDown();
                    isBKSBack = true;
                }

                // The flag starts true; the C2S loops set it false for each adapter, and
                // notifyBidAdapterLoad sets it true again once every C2S adapter has reported. An
                // empty map releases the C2S share here.
                isC2SBack = true;
                if (c2sAdapters.isEmpty()) {
                    latch.countDown();
                }
                // Banner slots use the variant that decides skips by the shown banner, not by the
                // selected adapter.
                if (config != null && config.adzType == AdConfigManager.ADS_TYPE_BANNER){
                    startRequestC2SBannerBid();
                }else{
                    startRequestC2SBid();
                }
                // Remote batches go out after the C2S bidders have started, so all three channels
                // run at the same time.
                if (s2sBidDatas.size() > 0) {
                    startS2SRemoteBid(s2sBidDatas, AdsBidType.S2S);
                }
                if (bksDatas.size() > 0) {
                    startBKSRemoteBid(bksDatas, AdsBidType.BKS);
                }

                try {
                    // The wait is the bid timeout plus one second; the default 10 seconds gives 10
                    // * 1000 + 1000 = 11000 ms. On timeout the round goes on with whatever has
                    // reported.
                    latch.await(DoubleUtils.getLong(mBidRequestOutTime * 1000 + 1000, 11000), TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs whether the latch reached zero or the wait timed out, so a slow
                // channel leaves the status unchanged.
                checkBiddingComplete();
                checkRequestComplete();
                // Clearing the latch makes late S2S, BKS or C2S callbacks skip their countDown,
                // because each of them checks for null first. A newer round's latch stays.
                if (countDownLatch == latch) {
                    countDownLatch = null;
                }
            }
        });

       // Runs on the calling thread right after the task is queued, without waiting for any bid.
       reportBidderRequest();
    }

    /**
     * 开始异步请求s2s bidding
     */
    private void startS2SRemoteBid(List<BidderResult> bidders, AdsBidType bType) {
        log(" startS2SRemoteBid");
        RemoteBidAction remoteBidAction = new RemoteBidAction(bidders, bType, mBidRequestOutTime);
        remoteBidAction.startRemoteAction(new RemoteAuctionCallback() {
            @Override
            public void onAuctionBack(List<RemoteBidResponse> responses) {
                log(" S2S 请求完成：" + responses);
                if (responses != null) {
                    for (int i = 0; i < responses.size(); i++) {
                        RemoteBidResponse response = responses.get(i);
                        if(response == null){
                            continue;
                        }

                        // Responses whose platId parses to 0, or that match no adapter in this
                        // round, are ignored.
                        int platId = DoubleUtils.getInt(response.getPlatId(), 0);
                        log(" get s2sAdapter platId:" + platId);
                        if (platId != 0) {
                            DAUAdsAdapter s2sAdapter = s2sAdapters.get(platId);
                            log(" get s2sAdapter:" + s2sAdapter);
                            if (s2sAdapter != null) {
                                log(" get onBidResult:" + platId);
                                s2sAdapter.onBidResult(response);
                            }
                        }
                    }
                }
                // The flag and countDown run even when responses is null, so a failed auction
                // still ends the wait. Reading the field into a local keeps the check and the
                // countDown on the same latch, even if the pool thread clears the field in
                // between.
                isS2SBack = true;
                CountDownLatch latch = countDownLatch;
                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }


    /**
     * 开始异步请求bks bidding
     */
    private void startBKSRemoteBid(List<BidderResult> bidders, AdsBidType bType) {
        log(" startBKSRemoteBid");
        // Same pattern as the S2S path, but sent through startBKSRemoteAction and matched against
        // bksAdapters.
        RemoteBidAction remoteBidAction = new RemoteBidAction(bidders, bType, mBidRequestOutTime);
        remoteBidAction.startBKSRemoteAction(new RemoteAuctionCallback() {
            @Override
            public void onAuctionBack(List<RemoteBidResponse> responses) {
                log(" BKS 请求完成：" + responses);
                if (responses != null) {
                    for (int i = 0; i < responses.size(); i++) {
                        RemoteBidResponse response = responses.get(i);
                        if(response == null){
                            continue;
                        }
                        int platId = DoubleUtils.getInt(response.getPlatId(), 0);
                        log(" get s2sAdapter platId:" + platId);
                        if (platId != 0) {
                            DAUAdsAdapter bksAdapter = bksAdapters.get(platId);
                            if (bksAdapter != null) {
                                bksAdapter.onBidResult(response);
                            }
                        }
                    }
                }
                isBKSBack = true;
                CountDownLatch latch = countDownLatch;
                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    /**
     * c2s 出价
     */
    private void startRequestC2SBid() {
        // Captured once because notifyBidAdapterLoad sets mSelectShowAdapter to null; without the
        // copy, every entry after the first report would be compared against null.
        DAUAdsAdapter selectDAUAdapter = mSelectShowAdapter;
        Set<Map.Entry<Integer, DAUAdsAdapter>> c2sSet = c2sAdapters.entrySet();
        for (Map.Entry<Integer, DAUAdsAdapter> entry : c2sSet) {
            isC2SBack = false;
            int platId = entry.getKey();
            DAUAdsAdapter adapter = entry.getValue();

            // The selected adapter and any adapter failing canShowFourLimit report at once with
            // price 0, so they count toward the C2S total without bidding; the others report later
            // after handleBidder.
            if (selectDAUAdapter != null && selectDAUAdapter.getAdPlatId() == platId) {
                adapter.setBidAdPrice(0.0);
                notifyBidAdapterLoad(adapter);
            } else if(!adapter.canShowFourLimit()){
                adapter.setBidAdPrice(0.0);
                notifyBidAdapterLoad(adapter);
            }else{
                log(" 开始加载 c2s bid adapter " + platId);
                adapter.handleBidder();
            }
        }
    }




    /**
     * c2s 出价
     */
    private void startRequestC2SBannerBid() {
        Set<Map.Entry<Integer, DAUAdsAdapter>> c2sSet = c2sAdapters.entrySet();
        for (Map.Entry<Integer, DAUAdsAdapter> entry : c2sSet) {
            isC2SBack = false;
            int platId = entry.getKey();
            DAUAdsAdapter adapter = entry.getValue();

            // Here the skip rule is the banner window from isSkipBannerRequest, keyed by the
            // adapter's own platId.
            boolean isSkipShowBidAdapter = isSkipBannerRequest(adapter.getAdPlatId());
            if (isSkipShowBidAdapter) {
                //不进行填充广告
                log("跳过正在请求正在展示平台：" + adapter.getAdPlatId());
                adapter.setBidAdPrice(0.0);
                notifyBidAdapterLoad(adapter);
            } else if(!adapter.canShowFourLimit()){
                adapter.setBidAdPrice(0.0);
                notifyBidAdapterLoad(adapter);
            } else {
                log(" 开始加载 c2s bid adapter " + platId);
                adapter.handleBidder();
            }
        }
    }

    /**
     * Empty hook, called on the pool thread right after checkBiddingComplete.
     */
    public void checkRequestComplete(){

    }


    /**
     * 检查竞价是否完成
     */
    private void checkBiddingComplete() {
        // Both S2S and BKS must be back; if either timed out, the method returns and the status
        // stays as it was, usually REQUEST.
        log(" S2S返回状态：" + isS2SBack + " BKS返回状态：" + isBKSBack + " C2S返回状态：" + isC2SBack);
        //暂不包含c2s
        if (!isBKSBack || !isS2SBack) {
            return;
        }
        if(biddingAdapters.size() == 0){
            status = AdsBidStatus.BID_FIL;
            log(" setBid status:" + status);
            return;
        }
        // Because the list is sorted descending, index 0 holds the highest price. For reported
        // prices 2.5, 1.8 and 0, the 2.5 adapter wins, 1.8 becomes its lose price, and the status
        // becomes RESULT.
        double fristPrice = biddingAdapters.get(0).getAdPrice();
        log(" fristPrice:" + fristPrice);
        if (fristPrice > 0) {
            mWinAdapter = biddingAdapters.get(0);
            log(" 最高BIDDING：" + mWinAdapter + " 价格:" + mWinAdapter.getAdPrice() + " 平台：" + mWinAdapter.getAdPlatId());
            // The runner-up is recorded even when its price is 0.
            if (biddingAdapters.size() > 1 && biddingAdapters.get(1) != null) {
                int losePlatId = biddingAdapters.get(1).getAdPlatId();
                double losePrice = biddingAdapters.get(1).getAdPrice();
                log(" 获取排名第二 platId：" + losePlatId + " price:" + losePrice);
                mWinAdapter.setLosePlat(losePlatId);
                mWinAdapter.setLosePrice(losePrice);
            }
            status = AdsBidStatus.RESULT;
            log(" setBid status:" + status);
            if(mWinAdapter != null){
                mWinAdapter.notifyBidPriceHeigh();
            }
        } else {
            // An empty list or a top price of 0 or below counts as a failed round.
            status = AdsBidStatus.BID_FIL;
            log(" setBid status:" + status);
        }
    }


    /**
     * @return 是否有bidding配置
     */
    public boolean isNoBidConfig() {
        // True until setBidConfig has copied a non-empty bidPlatConfigs from config.
        return config == null || bidConfigs == null || bidConfigs.size() == 0;
    }

    /**
     * @return 是否有出价最高的广告
     */
    public boolean isSuccessBidAd() {
        log(" isSuccessBidAd:" + status);
        return status == AdsBidStatus.RESULT;
    }


    /**
     * @return 是否竞价失败
     */
    public boolean isBidFail() {
        log(" isBidFail:" + status);
        return status == AdsBidStatus.BID_FIL;
    }

    /**
     * @return 是否加载完成
     */
    public boolean isBidLoadSuccess() {
        return status == AdsBidStatus.LOAD_SUC;
    }


    /**
     * 加载出价最高的广告
     */
    public void loadBid() {
        // The status moves to LOAD only when a winner exists; onBidLoad later sets LOAD_SUC or
        // LOAD_FAIL.
        log(" loadBid mWinAdapter:" + mWinAdapter);
        if (mWinAdapter == null) {
            return;
        }
        status = AdsBidStatus.LOAD;
        BiddingThreadPool.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // Checked again on the pool thread because closeBid may have cleared the winner
                // after the task was queued.
                if (mWinAdapter == null) {
                    return;
                }
                mWinAdapter.handle(0);
            }
        });
    }

    /**
     * @return 检查是否可加载
     */
    public boolean isBidCached() {
        // False before any round has produced or been given a winner.
        if (mWinAdapter == null) {
            return false;
        }
        log(" isBidCached");
        return mWinAdapter.isLoaded();
    }

    /**
     * 关闭
     */
    public void close() {
    }

    /**
     * 清除缓存
     */
    private void clearCache(){
        // Resets the flags, empties the three maps, and removes every reported adapter from the
        // list.
        log( " clearCache");
        isBKSBack = false;
        isS2SBack = false;
        isC2SBack = false;
        s2sAdapters.clear();
        c2sAdapters.clear();
        bksAdapters.clear();

        Iterator<DAUAdsAdapter> it = biddingAdapters.iterator();
        while (it.hasNext()){
            DAUAdsAdapter adapter = it.next();
            // The selected adapter and the winner are taken off the list but not finished, since
            // they may still be loading or showing.
            if (adapter != null && adapter != mSelectShowAdapter && adapter != mWinAdapter) {
                adapter.finish();
            }
            it.remove();
        }
    }

    public void restart(){
    }

    /**
     * 通知加载广告Adapter
     */
    public void notifyBidAdapterLoad(DAUAdsAdapter dauAdapter) {
        // Any report ends the selection, so the selected adapter is not treated specially later.
        mSelectShowAdapter = null;
        log(" notifyBidAdapterLoad:" + dauAdapter);
        // An adapter is added only once, and the list is sorted again after each add so index 0
        // stays the highest price.
        if (!biddingAdapters.contains(dauAdapter)){
            biddingAdapters.add(dauAdapter);
            sortList(biddingAdapters);
        }
        // For C2S reports, the C2S entries in the list are counted; with three C2S adapters, the
        // third distinct report makes the count 3, marks the channel back and releases its share
        // of the latch.
        if (dauAdapter.getBiddingType() == AdsBidType.C2S) {
            int size = 0;
            for (int i = 0; i < biddingAdapters.size(); i++) {
                DAUAdsAdapter adapter = biddingAdapters.get(i);
                if (adapter.getBiddingType() == AdsBidType.C2S) {
                    size++;
                }
            }
            if (size == c2sAdapters.size()) {
                isC2SBack = true;
                CountDownLatch latch = countDownLatch;
                if (latch != null) {
                    latch.countDown();
                }
                log(" bidding 全部请求完成");
            }

        }
    }


    /**
     * An aggregationType of 1 picks the adapter class by ortb material and always uses S2S; other
     * configs look up both class and channel by platId. Configs with no matching class are
     * skipped.
     */
    private void addBidAdapter(List<BidAdConfig> bidAdList) {
        for (int i = 0; i < bidAdList.size(); i++) {
            BidAdConfig bidAd = bidAdList.get(i);
            Class<?> adapterClass = null;
            if (bidAd.aggregationType == 1) {
                //聚合广告
                adapterClass = getClassByOrtbMaterial(bidAd.ortbMaterial, bidAd.ortbAdzType);
            } else {
                adapterClass = getClassByBidAdPlatId(bidAd.platId);
            }
            if (adapterClass == null) {
                log("添加 BidAdapter 无此适配器 : " + bidAd.platId);
                continue;
            }

            AdsBidType bidType = null;
            if (bidAd.aggregationType == 1) {
                //1 是聚合广告
                bidType = AdsBidType.S2S;
            } else {
                bidType = getPlatIdBidType(bidAd.platId);
            }
            //信息初始化
            AdPlatConfig platConfig = new AdPlatConfig();
            platConfig.platId = (bidAd.platId);
            platConfig.adIdVals  = (DoubleUtils.getString(bidAd.adIdVals));
            platConfig.priority  = (bidAd.priority);
            platConfig.rate  = (bidAd.rate);
            platConfig.reqLimit = (bidAd.timesLimit);
            platConfig.reqInterTime  = (bidAd.reqInterTime);
            platConfig.showInterTime  = (bidAd.showInterTime);
            platConfig.extraInfo  = (bidAd.extraInfo);

            DAUAdsAdapter adapter = newDAUAdsAdapter(adapterClass, platConfig);
            if (adapter != null) {
                // Adapters take the timeout in milliseconds, so 10 seconds becomes 10000.
                adapter.setReqOutTime(DoubleUtils.toInteger(mBidRequestOutTime * 1000));
                adapter.setBiddingType(bidType);
                adapter.setFloorPrice(bidAd.floorPrice);
                if (bidType.equals(AdsBidType.S2S)) {
                    s2sAdapters.put(bidAd.platId, adapter);
                    // The status becomes REQUEST as soon as any adapter is placed in a channel
                    // map.
                    status = AdsBidStatus.REQUEST;
                } else if (bidType.equals(AdsBidType.C2S)) {
                    c2sAdapters.put(bidAd.platId, adapter);
                    status = AdsBidStatus.REQUEST;
                } else if (bidType.equals(AdsBidType.BKS)) {
                    bksAdapters.put(bidAd.platId, adapter);
                    status = AdsBidStatus.REQUEST;
                }
            }
        }
        log(" S2S:" + s2sAdapters);
        log(" C2S:" + c2sAdapters);
        log(" BKS:" + bksAdapters);
    }

    public DAUAdsAdapter newDAUAdsAdapter(Class<?> adapterClass, AdPlatConfig platConfig) {
        return  null;
    }


    /**
     * Sorts by price descending. For prices 1.2 and 3.0, 1.2 - 3.0 is negative and the prices
     * differ, so the comparator returns 1 and 3.0 comes first. Equal prices return 0, and
     * Collections.sort is stable, so ties keep their report order.
     */
    private void sortList(List<DAUAdsAdapter> dauAdapters) {
        if (dauAdapters.size() < 1) {
            return;
        }
        try {
            Collections.sort(dauAdapters, new Comparator<DAUAdsAdapter>() {
                @Override
                public int compare(DAUAdsAdapter left, DAUAdsAdapter right) {
                    return left.getAdPrice().doubleValue() - right.getAdPrice().doubleValue() > 0 ? -1 : (left.getAdPrice().doubleValue() == right.getAdPrice().doubleValue() ? 0 : 1);
                }
            });
        } catch (Exception e) {
            // If sorting throws, the list is left in whatever order it had.
            return;
        }
    }

    private void log(String content) {
        LogUtil.LogDByBiddingDebug(TAG + "-" + AdType + "-" +
                content);
    }

    /**
     * Must run before setRequestBid; otherwise isNoBidConfig stays true and the round ends as
     * NOBID.
     */
    public void setBidConfig(){
        if(config != null){
            mBidRequestOutTime = config.bidTimeout;
            bidConfigs = config.bidPlatConfigs;
        }
        log(" Bidding 配置:" + bidConfigs);
    }

    public void initBid(Context context){
        log("initBid");
    }

    public boolean isNoBid(){
        // DEFAULT also counts as no bid, since no round has placed any adapter yet.
        boolean isNoBid = status == AdsBidStatus.NOBID || status == AdsBidStatus.DEFAULT;
        log(" isNoBid:" + isNoBid);
        return isNoBid;
    }

    public DAUAdsAdapter getBidWinAdapter(){
        log(" 出价最高adapter:" + mWinAdapter);
        return mWinAdapter;
    }

    /**
     * 展示竞价广告
     */
    public void showBidAd() {
        // Does nothing without a winner; otherwise the status becomes SHOW, which blocks a new
        // round except for banners.
        if (mWinAdapter == null) {
            return;
        }
        log(" showBidAd");
        status = AdsBidStatus.SHOW;
        mWinAdapter.startShowAd();
    }


    /**
     * 展示广告
     */
    public void showBidBannerAd(DAUAdsAdapter dauAdsAdapter) {
        log(" showBidBannerAd");
        status = AdsBidStatus.SHOW;
        // Shows the given adapter, which need not be the winner, after stamping the current time
        // on it.
        dauAdsAdapter.setShowTime(System.currentTimeMillis());
        dauAdsAdapter.startShowAd();
    }

    public void setSelectAdapter(DAUAdsAdapter dauAdapter){
        log("setSelectAdapter dauAdapter : " + dauAdapter);
        mSelectShowAdapter = dauAdapter;
    }

    public void setSelectBannerShowAdapter(DAUAdsAdapter dauAdapter){
        showBannerAdapter = dauAdapter;
    }

    public void setmWinAdapter(DAUAdsAdapter adapter){
        mWinAdapter = adapter;
    }

    public boolean canNotifyBidResult(){
        // False while a winner waits in RESULT or a round is still in REQUEST; true in every other
        // state.
        if(isSuccessBidAd() || status == AdsBidStatus.REQUEST){
            return false;
        }
        return true;
    }

    public void setBidFalse(){
        status = AdsBidStatus.BID_FIL;
    }

    /**
     * 通知
     */
    public void notifyBidResult(boolean isWinner, double winPrice) {
        // Entries at price 0 or below are skipped. For isWinner false and winPrice 3.0, the top
        // entry is told it lost at 3.0, and each other priced entry is told it lost at 3.0 with
        // the same tag.
        if (biddingAdapters.size() == 0) {
            return;
        }
        log(" notifyBidResult isWon:" + isWinner + " price:" + winPrice);
        for (int i = 0; i < biddingAdapters.size(); i++) {
            DAUAdsAdapter dauAdapter = biddingAdapters.get(i);
            if (dauAdapter.getAdPrice() <= 0) {
                // c2s 竞价失败不需通知
                continue;
            }
            // Only the top entry receives the caller's win flag. Every other priced entry is told
            // it lost at winPrice, to the top entry or, when the waterfall won, to the waterfall.
            if (i == 0) {
                dauAdapter.receiveBidResult(isWinner, winPrice, "wtf", new HashMap<String, Object>());
            } else {
                dauAdapter.receiveBidResult(false, winPrice, isWinner ? DoubleUtils.intToString((biddingAdapters.get(0).getAdPlatId())) : "wtf", new HashMap<String, Object>());
            }
        }
    }


    /**
     * @return 是否跳过请求 C2S
     */
    private boolean isSkipBannerRequest(int platId) {
        // A platform is skipped only when it is the shown banner, that banner fails canShowLoad,
        // and it was shown less than skipShowPlatTime seconds ago. With 30 seconds, the limit is
        // 30000 ms, so a banner shown 12000 ms ago is skipped.
        if ( showBannerAdapter != null && showBannerAdapter.getAdPlatId() == platId && !showBannerAdapter.canShowLoad()) {
            if(config != null){
                // config is cast to BannerAdConfig, so this check relies on the slot's config
                // being that type.
                int skipTime =  new Double(((BannerAdConfig)config).skipShowPlatTime * 1000).intValue();
                log( "是否跳过："  + (
                        System.currentTimeMillis() - showBannerAdapter.getShowBannerTime() < skipTime ) +
                        " requestPlatId " + platId);
                if (System.currentTimeMillis() - showBannerAdapter.getShowBannerTime() < skipTime) {
                    return true;
                }
            }
        }

        log( "可以请求无需跳过：requestPlatId " + platId);
        return false;
    }

    public void onAdStarted(DAUAdsAdapter dauAdsAdapter) {

    }

    /**
     * Resets the show count of the selected adapter, if one is still selected.
     */
    public void onBidAdStarted(){
        if(mSelectShowAdapter != null){
            mSelectShowAdapter.resetBidShowNumCount();
        }
    }

    /**
     * 加载广告任务结束
     */
    public void onBidLoad(boolean success){
        // Records the result of the load started by loadBid; LOAD_FAIL lets setRequestBid start a
        // new round.
        log(" onBidLoad " + success);
        if(success){
            status = AdsBidStatus.LOAD_SUC;
        }else{
            status = AdsBidStatus.LOAD_FAIL;
        }
    }

    /**
     * 关闭出价
     */
    public void closeBid(){
        log( " closeBid");
        // The winner is finished and cleared, so loadBid and showBidAd do nothing until a new
        // round finishes.
        status = AdsBidStatus.CLOSE;
        if (mWinAdapter != null) {
            mWinAdapter.finish();
            mWinAdapter = null;
        }

        if (mSelectShowAdapter != null) {
            mSelectShowAdapter = null;
        }

        // Only video slots start a new round at once, and only when NetworkStateManager does not
        // stop requests for lack of network.
        if(TextUtils.equals(AdType,"video") && !NetworkStateManager.getInstance().isStopRequestWithNoNet()){
            setRequestBid();
        }
    }

    /**
     * 瀑布流没填充上，尝试展示C2S
     */
    public void tryShowC2S(){
        log( " tryShowC2S");
        // Only acts while a round result is pending, that is, in RESULT.
        if (status != AdsBidStatus.RESULT) {
            return;
        }

        log("瀑布流没填充上，尝试展示C2S bidding");
        boolean isFoundSuccess = false;
        for (int i = 0; i < biddingAdapters.size(); i++) {
            DAUAdsAdapter dauAdapter = biddingAdapters.get(i);
            // The first positive C2S entry in sorted order, which is the highest-priced C2S bid,
            // becomes the winner, is told it won at its own price, and is taken off the list
            // before being shown.
            if (dauAdapter.getAdPrice() > 0 && dauAdapter.getBiddingType() == AdsBidType.C2S){
                isFoundSuccess = true;
                log("存在成功C2S bidding ：" + dauAdapter);

                mWinAdapter = dauAdapter;
                setSelectAdapter(dauAdapter);
                dauAdapter.receiveBidResult(true, dauAdapter.getAdPrice(),
                        "", new HashMap<String, Object>());

                biddingAdapters.remove(i);
                // The lose platform and price are set to the winner's own values, so the loss
                // notices below name the winner's platform.
                mWinAdapter.setLosePlat(dauAdapter.getAdPlatId());
                mWinAdapter.setLosePrice(dauAdapter.getAdPrice());
                showBidAd();
                break;
            }
        }

        if(!isFoundSuccess){
            return;
        }

        // Every remaining entry with a positive price, whatever its channel, is told it lost at
        // the new winner's price.
        for (int i = 0; i < biddingAdapters.size(); i++) {
            DAUAdsAdapter dauAdapter = biddingAdapters.get(i);
            if (dauAdapter.getAdPrice() <= 0){
                continue;
            }
            log("存在成功C2S bidding ,通知其他bidding 竞价失败");
            dauAdapter.receiveBidResult(false, mWinAdapter.getAdPrice(),
                    DoubleUtils.intToString(mWinAdapter.getLosePlat()), new HashMap<String, Object>());
        }
    }

}
