/*
 * Turns a server-to-server bid whose markup is native ad JSON into a banner view. onBidResult
 * stores the response and unescaped JSON and reports a rate-adjusted price. startRequestAd checks
 * the activity and the markup, creates a NativeAd and loads it. On load, renderBannerView builds a
 * NativeBannerView from the title, description, call-to-action and media, registers those views
 * with the ad, caches the view and reports success. startShowBannerAd then adds the cached view on
 * the UI thread. The context is cast to Activity in several places, so it has to be an Activity.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.AdPlatConfig;
import co.BannerAdConfig;

import com.common.common.utils.DoubleUtils;
import com.jh.utils.LogUtil;
import com.jh.utils.PriceManager;
import com.jh.view.NativeBannerView;

import listener.BannerAdapterListener;

import nativead.NativeAd;
import nativead.NativeLoadListener;
import nativead.NativeShowListener;

import bidding.BidderResult;
import bidding.RemoteBidResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrtbS2SNativeBannerAdapter extends DAUBannerAdapter {

    private static final String TAG = "------Ortb S2S native banner ";
    public static final int ADPLAT_S2S_ID = 2;

    private RemoteBidResponse resultBidder;
    private String nativeJson;
    private NativeAd mOrtbNative;

    /**
     * Set only after a successful render; this is what startShowBannerAd adds, and
     * onFinishClearCache clears it.
     */
    private NativeBannerView cacheNativeBannerView = null;
    /**
     * The view being rendered; it becomes the cached view only if rendering succeeds.
     */
    private NativeBannerView mNativeBannerView;

    public OrtbS2SNativeBannerAdapter(ViewGroup viewGroup, Context ctx, BannerAdConfig adzConfig, AdPlatConfig adPlatConfig, BannerAdapterListener listener) {
        super(viewGroup, ctx, adzConfig, adPlatConfig, listener);
    }


    @Override
    public void onBidResult(RemoteBidResponse result) {
        log("onBidResult ");
        this.resultBidder = result;

        // Unlike the video adapters, no request timeout is read from online config here.
        nativeJson = result.getAdMarkup();
        // unescape quotes in the ad markup
        nativeJson = nativeJson.replace("\\\"", "\"");

        double price = PriceManager.getInstance().getAdRealPrice(result.getPrice(), adPlatConfig.rate);
        notifyBidPrice(price);
    }

    @Override
    protected BidderResult preLoadBid() {
        log(" prLoadBid");
        return new BidderResult()
                .setPlatId("" + adPlatConfig.platId)
                .setAppKey(DoubleUtils.objectToString(adPlatConfig.appId))
                .setSlotId(adzConfig.adzId)
                .setSlotType(adzConfig.adzCode)
                .setBidType(1)
                .setAdFormat(2)
                .setTimeoutMs(adPlatConfig.timeoutMs);
    }

    @Override
    public void receiveBidResult(boolean isSuccess, double price, String lossCode, Map<String, Object> ext) {
        super.receiveBidResult(isSuccess, price, lossCode, ext);
        if (resultBidder == null)
            return;
        String nUrl = resultBidder.getWinNoticeUrl();
        String lUrl = resultBidder.getLossNoticeUrl();
        double receivePrice = PriceManager.getInstance().getReceiveBidPrice(resultBidder.getPrice(), adPlatConfig.rate);
        notifyDisplayWinner(isSuccess, nUrl, lUrl, receivePrice, lossCode);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        // Returning false tells the caller that no request was started; nothing is created for a
        // finishing activity.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Empty or null markup also ends the request before any ad object exists.
        if (TextUtils.isEmpty(nativeJson)) {
            return false;
        }

        mOrtbNative = new NativeAd(nativeJson, ctx);
        mOrtbNative.setShowListener(new NativeShowListener() {
            @Override
            public void onDisplay() {
                log("onDisplay");
                notifyShowAd();
                receiveBidShow();
            }

            @Override
            public void onClick() {
                log("click");
                notifyClickAd();
            }
        });

        mOrtbNative.loadAd(new NativeLoadListener() {
            @Override
            public void onAdLoad() {
                log("onAdLoad ");
                // If the load arrives after the request timed out or the activity is finishing,
                // nothing is rendered and neither success nor failure is reported from here.
                if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                    renderBannerView();
                }
            }

            @Override
            public void onAdFail() {
                log("onAdFail ");
                notifyRequestAdFail("");
            }
        });

        return true;
    }


    @Override
    public void startShowBannerAd() {
        log("startShowBannerAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If rendering has not yet succeeded, nothing is added.
                if (cacheNativeBannerView != null) {
                    addAdView(cacheNativeBannerView);
                }
            }
        });
    }


    private void receiveBidShow() {
        if (resultBidder != null) {
            notifyAdDisplay(resultBidder.getBidId(), resultBidder.getPrice());
        }
    }


    private void renderBannerView() {

        // A load without an ad object is reported as a request failure.
        if (mOrtbNative == null) {
            notifyRequestAdFail("");
            return;
        }
        // Plain container and text views are created here; the builder fills them with the ad's
        // title, description and call-to-action text.
        RelativeLayout adView = new RelativeLayout(ctx);
        TextView mTitleView = new TextView(ctx);
        TextView mDescView = new TextView(ctx);
        TextView mActionView = new TextView(ctx);

        NativeBannerView.Builder builder = new NativeBannerView.Builder();

        mNativeBannerView = builder
                .setRenderType(0)
                .setNativeAdLayout(adView)
                .setTitleView(mTitleView)
                .setTitle(mOrtbNative.getTitle())
                .setDescView(mDescView)
                .setDesc(mOrtbNative.getDesc())
                .setActionView(mActionView)
                .setCtaText(mOrtbNative.getCtaText())
                .setMediaUrl(mOrtbNative.getMediaUrl())
                .build(ctx);
        mNativeBannerView.render(new NativeBannerView.RenderListener() {
            @Override
            public void onRenderSuccess(NativeBannerView nativeAdView) {
                log("onRenderSuccess");
                if (mOrtbNative == null || builder == null) {
                    return;
                }
                cacheNativeBannerView = nativeAdView;
                // The title, description, action and media views are registered with the ad
                // together with the cached banner as their container.
                List<View> registerView = new ArrayList<>();
                registerView.add(mTitleView);
                registerView.add(mDescView);
                registerView.add(mActionView);
                registerView.add(builder.getMediaView());
                mOrtbNative.registerViews(registerView,cacheNativeBannerView);

                // Success is reported only after the view is cached and registered, so a later
                // show call has a view to add.
                notifyRequestAdSuccess();
            }

            @Override
            public void onRenderFail(String error) {
                log("onRenderFail " + error);
                // A render failure becomes a request failure with a fixed reason string.
                notifyRequestAdFail("onRenderFail");
            }
        });

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        // Only the cached reference is dropped; mOrtbNative and mNativeBannerView are left as they
        // are.
        if (cacheNativeBannerView != null) {
            cacheNativeBannerView = null;
        }
    }


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.appId + TAG + msg);
    }

}
