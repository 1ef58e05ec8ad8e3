/*
 * Loads and shows an AppLovin MAX rewarded ad for one ad slot, in either waterfall or client-side
 * bidding mode as isBidding() reports. startRequestAd takes the first id from adIdVals and starts
 * SDK setup, and its init callback calls loadAd, which builds the MaxRewardedAd once, attaches
 * listeners and starts loading. A successful load is handled 200 ms later on the main looper: it
 * resolves the child network that filled, stores its revenue in ecpm, and sets canReportData,
 * canReportBidding and extraReportParameter before notifying success. Revenue callbacks report
 * each paid impression. startShowAd stores bidding results and shows on the UI thread, and
 * onFinishClearCache drops the ad so the next load builds a fresh one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import co.ChildAdConfig;
import co.AdPlatConfig;
import co.VideoAdConfig;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.common.common.utils.DoubleUtils;
import com.google.ads.MaxReportManager;
import com.jh.utils.MaxBiddingManager;
import com.jh.utils.LogUtil;
import com.jh.utils.PurchaseReporter;

import gson.config.bean.local.VirIds;

import listener.AdCoreListener2;

import java.util.HashMap;
import java.util.List;

public class MaxVideoAdapter extends DAUVideoAdapter {
    public final static int ADPLAT_C2S_ID = 859;
    /**
     * Platform id sent with every purchase report built in onAdRevenuePaid.
     */
    public final static int ADPLAT_ID = 760;
    /**
     * Compared with MaxAd.getNetworkName() to tell AppLovin's own and exchange demand apart from
     * other mediated networks.
     */
    private final static String NETWORKNAME = "AppLovin";
    private final static String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    /**
     * MAX ad unit id: the first comma-separated entry of adIdVals, set in startRequestAd and also
     * passed as the parent id in price reports.
     */
    private String mPid;
    private MaxRewardedAd rewardedAd;
    /**
     * Resolved on each successful load from the filling network and its placement, then handed to
     * saveBiddingPrice when the ad is shown.
     */
    private String childPlacementId;
    /**
     * Config for childPlacementId, or null when the lookup finds none; setBidPlatformId reads it
     * for non-AppLovin bidding fills.
     */
    private ChildAdConfig mVirIds = null;
    /**
     * Revenue of the current load; reset to 0 at each loadAd so getSDKPrice gives 0 until a fill
     * arrives.
     */
    private double ecpm = 0;
    public MaxVideoAdapter(Context ctx, VideoAdConfig adzConfig, AdPlatConfig adPlatConfig, AdCoreListener2 adLoadListener) {
        super(ctx, adzConfig, adPlatConfig, adLoadListener);
    }


    /**
     * The rewarded ad is created only when none exists, so the Amazon bidding hook is attached
     * only on creation; listeners are set again on every call and replace earlier ones.
     */
    private void loadAd(){
        if (rewardedAd == null){
            rewardedAd = MaxRewardedAd.getInstance(mPid, (Activity) ctx);
            //Amazon竞价请求
            AmazonManager.getInstance().addMaxAmazonVideo(ctx,adzConfig,rewardedAd);
        }
        ecpm = 0;
        rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                log("creativeId:" +creativeId);
                setCreativeId(creativeId);
            }
        });
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                log(" onAdLoaded");
                // The timeout and finishing check runs after the 200 ms delay, so a request that
                // times out in that window is dropped without any success being notified.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isTimeOut && ctx != null && !((Activity)ctx).isFinishing()) {
                            // Falls back to an empty name when MAX gives none; that name matches
                            // neither AppLovin constant, so setBidPlatformId and setWFPlatformId
                            // take their default branch.
                            String name = "";
                            if (maxAd.getNetworkName() != null){
                                name = maxAd.getNetworkName();
                            }
                            log(" Video Loaded name : "+name+" pid "+maxAd.getNetworkPlacement());
                            // The child placement id comes from the network name and placement;
                            // mVirIds is then looked up from that child id and mPid.
                            childPlacementId = MaxBiddingManager.getInstance().getMaxBiddingReportPid(name,maxAd.getNetworkPlacement(),adzConfig,mPid);
                            mVirIds = MaxBiddingManager.getInstance().getMaxVirIdsByUnitid(childPlacementId,mPid);
                            ecpm = maxAd.getRevenue();
                            // Bidding passes the price with the fill, e.g. revenue 0.0025 gives
                            // notifyRequestAdSuccess(0.0025); waterfall notifies without a price.
                            if (isBidding()){
                                setBidPlatformId(name);
                                notifyRequestAdSuccess(ecpm);
                            }else {
                                setWFPlatformId(name);
                                notifyRequestAdSuccess();
                            }
                        }
                    }
                },200);
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                log("onAdLoadFailed: "+maxError.getMessage());
                if (!isTimeOut && ctx != null && !((Activity)ctx).isFinishing()) {
                    // In waterfall mode a request report is sent before the failure is notified;
                    // bidding mode sends none here.
                    if (!isBidding()){
                        reportRequestAd();
                    }
                    notifyRequestAdFail(maxError.getMessage());
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                log(" onAdDisplayed");
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                log("  onAdDisplayFailed : ");
                // A failed display is reported and then also closes the ad, so the caller sees it
                // finish.
                notifyShowAdError(maxError.getCode(), maxError.getMessage());
                notifyCloseVideoAd();
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                log(" onAdHidden");
                notifyCloseVideoAd();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                log("  onAdClicked : ");
                notifyClickAd();
            }

            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {
                log("onRewardedVideoStarted");
                notifyVideoStarted();
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {
                log(" onRewardedVideoCompleted");
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                log(" onUserRewarded");
                // Completion and reward are both signalled on onUserRewarded, not on
                // onRewardedVideoCompleted, so a video that ends without a reward reports neither.
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
        });

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                log("onAdRevenuePaid ad "+maxAd);
                if (maxAd != null){
                    double revenue = maxAd.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice："+revenue);
                    // The per-impression price is saved to the user value group only in waterfall
                    // mode.
                    if (!isBidding()){
                        saveUserValueGroupPrice(revenue);
                    }
                    String networkName = maxAd.getNetworkName();
                    // The purchase report and ecpm callback go out for every paid impression,
                    // including ones with zero revenue, before the early return below.
                    PurchaseReporter.PurchaseInfo purchaseData = new PurchaseReporter.PurchaseInfo(maxAd.getRevenue(),
                            ADPLAT_ID,adzConfig.adzId,networkName);
                    purchaseData.setPrecisionTypeStr(maxAd.getRevenuePrecision());
                    PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseData);
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, maxAd.getRevenue());

                    // Zero or negative revenue stops here, so no price report is sent for it.
                    if (maxAd.getRevenue() <= 0){
                        return;
                    }
                    // Revenue is scaled to millionths before conversion to text, e.g. 0.0025
                    // becomes 2500.
                    String price = DoubleUtils.doubleToString(maxAd.getRevenue() * 1000000);
                    // AppLovin and exchange fills report through reportAdvPrice; any other network
                    // reports through MaxReportManager under the pid MaxAdRevenueUtil derives,
                    // with mPid as the parent.
                    if (TextUtils.equals(networkName,NETWORKNAME) || TextUtils.equals(networkName,NETWORKNAME_EXCHANGE)) {
                        reportAdvPrice(price,1);
                    }else {
                        String realPid = MaxAdRevenueUtil.getReportPid(maxAd, adzConfig, isBidding());
                        MaxReportManager.getInstance().reportPrice(realPid, price, mPid);
                    }
                }
            }
        });
        rewardedAd.loadAd();
        setRotaRequestTime();
        // In bidding mode a bid request report goes out for each configured child that bids, right
        // after the load starts.
        if (isBidding()){
            reportChildBidRequest();
        }

    }

    private void log(String msg){
        // The tag marks bidding requests as C2S so logs of the two modes can be told apart.
        String tag = adPlatConfig.platId+"------Max Video ";
        if (isBidding()){
            tag = adPlatConfig.platId+"------Max C2S Video ";
        }
        LogUtil.LogDByDebug(tag+msg);
    }

    /**
     * Cleared at each startRequestAd, filled when a load succeeds, and returned to the caller by
     * getExtraReportParameter.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * Exchange fills are tagged with a fixed platform id, sub-platform marker 3 and the parent
     * platId; AppLovin fills only enable data reporting; any other network disables it, and
     * bidding reports are enabled only when mVirIds has bidding == 1, with its ids copied in. When
     * mVirIds is null the map stays empty.
     */
    private void setBidPlatformId(String networkName) {
        switch (networkName){
            case NETWORKNAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
            case NETWORKNAME:
                canReportData = true;
                break;
            default:
                canReportData = false;
                if (mVirIds == null){
                    canReportBidding = false;
                }else {
                    if (mVirIds.bidding == 1){
                        canReportBidding = true;
                    }else {
                        canReportBidding = false;
                    }
                    extraReportParameter.put("platformId", mVirIds.platformId);
                    extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                    extraReportParameter.put("adIdVals", mVirIds.virId);
                    extraReportParameter.put("isSubPlat", 3);
                    extraReportParameter.put("pPlatId", adPlatConfig.platId);
                }
                break;
        }
    }

    /**
     * Only AppLovin and exchange fills send the request reports in waterfall mode, the exchange
     * one also tagged with a fixed platform id; other networks send none and disable data
     * reporting.
     */
    private void setWFPlatformId(String networkName){
        switch (networkName){
            case NETWORKNAME:
                canReportData = true;
                reportRequestAd();
                reportRequest();
                break;
            case NETWORKNAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 805);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);

                reportRequestAd();
                reportRequest();
                break;
            default:
                canReportData = false;
                break;
        }
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    /**
     * A negative revenue is reported as 0.
     */
    @Override
    public double getSDKPrice(){
        return ecpm > 0 ? ecpm : 0;
    }

    @Override
    public boolean isLoaded() {
        // True only when an ad object exists and MAX says it is ready to show.
        if (rewardedAd != null && rewardedAd.isReady()){
            log(" isLoad true : ");
            return true;
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Detaching the listener stops late callbacks from this ad; nulling it makes the next
        // loadAd build a new instance.
        if (rewardedAd != null){
            rewardedAd.setListener(null);
            rewardedAd = null;
        }
    }


    /**
     * Sends a bid price request for each configured child with bidding == 1, under sub-platform
     * marker 3 and the parent platId; a null or empty list sends nothing.
     */
    protected void reportChildBidRequest() {
        List<VirIds> ids = adPlatConfig.virIds;
        if (ids != null && !ids.isEmpty()) {
            for (VirIds id : ids) {
                if (id.getBidding() == 1){
                    reportBidPriceRequest(id.getPlatformId(),id.getAdzPlat(),id.getVirId(),3,adPlatConfig.platId);
                }
            }
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * Returns true once SDK setup has started; the load itself runs later from onInitSucceed. Only
     * the first id counts: "a,b" gives mPid "a", while ",b" gives an empty mPid and returns false.
     */
    @Override
    public boolean startRequestAd() {
        // Extras from a previous load are cleared so tags from another network do not carry over.
        if(extraReportParameter.size()>0){
            extraReportParameter.clear();
        }
        String[] pidStrs = adPlatConfig.adIdVals.split(",");
        if (pidStrs.length<1)
            return false;
        mPid = pidStrs[0];
        log("广告开始 pid : "+mPid);
        if (TextUtils.isEmpty(mPid)){
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()){
            return false;
        }

        // The mediation provider is set before initSDK is called.
        ApplovinInitManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        ApplovinInitManager.getInstance().initSDK(ctx, "", new AppBaseInitManager.OnInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                if (ctx != null && !((Activity) ctx).isFinishing()){
                    log("onInitSucceed");
                    loadAd();
                }
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        // The ad price, losing price and losing platform are stored for the child placement before
        // the ad is shown.
        MaxReportManager.getInstance().saveBiddingPrice(childPlacementId,getAdPrice(),getLosePrice(),getLosePlat());
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread; if the ad is no longer ready
                // nothing is shown and no callback fires.
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.showAd();
                }
            }
        });
    }
}
