/*
 * Serves an AppLovin MAX native ad as a banner for the DAUBannerAdapter contract. startRequestAd
 * uses the first configured id; if the SDK is not initialised it only starts init and returns
 * false, so loading waits for a later request. Otherwise it builds a MaxNativeAdLoader with
 * creative-id and load listeners. On load the ad and its revenue are stored, exchange fills are
 * tagged, and renderBannerView builds a layout with NativeViewInfo, binds the ad into a
 * MaxNativeAdView and reports success with the revenue as price. startShowBannerAd adds that view
 * to the banner container, and onFinishClearCache removes it and destroys the ad and loader on the
 * UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.BannerAdConfig;
import co.AdPlatConfig;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.jh.utils.LogUtil;
import com.jh.view.NativeViewInfo;

import listener.BannerAdapterListener;

import java.util.HashMap;

public class MaxNativeBannerAdapter extends DAUBannerAdapter {

    public static final int ADPLAT_C2S_ID = 145;
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    /**
     * Ad from the last successful load; rendering, showing and destroy all need it, and clearing
     * it makes startShowBannerAd do nothing until the next load.
     */
    private MaxAd loadedNativeAd;

    private double ecpm = 0;

    // 扩展字段
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    private MaxNativeAdLoader nativeAdLoader;
    /**
     * View created during rendering; it is set before the render null checks, so it can exist even
     * when the request was reported as failed.
     */
    private MaxNativeAdView maxNativeAdView;
    private String mPid;


    public MaxNativeBannerAdapter(ViewGroup viewGroup, Context context, BannerAdConfig adzConfig, AdPlatConfig adPlatConfig, BannerAdapterListener listener) {
        super(viewGroup, context, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        // Only the first id of the comma-separated list is used, e.g. "a,b" gives "a".
        String[] mPids = adPlatConfig.adIdVals.split(",");
        if (mPids.length < 1) return false;
        mPid = mPids[0];
        log("广告开始 pid : " + mPid);

        if (TextUtils.isEmpty(mPid)) return false;
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Without a finished init, init starts with no callback and this call returns false
        // without loading.
        if (!ApplovinInitManager.getInstance().isInit()) {
            ApplovinInitManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
            ApplovinInitManager.getInstance().initSDK(ctx,"",null);
            return false;
        }

        // Reset so a failed load does not leave the previous revenue in getSDKPrice.
        ecpm = 0;

        // A new loader is built for every request that gets past the init check.
        nativeAdLoader = new MaxNativeAdLoader(mPid, ctx);
        nativeAdLoader.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log("creativeId:" + s);
                setCreativeId(s);
            }
        });
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(@Nullable MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
                log("onNativeAdLoaded MaxNativeAdView " + maxNativeAdView + " MaxAd " + maxAd);
                // Callbacks after a timeout or Activity close are dropped.
                if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                    // A load callback without an ad counts as a failure.
                    if (maxAd == null) {
                        notifyRequestAdFail("");
                        return;
                    }

                    String revenuePrecision = maxAd.getRevenuePrecision();
                    ecpm = maxAd.getRevenue();
                    String networkName = maxAd.getNetworkName();

                    log("Max auction success price " + ecpm
                            + " network " + networkName
                            + " getRevenuePrecision " + revenuePrecision);

                    // The ad must be stored before rendering, because renderBannerView and its
                    // callback read loadedNativeAd.
                    loadedNativeAd = maxAd;
                    // Only the exchange network adds extra parameters; see setBidPlatformId.
                    setBidPlatformId(networkName);
                    renderBannerView(ecpm);

                }
            }

            @Override
            public void onNativeAdLoadFailed(String s, MaxError maxError) {
                log(" onNativeAdLoadFailed error" + maxError.getMessage());
                if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                    notifyRequestAdFail("");
                }
            }

            @Override
            public void onNativeAdClicked(MaxAd maxAd) {
                log(" onNativeAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onNativeAdExpired(MaxAd maxAd) {
                log(" onNativeAdExpired ");
            }
        });
        if (nativeAdLoader != null) {
            nativeAdLoader.loadAd();
        }
        return true;
    }

    @Override
    public void startShowBannerAd() {
        log("startShowBannerAd");
        // Showing needs both a loaded ad and a rendered view; otherwise nothing is added and no
        // show is notified.
        if (ctx == null || ((Activity) ctx).isFinishing() || loadedNativeAd == null || maxNativeAdView == null) {
            return;
        }
        notifyShowAd();
        addAdView(maxNativeAdView);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //释放原来可能存在的view
                if (maxNativeAdView != null) {
                    if (rootView != null) {
                        // The view field is cleared only when a container exists to remove it
                        // from.
                        rootView.removeView(maxNativeAdView);
                        maxNativeAdView = null;
                    }
                }
                // The loader and ad are released whether or not a view was rendered.
                if (nativeAdLoader != null && loadedNativeAd != null) {
                    // The ad is destroyed before the loader itself, and only when an ad was
                    // loaded.
                    nativeAdLoader.destroy(loadedNativeAd);
                    nativeAdLoader.destroy();
                    loadedNativeAd = null;
                }
            }
        });

    }

    private void log(String msg) {
        LogUtil.LogDByDebug((adPlatConfig.platId + "------Max C2S Native Banner ") + msg);
    }


    /**
     * Builds an empty FrameLayout described by NativeViewInfo, sized by the ad's media aspect
     * ratio and the fixed settings 2, 3 and 2, and forwards the load revenue to the success
     * callback.
     */
    private void renderBannerView(double ecpm) {

        MaxNativeAd nativeAd = loadedNativeAd.getNativeAd();
        FrameLayout nativeAdLayout = new FrameLayout(ctx);

        NativeViewInfo nativeViewInfo = new NativeViewInfo
                .Builder()
                .setRenderType(2)
                .setNativeAdLayout(nativeAdLayout)
                .setMediaLayoutType(3)
                .setFixType(2)
                .setRatio(nativeAd.getMediaContentAspectRatio())
                .build(ctx);

        // 渲染
        nativeViewInfo.render(new NativeViewInfo.RenderListener() {
            @Override
            public void onRenderSuccess(NativeViewInfo nativeViewInfo) {
                log("onRenderSuccess ");

                // The view is stored before the checks below, so cleanup can still remove it if a
                // check fails.
                MaxNativeAdView nativeAdView = createNativeAdView(nativeViewInfo);
                maxNativeAdView = nativeAdView;
                if (nativeAdLoader == null || loadedNativeAd == null || rootView == null) {
                    notifyRequestAdFail("");
                    return;
                }
                // The loader fills the view with the ad's assets; success, with the load's revenue
                // as price, is notified only after that.
                nativeAdLoader.render(nativeAdView, loadedNativeAd);

                notifyRequestAdSuccess(ecpm);

            }

            @Override
            public void onRenderFail(String error) {
                log("onRenderFail ");
                notifyRequestAdFail("");
            }
        });
    }

    /**
     * Binds the media, title, body, icon, options and call-to-action slots to the resource ids
     * that the rendered NativeViewInfo exposes.
     */
    private MaxNativeAdView createNativeAdView(NativeViewInfo nativeViewInfo) {
        // Create the MaxNativeAdViewBinder
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(nativeViewInfo)
                .setMediaContentViewGroupId(nativeViewInfo.getMediaViewResId())
                .setTitleTextViewId(nativeViewInfo.getTitleResId())
                .setBodyTextViewId(nativeViewInfo.getDescResId())
                .setIconImageViewId(nativeViewInfo.getIconViewResId())
                .setOptionsContentViewGroupId(nativeViewInfo.getAdchoiceViewResId())
                .setCallToActionButtonId(nativeViewInfo.getActionResId())
                .build();

        return new MaxNativeAdView(binder, ctx);
    }

    /**
     * Only the exchange network is tagged, with platformId 146 under this platform; AppLovin and
     * other networks add nothing.
     */
    private void setBidPlatformId(String networkName) {
        switch (networkName) {
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId", 146);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
        }
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public double getSDKPrice() {
        // Clamps the stored revenue, e.g. -1 is reported as 0.
        return ecpm > 0 ? ecpm : 0;
    }
}
