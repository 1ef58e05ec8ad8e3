/*
 * Loads an AdMob AdView for platform 108 through the DAUCollaspBannerAdapter base. startRequestAd
 * resets the loaded and shown flags and starts SDK initialisation; only when initialisation
 * reports success does it call reqAd, which builds, sizes and loads the view on the UI thread.
 * bannerListener reports results to the base class, sets isloaded on success (read through
 * isLoaded) and sets isShowed on impression. startShowAd places the view using the height computed
 * in reqAd. onFinishClearCache removes the view, and it destroys the view and notifies a close
 * only if an impression happened.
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

import listener.CollaspBannerAdapterListener;

public class AdmobCollaspBannerAdapter extends DAUCollaspBannerAdapter {

    public static final int ADPLAT_ID = 108;
    private AdView mBanner = null;
    private String mPid;

    private boolean mHasBannerClick = false;
    private int mBannerHeight;
    /**
     * Set by the first load callback so that any later success or failure for the same request is
     * ignored; cleared in startRequestAd.
     */
    private boolean mRequestBack = false;
    /**
     * Mediation adapter class name from the last load, which decides both data reporting and the
     * route taken by paid-event prices.
     */
    private String mBannerLoadName = "";

    /**
     * True only after onAdLoaded accepts a load; reset at the start of each request and returned
     * by isLoaded.
     */
    private boolean isloaded = false;

    public AdmobCollaspBannerAdapter(ViewGroup viewGroup, Context context, BannerAdConfig adzConfig, AdPlatConfig adPlatConfig, CollaspBannerAdapterListener adapterListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, adapterListener);
    }

    /**
     * Converts pixels to dp with a 1536 px cap. Example: 1080 px at density 3.0 gives 360 dp; 2000
     * px at density 2.0 is capped to 1536 and gives 768 dp.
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

        // Both flags are reset so that neither isLoaded nor onFinishClearCache acts on the
        // previous ad.
        isloaded = false;
        isShowed = false;

        String[] pidStrs = adPlatConfig.adIdVals.split(",");
        if (pidStrs.length >= 1) {

            mPid = pidStrs[0];

            log("pid : " + mPid);

            if (!TextUtils.isEmpty(mPid) && ctx != null && !((Activity) ctx).isFinishing()) {

                log("start request");
                mRequestBack = false;


                // Initialisation is started on every request and the load begins only in
                // onInitSucceed, while startRequestAd returns true without waiting. onInitFail is
                // empty, so a failed initialisation is followed by no load callback.
                AdmobInitManager.getInstance().initSDK(ctx, "", new AppBaseInitManager.OnInitListener() {
                    @Override
                    public void onInitSucceed(Object o) {
                        reqAd();
                    }

                    @Override
                    public void onInitFail(Object o) {

                    }
                });

                return true;
            }
        }

        return false;
    }

    /**
     * Becomes true on an impression; onFinishClearCache destroys the view and notifies a close
     * only while this is set.
     */
    private boolean isShowed = false;

    private void reqAd() {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call builds a new AdView on the UI thread, which replaces any earlier one
                // in mBanner.
                mBanner = new AdView(ctx);

                mBanner.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        if (adValue != null) {
                            // Micros are divided into currency units; for example, 1250000 micros
                            // becomes 1.25.
                            PurchaseReporter.PurchaseInfo purchaseInfo = new PurchaseReporter.PurchaseInfo(adValue.getValueMicros() / 1000000.0, adPlatConfig.platId, adzConfig.adzType, mBannerLoadName);
                            purchaseInfo.setPrecisionType(adValue.getPrecisionType());
                            boolean isCanReport = PurchaseReporter.getInstance().canReportAdmobPurchase(purchaseInfo);
                            if (!isCanReport) {
                                return;
                            }

                            // Non-positive values stop here, after the check that the event can be
                            // reported.
                            if (adValue.getValueMicros() <= 0) {
                                return;
                            }
                            String price = DoubleUtils.microsToPrice(adValue.getValueMicros());
                            // Ads served by AdMob report through the base class. Otherwise the
                            // price goes to ReportManager under the current show id, or is passed
                            // to saveShowPrice keyed by the zone code when there is no show id.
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

                // Portrait uses the full screen width through getAdSize; landscape asks for a
                // fixed 360 dp width.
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
                // Pixel height kept for the layout parameters in startShowAd.
                mBannerHeight = mAdSize.getHeightInPixels(ctx);
                setRotaRequestTime();
            }
        });
    }

    /*获取广告请求信息*/
    private AdRequest getRequest(Context context) {

        return AdmobManager.getInstance().getRequestWithBundle(context,null,adzConfig,mPid);
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void requestTimeOut() {
    }
    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onPause() {

        if (mBanner != null) {
            mBanner.pause();
        }
    }

    @Override
    public void onResume() {

        if (mBanner != null) {
            mBanner.resume();
        }
    }

    @Override
    public void onFinishClearCache() {

        // The view is removed from rootView whenever it exists. It is destroyed, nulled and
        // reported closed only after an impression; otherwise the AdView stays in mBanner.
        if (rootView != null && mBanner != null){
            rootView.removeView(mBanner);
        }

        if (mBanner != null && isShowed) {
            mBanner.setAdListener(null);
            mBanner.destroy();
            mBanner = null;
            isShowed = false;
            notifyCloseAd();
        }
    }

    @Override
    public void startShowAd() {
        // Runs on the caller's thread and uses mBanner as it is. Portrait fills the parent width;
        // landscape uses 360 dp in pixels and centres the banner.
        RelativeLayout.LayoutParams lp = null;
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            lp = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, mBannerHeight);
        } else {
            lp = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 360), mBannerHeight);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }

        addAdView(mBanner, lp);//把广告控件设置到布局中
    }

    private AdListener bannerListener = new AdListener() {


        @Override
        public void onAdClosed() {
            log("Closed");
            notifyCloseAd();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {

            // Ignores callbacks that arrive after the base timeout or after the Activity has
            // finished.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (mRequestBack) {
                return;
            }

            mRequestBack = true;

            // A failure is always counted as a request; a success is counted only when AdMob
            // served the ad.
            reportRequestAd();

            log("FailedToLoad = " + loadAdError.getCode());
            notifyRequestAdFail("FailedToLoad = " + loadAdError.getCode());
            AdReportHelper.getInstance().reportErrorMsg(new AdReportHelper.ErrorMsg(loadAdError.getCode(), loadAdError.getMessage()));
            setRotaRequestTime();
        }

        @Override
        public void onAdLoaded() {

            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing() || mBanner == null) {
                return;
            }

            if (mRequestBack) {
                return;
            }

            mRequestBack = true;

            log("Loaded");
            mHasBannerClick = false;
            if (mBanner.getResponseInfo() != null) {
                // Records which adapter served this load, for the reporting choice below and for
                // later paid events.
                mBannerLoadName = mBanner.getResponseInfo().getMediationAdapterClassName();

            }

            // A load filled by another adapter turns off base data reporting; a load served by
            // AdMob turns it on and reports the request.
            if (!TextUtils.equals(mBannerLoadName, AdmobManager.ADMOB_ADAPTER_NAME)) {
                canReportData = false;
            } else {
                canReportData = true;
                reportRequestAd();
                reportRequest();
            }
            AdReportHelper.getInstance().reportAdSuccess();
            notifyRequestAdSuccess();
            // From here isLoaded returns true until the next startRequestAd.
            isloaded = true;

        }

        @Override
        public void onAdOpened() {
            log("Opened");
            // Both open and click callbacks may fire for one tap, so only the first is reported
            // per loaded ad.
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }

        @Override
        public void onAdClicked() {

            log("onAdClicked");

            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }

        @Override
        public void onAdImpression() {
            log("onAdImpression");
            notifyShowAd();
            // Recorded so that onFinishClearCache can tell the ad was shown, then destroy it and
            // notify a close.
            isShowed = true;
        }
    };

    private void log(String message) {

        // Prefixes each debug message with the platform id.
        String tag = adPlatConfig.platId + "------Admob Banner ";
        LogUtil.LogDByDebug(tag + message);

    }

}
