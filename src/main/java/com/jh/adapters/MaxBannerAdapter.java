/*
 * Wraps an AppLovin MAX adaptive banner as a banner adapter for the ad framework. startRequestAd
 * builds and loads a MaxAdView, wiring review, ad-event and revenue listeners. The first load or
 * fail callback reports the result to the base class, tagging the winning network for bidding or
 * waterfall reporting. startShowBannerAd then places the view on the UI thread using the height
 * measured at request time. onFinishClearCache removes the view and destroys it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import co.AdPlatConfig;
import co.BannerAdConfig;
import co.ChildAdConfig;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DoubleUtils;
import com.google.ads.MaxReportManager;
import com.jh.utils.LogUtil;
import com.jh.utils.MaxBiddingManager;
import com.jh.utils.PurchaseReporter;

import gson.config.bean.local.VirIds;

import listener.BannerAdapterListener;

import java.util.HashMap;
import java.util.List;

public class MaxBannerAdapter extends DAUBannerAdapter {
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    public static final int ADPLAT_ID = 760;
    /**
     * Evaluates to 760 + 99 = 859.
     */
    public static final int ADPLAT_C2S_ID = ADPLAT_ID + 99;
    private String mPid;
    private MaxAdView bannerAdView;
    private boolean isLoadBack;
    /**
     * Banner height in pixels, worked out in startRequestAd and read by showBannerView, so a
     * request must come before a show.
     */
    private int mBannerHeight;
    private String childPlacementId;

    /**
     * Virtual-id config for the network that filled the banner, looked up in onAdLoaded and read
     * by setBidPlatformId.
     */
    private ChildAdConfig mVirIds = null;
    /**
     * Revenue of the last loaded ad, reset to 0 at the start of each request.
     */
    private double ecpm = 0;

    public MaxBannerAdapter(ViewGroup parentView, Context context,
                            BannerAdConfig adConfig, AdPlatConfig adPlatConfig,
                            BannerAdapterListener listener) {
        super(parentView, context, adConfig, adPlatConfig, listener);
    }

    private void log(String msg) {
        // The tag tells bidding and waterfall instances of the same placement apart in the debug
        // log.
        String tag = isBidding() ? adPlatConfig.platId + "------Max C2S Banner " :
                adPlatConfig.platId + "------Max Banner ";
        LogUtil.LogDByDebug(tag + msg);
    }

    /**
     * Extra fields for the base class's reports, filled by setBidPlatformId and setWFPlatformId
     * from the SDK callback that fires when an ad loads.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public double getSDKPrice() {
        // Any revenue that is not above zero is reported as 0.
        return ecpm > 0 ? ecpm : 0d;
    }

    /**
     * Sends one bid-request report per configured virtual id whose bidding flag is 1; ids with any
     * other flag are skipped, and a null or empty list sends nothing.
     */
    protected void reportChildBidRequest() {
        List<VirIds> virIdsList = adPlatConfig.virIds;
        if (null != virIdsList && !virIdsList.isEmpty()) {
            for (VirIds virIds : virIdsList) {
                if (virIds.getBidding() != 1) {
                    continue;
                }

                reportBidPriceRequest(virIds.getPlatformId(), virIds.getAdzPlat(), virIds.getVirId(),
                        3, adPlatConfig.platId);
            }
        }
    }

    @Override
    public boolean startRequestAd() {
        // Only the first comma-separated entry of adIdVals is used as the MAX unit id.
        String[] unitId = adPlatConfig.adIdVals.split(",");
        if (unitId.length < 1) {
            return false;
        }
        mPid = unitId[0];
        log("\u5e7f\u544a\u5f00\u59cb pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // When the SDK is not yet initialised, this call only starts initialisation and returns
        // false, so this request fails and a later request can load.
        if (!ApplovinInitManager.getInstance().isInit()) {
            ApplovinInitManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
            ApplovinInitManager.getInstance().initSDK(ctx, "", null);
            return false;
        } else {
            // Both fields are cleared so the results of an earlier request cannot leak into this
            // one.
            isLoadBack = false;
            ecpm = 0;
            bannerAdView = new MaxAdView(mPid, (Activity) ctx);
            bannerAdView.setAdReviewListener(new MaxAdReviewListener() {
                @Override
                public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                    log("creativeId:" + s);
                    setCreativeId(s);
                }
            });
            bannerAdView.setListener(new MaxAdViewAdListener() {

                @Override
                public void onAdLoaded(MaxAd ad) {
                    log(" Banner onAdLoaded : ");
                    // Callbacks that arrive after a timeout, after the activity finishes, or after
                    // onFinishClearCache nulled the view are ignored.
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing() || bannerAdView == null) {
                        return;
                    }
                    // isLoadBack makes only the first load or fail callback of a request notify
                    // the base class.
                    if (isLoadBack) {
                        return;
                    }
                    isLoadBack = true;
                    // A missing network name becomes an empty string, so the switch statements in
                    // setBidPlatformId and setWFPlatformId never receive null.
                    String networkName = ad.getNetworkName() != null ? ad.getNetworkName() : "";
                    log(" Banner Loaded name : " + networkName + " pid " + ad.getNetworkPlacement());
                    // The child placement and its virtual ids must be resolved before
                    // setBidPlatformId runs, because its default branch reads mVirIds.
                    childPlacementId = MaxBiddingManager.getInstance().getMaxBiddingReportPid(networkName, ad.getNetworkPlacement(),
                            adzConfig, mPid);
                    mVirIds = MaxBiddingManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                    ecpm = ad.getRevenue();
                    // Bidding passes the ad's revenue as the bid price, while waterfall reports
                    // success without a price.
                    if (isBidding()) {
                        setBidPlatformId(networkName);
                        notifyRequestAdSuccess(ecpm);
                    } else {
                        setWFPlatformId(networkName);
                        notifyRequestAdSuccess();
                    }
                    setRotaRequestTime();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    log(" Banner onAdLoadFailed code: " + error.getCode() + " msg: " + error.getMessage());
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    if (isLoadBack) {
                        return;
                    }
                    isLoadBack = true;
                    // Only waterfall mode reports the request here; bidding requests were already
                    // reported by reportChildBidRequest.
                    if (!isBidding()) {
                        reportRequestAd();
                    }
                    // The numeric MAX error code is passed on as a string.
                    notifyRequestAdFail(error.getCode()+"");
                    setRotaRequestTime();
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    log(" Banner onAdDisplayed : ");
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    log(" Banner onAdHidden : ");
                    // A hidden banner is treated as closed by the base class.
                    notifyCloseAd();
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    log(" Banner onAdClicked : ");
                    notifyClickAd();
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    log(" Banner onAdDisplayFailed : ");
                }

                @Override
                public void onAdExpanded(MaxAd maxAd) {
                    log(" Banner onAdExpanded : ");
                }

                @Override
                public void onAdCollapsed(MaxAd maxAd) {
                    log(" Banner onAdCollapsed : ");
                }
            });
            bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    log("onAdRevenuePaid " + ad);
                    if (null != ad) {
                        String networkName = ad.getNetworkName();
                        // The purchase report and the eCPM callback run for every paid event,
                        // including zero revenue; only the price reports below are skipped when
                        // revenue is not positive.
                        PurchaseReporter.PurchaseInfo purchaseInfo =
                                new PurchaseReporter.PurchaseInfo(
                                        ad.getRevenue(), ADPLAT_ID, adzConfig.adzId, networkName);
                        purchaseInfo.setPrecisionTypeStr(ad.getRevenuePrecision());
                        PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseInfo);
                        AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
                        if (ad.getRevenue() <= 0) {
                            return;
                        }
                        // Revenue is scaled by a million before formatting, so a revenue of 0.0025
                        // becomes 2500.
                        String price = DoubleUtils.formatPrice(ad.getRevenue() * 1000000);
                        // AppLovin's own demand is reported directly, other networks through the Max report manager
                        if (TextUtils.equals(networkName, NETWORKNAME) || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE)) {
                            reportAdvPrice(price, 1);
                        } else {
                            String reportPid = MaxAdRevenueUtil.getReportPid(ad, adzConfig, isBidding());
                            MaxReportManager.getInstance().reportPrice(reportPid, price, mPid);
                        }
                    }
                }
            });
            // Portrait banners take their adaptive height from the activity's width; in landscape
            // the height is computed for a fixed width of 360 dp, which showBannerView also uses
            // as the view width.
            int orientation = ctx.getResources().getConfiguration().orientation;
            int height;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                height = MaxAdFormat.BANNER.getAdaptiveSize((Activity) ctx).getHeight();
            } else {
                height = MaxAdFormat.BANNER.getAdaptiveSize(360, ctx).getHeight();
            }
            // The SDK returns the height in dp, and it is stored in pixels for the layout params.
            mBannerHeight = AppLovinSdkUtils.dpToPx(ctx, height);
            bannerAdView.setExtraParameter("adaptive_banner", "true");

            // Amazon demand is attached to the view before loadAd, so it can take part in this
            // load.
            AmazonManager.getInstance().addMaxAmazonBanner(ctx, adzConfig, bannerAdView);
            if (isBidding()) {
                reportChildBidRequest();
            }
            // Auto refresh is stopped before loading, so the MAX view does not reload on its own;
            // the next load is scheduled through setRotaRequestTime instead.
            stopBannerRefresh();
            bannerAdView.loadAd();
            setRotaRequestTime();
            return true;
        }
    }

    private void stopBannerRefresh() {
        // This extra parameter is set before stopAutoRefresh is called.
        bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        bannerAdView.stopAutoRefresh();
    }

    @Override
    public void startShowBannerAd() {
        log(" startShowBannerAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The bidding outcome for the child placement is saved before the view is shown, using the
        // price and losing bid held by the base class.
        MaxReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(),
                getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBannerView();
            }
        });
    }

    private void showBannerView() {
        RelativeLayout.LayoutParams params;
        int orientation = ctx.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Full width in portrait and 360 dp in landscape, matching the widths the height was
            // computed for.
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
        } else {
            params = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 360), mBannerHeight);
        }
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The view may have been destroyed between the post and this run, in which case nothing is
        // shown or reported.
        if (bannerAdView == null) {
            return;
        }
        addAdView(bannerAdView, params);

        notifyShowAd();
    }

    @Override
    public int getCostomSkipOutTime() {
        // A fixed value of 10000 replaces the base class's default.
        return 10000;
    }

    @Override
    public boolean isCacheRequest() {
        // Returning false marks this adapter as one that does not cache requests.
        return false;
    }

    @Override
    public void onFinishClearCache() {
        if (rootView != null && bannerAdView != null) {
            rootView.removeView(bannerAdView);
        }
        if (bannerAdView != null) {
            // The listener is cleared before destroy so no late callback reaches this adapter, and
            // nulling the field makes any callback that still arrives return early.
            bannerAdView.setListener(null);
            bannerAdView.destroy();
            bannerAdView.removeAllViews();
            bannerAdView = null;
        }
    }

    @Override
    public void onPause() {
        // Pause and resume only toggle visibility; refresh stays stopped in both states.
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.VISIBLE);
        }
    }

    private void setBidPlatformId(String networkName) {
        // canReportData is true only when AppLovin or its exchange won; for the exchange, the
        // extra report fields are filled in as well.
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
                // Another network won the auction: report it through its virtual ids
                canReportData = false;
                // Without virtual ids for the winning network, neither data nor bidding is
                // reported.
                if (mVirIds == null) {
                    canReportBidding = false;
                    return;
                }
                // Bidding reports are enabled only when the winning network's virtual id has its
                // bidding flag set to 1.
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
                break;
        }
    }

    private void setWFPlatformId(String networkName) {
        // In waterfall mode the request reports are sent only when AppLovin or its exchange filled
        // the banner; for any other network, data reporting is turned off.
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
        }
    }

}
