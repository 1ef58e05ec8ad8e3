/*
 * Loads and shows an app-open ad through MaxAppOpenAd for the DAUHotSplashAdapter flow.
 * startRequestAd takes the first configured id, sets up the SDK through ApplovinInitManager, and
 * once setup succeeds loadAd builds a fresh MaxAppOpenAd wired to the shared listeners. When an ad
 * loads, the callback resolves the serving network into childPlacementId, mVirIds, ecpm and
 * extraReportParameter, which showing and reporting read later. isBidding() decides which success
 * notification and which report fields are used. Paid-revenue callbacks report each impression's
 * revenue on their own path.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import co.AdPlatConfig;
import co.AdzConfig2;
import co.ChildAdConfig;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.common.common.utils.DoubleUtils;
import com.google.ads.MaxReportManager;
import com.jh.utils.LogUtil;
import com.jh.utils.MaxBiddingManager;
import com.jh.utils.PurchaseReporter;

import gson.config.bean.local.VirIds;

import listener.AdCoreListener;

import java.util.HashMap;
import java.util.List;

public class MaxHotSplashAdapter extends DAUHotSplashAdapter {
    public static final int ADPLAT_ID = 760;
    public static final int ADPLAT_C2S_ID = 859;

    private static final String TAG = "------Max HotSplash ";
    /**
     * Compared with MaxAd.getNetworkName() to spot ads served by the platform's own networks,
     * which take fixed reporting paths instead of the mVirIds lookup.
     */
    private static final String NETWORK_NAME = "AppLovin";
    private static final String NETWORK_NAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    private MaxAppOpenAd mMaxAppOpenAd;
    private String mPid;

    /**
     * Sub-placement config resolved on each successful load; null when the lookup finds no match,
     * which turns off bidding reports in setBidPlatformId.
     */
    private ChildAdConfig mVirIds = null;
    private String childPlacementId;

    /**
     * Revenue of the most recently loaded ad; reset to 0 before every load.
     */
    private double ecpm = 0;
    /**
     * Cleared at the start of each request and filled during onAdLoaded, so it only describes the
     * current load.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public MaxHotSplashAdapter(ViewGroup viewGroup, Context context, AdzConfig2 adzConfig,
                               AdPlatConfig adPlatConfig, AdCoreListener adCore) {
        super(viewGroup, context, adzConfig, adPlatConfig, adCore);
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }


    // 开始请求广告
    @Override
    public boolean startRequestAd() {
        // Returning false tells the caller the request never started.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }

        // Only the first comma-separated id is used: "abc,def" gives mPid "abc". "," splits to
        // zero elements and returns false here, while "" gives one empty element that the check
        // below rejects.
        String[] pids = adPlatConfig.adIdVals.split(",");
        if (pids.length < 1) {
            return false;
        }
        mPid = pids[0];
        log("广告开始 pid : " + mPid);

        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // The mediation provider is set on the SDK instance before initSDK runs.
        ApplovinInitManager.getInstance().getApplovinSdk(ctx).
                setMediationProvider("max");

        // The load happens later in onInitSucceed, so true means the request was issued, not that
        // an ad is ready.
        ApplovinInitManager.getInstance().initSDK(ctx, "", new AppBaseInitManager.OnInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                // Checked again because the activity may have finished while setup was pending.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                log("onInitSucceed");

                loadAd();
            }

            @Override
            public void onInitFail(Object o) {

            }
        });

        return true;
    }

    // 开始加载广告
    private void loadAd() {
        // Each request gets a new instance, and the old one is destroyed first. Resetting ecpm
        // keeps getSDKPrice from returning the previous ad's revenue.
        if (mMaxAppOpenAd != null) {
            mMaxAppOpenAd.destroy();
            mMaxAppOpenAd = null;
        }
        ecpm = 0;

        mMaxAppOpenAd = new MaxAppOpenAd(mPid, ctx);
        mMaxAppOpenAd.setListener(maxAdListener);
        mMaxAppOpenAd.setRevenueListener(maxAdRevenueListener);

        // In bidding mode, child bid requests are reported before the load starts.
        if (isBidding()) {
            reportChildBidRequest();
        }

        mMaxAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }

        });

        mMaxAppOpenAd.loadAd();
        // The rotation request time is recorded right after the load is issued.
        setRotaRequestTime();

    }

    // 准备就绪广告
    @Override
    public boolean isLoaded() {
        return mMaxAppOpenAd != null && mMaxAppOpenAd.isReady();
    }

    // 开始展示广告
    @Override
    public void startShowAd() {
        log("startShowAd ");

        // childPlacementId is the value set by the latest onAdLoaded.
        MaxReportManager.getInstance().saveBiddingPrice(childPlacementId,
                getAdPrice(), getLosePrice(), getLosePlat());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread; if the ad is not ready, showAd is
                // skipped and nothing is notified.
                if (isLoaded()) {
                    mMaxAppOpenAd.showAd();
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }

    @Override
    public double getSDKPrice() {
        // A negative revenue value is reported as 0.
        return ecpm > 0 ? ecpm : 0;
    }

    private MaxAdListener maxAdListener = new MaxAdListener() {

        @Override
        public void onAdLoaded(MaxAd ad) {
            // Results that arrive after the request timed out are dropped without any
            // notification.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("onAdLoaded ");
            // A null network name becomes "", which matches neither constant, so it takes the
            // third-party branch of setBidPlatformId or setWFPlatformId.
            String networkName = "";
            if (ad.getNetworkName() != null) {
                networkName = ad.getNetworkName();
            }

            log("mSplashLoadName: " + networkName);

            childPlacementId = MaxBiddingManager.getInstance().getMaxBiddingReportPid(networkName, ad.getNetworkPlacement(), adzConfig, mPid);
            mVirIds = MaxBiddingManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
            ecpm = ad.getRevenue();
            // Bidding passes the ad's revenue into the success notification; the waterfall path
            // notifies without a price.
            if (isBidding()) {
                setBidPlatformId(networkName);
                notifyRequestAdSuccess(ecpm);
            } else {
                setWFPlatformId(networkName);
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("onAdLoadFailed: errorCode: " + error.getCode() + " errorMsg: " + error.getMessage());

            // Only the waterfall path reports the request on failure here.
            if (!isBidding()) {
                reportRequestAd();
            }

            notifyRequestAdFail(error.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("onAdDisplayed: ");

            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log("onAdLoadFailed： errorCode: " + error.getCode() + " errorMsg: " + error.getMessage());

            notifyShowAdError(error.getCode(), error.getMessage());
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("onAdHidden: ");

            notifyCloseAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("onAdClicked: ");

            notifyClickAd();
        }

    };

    private MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {

        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            log("onAdRevenuePaid " + ad);
            if (ad != null) {
                String networkName = ad.getNetworkName();
                // The purchase report is sent for every paid event, including zero revenue, before
                // the revenue check below.
                PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(
                        ad.getRevenue(), ADPLAT_ID, adzConfig.adzId, networkName);
                purchaseInfo.setPrecisionTypeStr(ad.getRevenuePrecision());
                PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseInfo);

                if (ad.getRevenue() <= 0) {
                    return;
                }

                // Revenue is scaled by 1,000,000: 0.0025 becomes 2500 before DoubleUtils formats
                // it.
                String price = DoubleUtils.doubleToString(1000000 * ad.getRevenue());
                // Revenue from the platform's own networks goes through reportAdvPrice. Other
                // networks report through MaxReportManager with a pid chosen by MaxAdRevenueUtil.
                if (TextUtils.equals(networkName, NETWORK_NAME)
                        || TextUtils.equals(networkName, NETWORK_NAME_EXCHANGE)) {
                    reportAdvPrice(price, 1);
                    return;
                }

                String reportPid = MaxAdRevenueUtil.getReportPid(ad, adzConfig, isBidding());
                MaxReportManager.getInstance().reportPrice(reportPid, price, mPid);
            }
        }

    };


    /**
     * Reports a bid request for each virIds entry whose bidding flag is 1; a null or empty list
     * reports nothing.
     */
    protected void reportChildBidRequest() {
        List<VirIds> virIdsList = adPlatConfig.virIds;
        if (virIdsList != null && !virIdsList.isEmpty()) {
            for (VirIds virIds : virIdsList) {
                if (virIds.getBidding() == 1) {
                    reportBidPriceRequest(virIds.getPlatformId(),
                            virIds.getAdzPlat(), virIds.getVirId(), 3, adPlatConfig.platId);
                }
            }
        }
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    /**
     * Three cases. Exchange ads enable data reporting and add the fixed platformId 871 with the
     * parent platId. Own-network ads enable data reporting with no extra fields. Any other network
     * disables data reporting; bidding reports are enabled only when mVirIds was found with
     * bidding 1, and its fields go into extraReportParameter whenever it is non-null.
     */
    private void setBidPlatformId(String networkName) {
        if (TextUtils.equals(networkName, NETWORK_NAME_EXCHANGE)) {
            canReportData = true;
            extraReportParameter.put("platformId", 871);
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
            return;
        }

        if (TextUtils.equals(networkName, NETWORK_NAME)) {
            canReportData = true;
            return;
        }

        canReportData = false;
        if (mVirIds == null) {
            canReportBidding = false;
        } else {
            if (mVirIds.bidding == 1) {
                canReportBidding = true;
            } else {
                canReportBidding = false;
            }
            extraReportParameter.put("platformId", mVirIds.platformId);
            extraReportParameter.put("adzPlat", mVirIds.adzPlat);
            extraReportParameter.put("adIdVals", mVirIds.virId);
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
        }
    }

    /**
     * On the waterfall path, exchange and own-network ads enable data reporting and report the
     * request at once; exchange ads also add platformId 805. Other networks only disable data
     * reporting here.
     */
    private void setWFPlatformId(String networkName) {
        if (TextUtils.equals(networkName, NETWORK_NAME_EXCHANGE)) {
            canReportData = true;

            extraReportParameter.put("platformId", 805);
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
            reportRequestAd();
            reportRequest();
            return;
        }

        if (TextUtils.equals(networkName, NETWORK_NAME)) {
            canReportData = true;
            reportRequestAd();
            reportRequest();
            return;
        }

        canReportData = false;
    }

    /**
     * The log prefix shows whether the adapter is running in bidding or waterfall mode.
     */
    private void log(String content) {
        if (isBidding()) {
            LogUtil.LogDByDebug(adPlatConfig.platId + "------Max C2S HotSplash " + content);
        } else {
            LogUtil.LogDByDebug(adPlatConfig.platId + TAG + content);
        }
    }

}
