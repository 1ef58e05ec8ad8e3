/*
 * Shows a server-to-server OpenRTB interstitial as HTML inside a WebView overlay laid on top of
 * the activity. preLoadBid describes the slot for the bid request, and onBidResult stores the
 * response, unescapes its HTML and reports a rate-scaled price. receiveBidResult sends the win or
 * loss notices. startRequestAd needs that HTML; it queues WebView creation on the UI thread and
 * reports success at once. startShowAd then builds the overlay around the WebView and loads the
 * HTML, and the WebView's show callback reports the display with the raw bid price. The close
 * button removes the overlay and reports the close.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import co.AdPlatConfig;
import co.InterstitialAdConfig;

import com.common.common.utils.CommonUtil;
import com.common.common.utils.DoubleUtils;
import com.jh.utils.PriceManager;
import com.jh.utils.LogUtil;
import com.wedobest.dl.R;

import listener.InterstitialListener;

import java.util.Map;

import bidding.BidderResult;
import bidding.RemoteBidResponse;
import render.WebViewRender;

public class OrtbS2SInterBannerAdapter extends DAUInterstitialAdapter {

    private final static String TAG = "------Ortb S2S Inter Banner ";
    public static final int ADPLAT_S2S_ID = 1;
    private WebView mWebView;
    private RelativeLayout container;
    private RelativeLayout rootLayout;
    private String html = "";
    private RemoteBidResponse resultBidder;

    public OrtbS2SInterBannerAdapter(Context ctx, InterstitialAdConfig adzConfig, AdPlatConfig adPlatConfig, InterstitialListener interListener) {
        super(ctx, adzConfig, adPlatConfig, interListener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.appId + TAG + msg);
    }

    @Override
    protected BidderResult preLoadBid() {
        log(" prLoadBid");
        // Same bid description as the banner adapter: a string platId, adIdVals as parameters, and
        // bid and request type both fixed at 1.
        return new BidderResult().setPlatId("" + adPlatConfig.platId)
                .setPlatName(DoubleUtils.objectToString(adPlatConfig.appId)).setAdzId(adzConfig.adzId)
                .setAdzName(adzConfig.adzCode).setBidType(1)
                .setRequestType(1)
                .setParams(adPlatConfig.adIdVals);
    }

    @Override
    public void onBidResult(RemoteBidResponse resultBidder) {
        log("onBidResult ");
        this.resultBidder = resultBidder;
        this.html = resultBidder.getHtml();
        // Unescapes quotes so the markup renders; for example, src=\"a.png\" becomes src="a.png".
        this.html = this.html.replace("\\\"", "\"");
        notifyBidPrice(PriceManager.getInstance().getAdRealPrice(resultBidder.getPrice(),adPlatConfig.rate));
    }

    @Override
    public void receiveBidResult(boolean isWinner, double losePrice, String lossName, Map<String, Object> extraMap) {
        // Base handling runs first, and the notices are skipped when no bid response has arrived.
        super.receiveBidResult(isWinner, losePrice, lossName, extraMap);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWinner, resultBidder.getWinNoticeUrl(), resultBidder.getLossNoticeUrl(), PriceManager.getInstance().getReceiveBidPrice(resultBidder.getPrice(),adPlatConfig.rate), lossName);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // html is set only by onBidResult, so the request fails if it comes before a bid result.
        if (TextUtils.isEmpty(html)) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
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

        // Success is reported without waiting for the queued WebView creation; the WebView is
        // first used in startShowAd.
        notifyRequestAdSuccess();
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // renderAdView attaches the WebView to the overlay before the HTML is loaded into
                // it.
                renderAdView();
                WebViewRender.loadHtml(mWebView, html);
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Always reports loaded; readiness is decided by the html check in startRequestAd instead.
        return true;
    }

    @Override
    public void onFinishClearCache() {
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.destroy();
        }
    }

    @Override
    public void requestTimeOut() {

    }

    /**
     * Builds a full-screen root dimmed black at alpha 160 of 255. It holds a centred white
     * container with the WebView (wrap width, 480 dp high) and a 22 dp close button at the
     * top-right, and the root is added over the activity's content.
     */
    private void renderAdView() {
        rootLayout = new RelativeLayout(ctx);
        container = new RelativeLayout(ctx);
        container.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rootLayout.addView(container, containerParams);

        RelativeLayout.LayoutParams wvParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                CommonUtil.dip2px(ctx, 480)
        );
        wvParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Relies on the WebView created by startRequestAd's queued runnable, since mWebView is
        // added here.
        container.addView(mWebView, wvParams);

        Drawable drawable = this.ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        Button closeBtn = new Button(ctx);
        closeBtn.setBackgroundDrawable(drawable);
        closeBtn.setVisibility(View.VISIBLE);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the overlay from the parent it got through addContentView, then reports
                // the close whether or not a parent was found.
                if (rootLayout != null){
                    ViewGroup viewGroup = (ViewGroup) rootLayout.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(rootLayout);
                        rootLayout = null;
                    }
                }
                log("Ad Closed");
                notifyCloseAd();
            }
        });

        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
                CommonUtil.dip2px(ctx, 22),
                CommonUtil.dip2px(ctx, 22)
        );
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        container.addView(closeBtn, btnParams);
        rootLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Swallow touches so the content beneath the overlay stays inactive
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        ((Activity) ctx).addContentView(rootLayout, rootParams);
    }

    /**
     * Reports the unscaled bid price, unlike the rate-scaled value sent in onBidResult.
     */
    private void receiveBidShow() {
        // Called from onViewShow; it does nothing if no bid response has been stored.
        if (resultBidder != null) {
            notifyAdDisplay(resultBidder.getAdId(), resultBidder.getPrice());
        }
    }
}
