/*
 * Shows a server-to-server OpenRTB banner whose creative is HTML returned by a remote bid.
 * preLoadBid describes the slot for the bid request. onBidResult stores the response, unescapes
 * its HTML and reports a rate-scaled price, and receiveBidResult sends the win or loss notices.
 * startRequestAd needs that HTML: it creates a WebView on the UI thread and signals success after
 * a delay. startShowBannerAd then adds the WebView to the container and loads the HTML into it,
 * and the WebView's show callback reports the display with the raw bid price.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import co.AdPlatConfig;
import co.BannerAdConfig;

import com.common.common.utils.DoubleUtils;
import com.jh.utils.PriceManager;
import com.jh.utils.LogUtil;

import listener.BannerAdapterListener;

import java.util.Map;

import bidding.BidderResult;
import bidding.RemoteBidResponse;
import render.WebViewRender;

public class OrtbS2SBannerAdapter extends DAUBannerAdapter {
    private final static String TAG = "------Ortb S2S banner ";
    public static final int ADPLAT_S2S_ID = 1;
    private WebView mWebView;
    private RemoteBidResponse resultBidder;
    private String html = "";
    public OrtbS2SBannerAdapter(ViewGroup adContainer, Context ctx, BannerAdConfig adzConfig, AdPlatConfig adPlatConfig, BannerAdapterListener listener) {
        super(adContainer, ctx, adzConfig, adPlatConfig, listener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.appId + TAG + msg);
    }

    @Override
    protected BidderResult preLoadBid() {
        log(" prLoadBid");
        // platId is turned into a string and adIdVals are passed through as bid parameters; both
        // the bid type and the request type are fixed at 1.
        return new BidderResult().setPlatId(""+adPlatConfig.platId)
                .setPlatName(DoubleUtils.objectToString(adPlatConfig.appId)).setAdzId(adzConfig.adzId)
                .setAdzName(adzConfig.adzCode).setBidType(1)
                .setRequestType(1)
                .setParams(adPlatConfig.adIdVals);
    }

    @Override
    public void onBidResult(RemoteBidResponse resultBidder) {
        log("onBidResult ");
        this.html = resultBidder.getHtml();
        this.resultBidder = resultBidder;
        // Turns escaped quotes back into plain ones so the markup renders; for example, href=\"x\"
        // becomes href="x".
        this.html = this.html.replace("\\\"","\"");
        // The bid price is scaled by the platform rate before it is reported to the auction.
        notifyBidPrice( PriceManager.getInstance().getAdRealPrice(resultBidder.getPrice(),adPlatConfig.rate));
    }

    @Override
    public void receiveBidResult(boolean isWinner, double losePrice, String lossName, Map<String, Object> extraMap) {
        // Base handling runs first, and the notices are skipped when no bid response has been
        // stored.
        super.receiveBidResult(isWinner,losePrice,lossName,extraMap);
        if (resultBidder  == null) {
            return;
        }
        notifyDisplayWinner(isWinner, resultBidder.getWinNoticeUrl(), resultBidder.getLossNoticeUrl(), PriceManager.getInstance().getReceiveBidPrice(resultBidder.getPrice(),adPlatConfig.rate), lossName);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if ( ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }

        // html is filled only by onBidResult, so a request made before any bid result returns
        // false.
        if (TextUtils.isEmpty(html)) {
            return false;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView = WebViewRender.createWebView(ctx, new WebViewRender.ClickShowListener() {
                    @Override
                    public void onViewClick() {
                        log("onViewClick ");
                        notifyClickAd();
                    }

                    @Override
                    public void onViewShow() {
                        log("onViewShow ");
                        notifyShowAd();
                        receiveBidShow();
                    }
                });
            }
        });

        // Both runnables go through the main looper, and the WebView creation is queued ahead of
        // this 500 ms one, so mWebView is set before success is reported.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyRequestAdSuccess();
            }
        },500);

        return true;
    }

    @Override
    public void startShowBannerAd() {
        log("startShowBannerAd");
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the show when the WebView has not been created yet or no markup is held.
                if (mWebView == null || TextUtils.isEmpty(html)) {
                    return;
                }
                addAdView(mWebView);
                WebViewRender.loadHtml(mWebView, html);
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        // Stops and destroys the WebView, but the field keeps its reference.
        if (mWebView!= null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.stopLoading();
            mWebView.destroy();
        }
    }

    /**
     * Reports the unscaled bid price, unlike the rate-scaled value sent in onBidResult.
     */
    private void receiveBidShow() {
        if (resultBidder != null) {
            notifyAdDisplay(resultBidder.getAdId(), resultBidder.getPrice());
        }
    }
}
