/*
 * Adapts an AppLovin MAX interstitial unit to the DAUInterstitialAdapter contract. startRequestAd
 * takes the first comma-separated id, sets up the AppLovin SDK, and calls loadAd from the init
 * success callback. loadAd creates the MaxInterstitialAd once, attaches listeners for load and
 * display, creative id and revenue, and then starts the load. A load result reaches the base class
 * 200 ms later on the main thread. Before that, the winning network name decides the report flags
 * and extra parameters, and bidding mode also passes the revenue as the price. startShowAd shows
 * the ad only when it is ready, and onFinishClearCache detaches and destroys it so the next loadAd
 * builds a new one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import co.ChildAdConfig;
import co.InterstitialAdConfig;
import co.AdPlatConfig;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.common.common.utils.DoubleUtils;
import com.google.ads.MaxReportManager;
import com.jh.utils.MaxBiddingManager;
import com.jh.utils.LogUtil;
import com.jh.utils.PurchaseReporter;

import gson.config.bean.local.VirIds;

import listener.InterstitialListener;

import java.util.HashMap;
import java.util.List;

public class MaxInterstitialAdapter extends DAUInterstitialAdapter {

    /**
     * Platform id attached to every purchase report built in onAdRevenuePaid.
     */
    public final static int ADPLAT_ID = 760;
    public final static int ADPLAT_C2S_ID = 859;
    /**
     * Network names that mark AppLovin's own fills; any other name returned by
     * MaxAd.getNetworkName is handled as a mediated third-party network when setting platform ids
     * and reporting prices.
     */
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    /**
     * Report placement resolved for the network that won the last load; saveBiddingPrice uses it
     * when the ad is shown, and it is still null if no load has succeeded.
     */
    private String childPlacementId;
    private MaxInterstitialAd interstitialAd;
    private String mPid;

    /**
     * Virtual-id config matched to childPlacementId, or null when nothing matched; in bidding mode
     * a null value turns bid reporting off for non-AppLovin networks.
     */
    private ChildAdConfig mVirIds = null;
    // 扩展字段
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * Revenue of the last loaded ad, reset to 0 before every load.
     */
    private double ecpm = 0;

    public MaxInterstitialAdapter(Context ctx,
                                  InterstitialAdConfig adzConfig,
                                  AdPlatConfig adPlatConfig, InterstitialListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean startRequestAd() {
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        // Only the first id of the list is used, e.g. "a,b" gives the unit id "a".
        String[] mPids = adPlatConfig.adIdVals.split(",");
        if (mPids.length < 1) return false;
        mPid = mPids[0];
        log("广告开始 pid : " + mPid);

        if (TextUtils.isEmpty(mPid)) return false;
        // ctx is cast to Activity here and throughout the adapter, so an Activity context is
        // required.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The mediation provider is set before init so the SDK runs in MAX mode.
        ApplovinInitManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        // Returning true means only that the request started; success or failure arrives later
        // through the listener attached in loadAd.
        ApplovinInitManager.getInstance().initSDK(ctx, "", new AppBaseInitManager.OnInitListener() {
            @Override
            public void onInitSucceed(Object object) {
                // Re-checked because init can complete after the Activity has been closed.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onInitSucceed");
                loadAd();
            }

            @Override
            public void onInitFail(Object object) {

            }
        });
        return true;
    }


    private void loadAd() {
        // The ad object is reused across loads until onFinishClearCache nulls it, so Amazon is
        // attached to it only once, when it is created.
        if (interstitialAd == null) {
            interstitialAd = new MaxInterstitialAd(mPid, (Activity) ctx);
            AmazonManager.getInstance().addMaxAmazonInterstitial(ctx, adzConfig, interstitialAd);
        }
        ecpm = 0;
        // The listener is set again on every load, so callbacks always report to this adapter's
        // current request.
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                log(" onAdLoaded");
                // The result is delivered 200 ms later on the main looper and dropped if by then
                // the request has timed out or the Activity is finishing.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        // A null name becomes empty, so the string switch in setBidPlatformId or
                        // setWFPlatformId, which would throw on null, takes its default branch
                        // instead.
                        String networkName;
                        if (ad.getNetworkName() != null) {
                            networkName = ad.getNetworkName();
                        } else {
                            networkName = "";
                        }
                        log(" Inter Loaded name : " + networkName + " pid " + ad.getNetworkPlacement());

                        // Maps the winning network and its placement to a report pid, then to the
                        // virtual-id config that setBidPlatformId reads.
                        childPlacementId = MaxBiddingManager.getInstance().getMaxBiddingReportPid(networkName, ad.getNetworkPlacement(), adzConfig, mPid);
                        mVirIds = MaxBiddingManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);

                        ecpm = ad.getRevenue();

                        // Bidding passes the ad's revenue to the base class as its bid price,
                        // while waterfall reports success without a price.
                        if (isBidding()) {
                            setBidPlatformId(networkName);
                            notifyRequestAdSuccess(ecpm);
                        } else {
                            setWFPlatformId(networkName);
                            notifyRequestAdSuccess();
                        }
                    }
                }, 200);

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log(" onAdLoadFailed : " + error.getMessage());
                // Failures after a timeout or Activity close are ignored; in waterfall mode the
                // request is reported before the failure is notified.
                if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                    if (!isBidding()) {
                        reportRequestAd();
                    }
                    notifyRequestAdFail(error.getMessage());
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" onAdDisplayed ");
                notifyShowAd();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(" onAdHidden ");
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log(" onAdDisplayFailed :" + error.getMessage());
                // A display failure is also notified as a close, so the base class sees the show
                // end.
                notifyShowAdError(error.getCode(), error.getMessage());
                notifyCloseAd();
            }
        });

        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log("creativeId:" + s);
                setCreativeId(s);
            }
        });

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {

            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                log("onAdRevenuePaid " + ad);
                if (ad != null) {
                    double singleShowPrice = ad.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice：" + singleShowPrice);
                    // Only waterfall mode stores the per-show price for the user value group.
                    if (!isBidding()) {
                        saveUserValueGroupPrice(singleShowPrice);
                    }
                    String networkName = ad.getNetworkName();
                    // The purchase report and the ecpm callback run for every revenue event,
                    // including a zero revenue.
                    PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(ad.getRevenue(), MaxInterstitialAdapter.ADPLAT_ID, adzConfig.adzId, networkName);
                    purchaseInfo.setPrecisionTypeStr(ad.getRevenuePrecision());
                    PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseInfo);
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());

                    // Zero or negative revenue stops here, before any price report.
                    if (ad.getRevenue() <= 0){
                        return;
                    }
                    // Revenue per show scaled by one million, e.g. 0.0025 becomes 2500 before
                    // formatting.
                    String purchaseValue = DoubleUtils.format(ad.getRevenue() * 1000000L);
                    // AppLovin and exchange fills report through reportAdvPrice; other networks
                    // report against the pid that MaxAdRevenueUtil resolves for the winning ad.
                    if (TextUtils.equals(networkName, NETWORKNAME) || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE)) {
                        reportAdvPrice(purchaseValue, 1);
                    } else {
                        String reportPid = MaxAdRevenueUtil.getReportPid(ad, adzConfig, isBidding());
                        MaxReportManager.getInstance().reportPrice(reportPid, purchaseValue, mPid);
                    }
                }
            }
        });

        interstitialAd.loadAd();
        // The request time is recorded right after the load starts, and in bidding mode the child
        // bid requests are reported next.
        setRotaRequestTime();
        if (isBidding()) {
            reportChildBidRequest();
        }
    }

    /**
     * Reports a bid request for each virtual id whose bidding flag is 1, passing 3 and the parent
     * platId; a null or empty list reports nothing.
     */
    protected void reportChildBidRequest() {
        List<VirIds> mVirids = adPlatConfig.virIds;
        if (mVirids != null && !mVirids.isEmpty()) {
            for (VirIds virIds : mVirids) {
                if (virIds.getBidding() == 1) {
                    reportBidPriceRequest(virIds.getPlatformId(), virIds.getAdzPlat(), virIds.getVirId(), 3, adPlatConfig.platId);
                }
            }
        }
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : " );
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Bidding prices are saved under the load-time placement before the show is posted to the
        // UI thread.
        MaxReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread, since the ad can change state
                // between the post and the run.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout only calls finish; the delayed load callback and the failure callback test
        // isTimeOut and then drop their results.
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The listener is cleared before destroy so late callbacks do not reach the adapter;
        // nulling the field makes the next loadAd create a fresh ad.
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    private void log(String msg) {
        LogUtil.LogDByDebug((isBidding() ? adPlatConfig.platId + "------Max C2S Interstitial " : adPlatConfig.platId + "------Max Interstitial ") + msg);
    }

    /**
     * Bidding mode: AppLovin fills enable data reporting unchanged, exchange fills also add
     * platformId 871 under this platform, and other networks disable data reporting and take their
     * bid flag and ids from mVirIds, or disable bid reporting when no config matched.
     */
    private void setBidPlatformId(String networkName) {
        switch (networkName) {
            case NETWORKNAME:
                canReportData = true;
                break;
            case NETWORKNAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
            default:
                canReportData = false;
                if (mVirIds == null) {
                    canReportBidding = false;
                    break;
                }
                canReportBidding = mVirIds.bidding == 1;
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
        }
    }

    /**
     * Waterfall mode: only AppLovin and exchange fills enable data reporting and send both request
     * reports now, and exchange fills are tagged with platformId 805; other networks just switch
     * data reporting off.
     */
    private void setWFPlatformId(String networkName) {
        switch (networkName) {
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
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        // Returns the live map, so callers holding it see later puts and the clear in
        // startRequestAd.
        return extraReportParameter;
    }

    @Override
    public double getSDKPrice() {
        // Clamps the stored revenue, e.g. -1 is reported as 0.
        return ecpm > 0 ? ecpm : 0;
    }
}
