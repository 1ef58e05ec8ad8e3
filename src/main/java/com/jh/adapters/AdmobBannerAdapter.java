/*
 * Wraps a Google Mobile Ads AdView as a banner adapter for ad platform 108. startRequestAd takes
 * the first ad unit id from the platform config and checks that the SDK is initialised. It then
 * builds, sizes and loads an AdView on the UI thread, and the outcome arrives through
 * bannerListener, which reports success, failure, clicks, impressions and closes to the base
 * class. startShowBannerAd later puts the loaded view into the layout using the height recorded at
 * request time, and onFinishClearCache tears it down. Paid events send revenue either to the base
 * report or to ReportManager, depending on which mediation adapter served the ad.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import co.BannerAdConfig;
import co.AdPlatConfig;

import com.adv.core.AdsManager;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DoubleUtils;
import com.google.ads.ReportManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.jh.utils.AdReportHelper;
import com.jh.utils.LogUtil;
import com.jh.utils.PurchaseReporter;

import listener.BannerAdapterListener;

public class AdmobBannerAdapter extends DAUBannerAdapter {

    public static final int ADPLAT_ID = 108;
    /**
     * The single live AdView, replaced on each request and set to null by onFinishClearCache, so
     * every use checks for null first.
     */
    private AdView mBanner = null;
    private String mPid;

    /**
     * Lets only one click be reported per loaded ad, since onAdOpened and onAdClicked can both
     * fire for the same tap; reset in onAdLoaded.
     */
    private boolean mHasBannerClick = false;
    /**
     * Pixel height of the requested ad size, recorded in startRequestAd and used as the layout
     * height when the banner is shown.
     */
    private int mBannerHeight;
    /**
     * Set by the first load callback of a request so that any later success or failure for that
     * request is ignored; cleared before each new load.
     */
    private boolean mRequestBack = false;
    /**
     * Mediation adapter class name from the last load's response, compared with ADMOB_ADAPTER_NAME
     * to choose how data and revenue are reported.
     */
    private String mBannerLoadName = "";

    public AdmobBannerAdapter(ViewGroup viewGroup, Context context, BannerAdConfig adzConfig, AdPlatConfig adPlatConfig, BannerAdapterListener adapterListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, adapterListener);
    }

    /**
     * Converts a pixel width to dp for an anchored adaptive size, first capping it at 1536 px.
     * Example: 1080 px at density 2.75 gives 392 dp; 1600 px at density 2.0 is capped to 1536 and
     * gives 768 dp.
     */
    private AdSize getAdSize(int mBannerWidth) {

        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float density = displayMetrics.density;
        if(mBannerWidth>1536){
            mBannerWidth = 1536;
        }
        int adWidth = (int) (mBannerWidth / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, adWidth);

    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");

        // Only the first comma-separated id is used; an empty first id is rejected by the check
        // below.
        String[] pidStrs = adPlatConfig.adIdVals.split(",");
        if (pidStrs.length >= 1) {

            mPid = pidStrs[0];

            log("pid : " + mPid);

            // ctx must be an Activity, because it is cast to one here and in every listener
            // callback.
            if (!TextUtils.isEmpty(mPid) && ctx != null && !((Activity) ctx).isFinishing()) {

                // When the SDK is not yet initialised, initialisation is started with no callback
                // and this request returns false, so it counts as not started.
                if (!AdmobInitManager.getInstance().isInit()) {
                    AdmobInitManager.getInstance().initSDK(ctx,"",null);
                    return false;
                }

                // Cleared before loading so that the first callback of this new request is
                // accepted.
                mRequestBack = false;

                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread, so startRequestAd returns true before the view
                        // exists; the result comes back only through bannerListener.
                        mBanner = new AdView(ctx);

                        mBanner.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                if (adValue != null) {
                                    // Revenue arrives in micros and is divided into currency
                                    // units; for example, 2500000 micros becomes 2.5.
                                    PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(adValue.getValueMicros() / 1000000.0, adPlatConfig.platId, adzConfig.adzType, mBannerLoadName);
                                    purchaseInfo.setPrecisionType(adValue.getPrecisionType());
                                    boolean isCanReport = PurchaseReporter.getInstance().canReportAdmobPurchase(purchaseInfo);
                                    if (!isCanReport) {
                                        return;
                                    }
                                    // The eCPM callback fires for every reportable event, zero
                                    // values included, because it comes before the non-positive
                                    // check.
                                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, adValue.getValueMicros() / 1000000.0);
                                    if (adValue.getValueMicros() <= 0) {
                                        return;
                                    }
                                    String price = DoubleUtils.microsToPrice(adValue.getValueMicros());
                                    // Ads served by the AdMob adapter report through the base
                                    // class. Otherwise the price goes to ReportManager under the
                                    // current show id, or is passed to saveShowPrice keyed by the
                                    // zone code when no show id exists yet.
                                    if (TextUtils.equals(mBannerLoadName,AdmobManager.ADMOB_ADAPTER_NAME)){
                                        reportAdvPrice(price,1);
                                    }else {
                                        String showId = ReportManager.getInstance().getShowIdValue(adzConfig.adzCode);
                                        if (!TextUtils.isEmpty(showId)){
                                            ReportManager.getInstance().reportPrice(showId,price, mPid);
                                        }else {
                                            ReportManager.getInstance().saveShowPrice(adzConfig.adzCode,price);
                                        }
                                    }

                                }
                            }
                        });

                        mBanner.setAdUnitId(mPid);

                        // 竖屏按屏幕宽度自适应，横屏固定宽度360
                        int mBannerWidth;
                        AdSize mAdSize;

                        // Portrait sizes the ad from the full screen width through getAdSize;
                        // landscape asks for a fixed 360 dp width.
                        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // 竖屏
                            mBannerWidth = CommonUtil.getScreenWidth(ctx);
                            mAdSize = getAdSize(mBannerWidth);
                        } else {
                            mAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, 360);
                        }

                        mBanner.setAdSize(mAdSize);
                        mBanner.setAdListener(bannerListener);
                        mBanner.loadAd(getRequest(ctx));
                        // Recorded here for the layout parameters built in startShowBannerAd.
                        mBannerHeight = mAdSize.getHeightInPixels(ctx);
                        setRotaRequestTime();
                    }
                });

                return true;
            }
        }

        return false;
    }

    /*获取广告请求信息*/
    private AdRequest getRequest(Context context) {

        // Builds the request through AdmobManager with no extra bundle, passing the zone config
        // and the ad unit id.
        return AdmobManager.getInstance().getRequestWithBundle(context,null,adzConfig,mPid);
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void onPause() {

        if (mBanner != null)
            mBanner.pause();
    }

    @Override
    public void onResume() {

        if (mBanner != null)
            mBanner.resume();
    }

    @Override
    public void startShowBannerAd() {
        log(" startShowBannerAd");
        // Adding the view also happens on the UI thread, and nothing is added if no banner has
        // been created.
        if (ctx != null && !((Activity) ctx).isFinishing()) {

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mBanner != null) {
                        RelativeLayout.LayoutParams lp = null;
                        // Portrait stretches the banner to the parent width; landscape uses 360 dp
                        // converted to pixels, matching the requested width, and centres it.
                        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // 竖屏
                            lp = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, mBannerHeight);
                        } else {
                            lp = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 360), mBannerHeight);
                            lp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                        }

                        addAdView(mBanner, lp);//把广告控件设置到布局中
                    }
                }
            });
        }
    }

    @Override
    public void onFinishClearCache() {

        // Drops the listener field, removes the view from rootView before destroying it, and nulls
        // mBanner so later pause, resume and show calls do nothing.
        if (bannerListener != null) {
            bannerListener = null;
        }

        if (rootView != null && mBanner != null){
            rootView.removeView(mBanner);
        }

        if (mBanner != null) {
            mBanner.setAdListener(null);
            mBanner.destroy();
            mBanner = null;
        }
    }

    private AdListener bannerListener = new AdListener() {


        @Override
        public void onAdClosed() {
            log("Closed");
            notifyCloseAd();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {

            // Callbacks that arrive after the base timeout, or after the Activity has finished,
            // are ignored.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (mRequestBack){
                return;
            }

            mRequestBack = true;

            // A failure is always counted as a request, while a success is counted only when the
            // AdMob adapter served the ad.
            reportRequestAd();

            log("FailedToLoad = " + loadAdError.getCode() );
            notifyRequestAdFail("FailedToLoad = " + loadAdError.getCode());
            AdReportHelper.getInstance().reportErrorMsg(new AdReportHelper.ErrorMsg(loadAdError.getCode(),loadAdError.getMessage()));
            setRotaRequestTime();
        }

        @Override
        public void onAdLoaded() {

            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing() || mBanner == null) {
                return;
            }

            if (mRequestBack){
                return;
            }

            mRequestBack = true;

            log("Loaded");
            mHasBannerClick = false;
            if (mBanner.getResponseInfo()!=null){
                // The serving adapter name and response id are taken before reporting, so that
                // paid events and the creative id refer to this load.
                mBannerLoadName = mBanner.getResponseInfo().getMediationAdapterClassName();
                String creativeId = mBanner.getResponseInfo().getResponseId();
                log("creativeId:"+creativeId);
                setCreativeId(creativeId);
            }

            // A load filled by another adapter turns off base data reporting for this ad; a load
            // served by AdMob turns it on and reports the request.
            if (!TextUtils.equals(mBannerLoadName,AdmobManager.ADMOB_ADAPTER_NAME)){
                canReportData = false;
            }else {
                canReportData = true;
                reportRequestAd();
                reportRequest();
            }
            AdReportHelper.getInstance().reportAdSuccess();
            notifyRequestAdSuccess();

            setRotaRequestTime();
        }

        @Override
        public void onAdOpened() {
            log("Opened");
            if (!mHasBannerClick){
                mHasBannerClick = true;
                notifyClickAd();
            }
        }

        @Override
        public void onAdClicked() {

            log("onAdClicked");

            if (!mHasBannerClick){
                mHasBannerClick = true;
                notifyClickAd();
            }
        }

        @Override
        public void onAdImpression() {
            log("onAdImpression");
            // Each impression callback is passed on as a show.
            notifyShowAd();

        }
    };

    private void log(String message) {

        // Prefixes each debug message with the platform id.
        String tag = adPlatConfig.platId+"------Admob Banner ";
        LogUtil.LogDByDebug(tag + message);

    }

}
