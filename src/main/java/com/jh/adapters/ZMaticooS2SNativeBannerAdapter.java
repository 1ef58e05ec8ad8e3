/*
 * Runs one server-to-server bid with the Maticoo SDK, then loads the native ad tied to that bid
 * and lays it out as a banner view. preLoadBid builds the bid request once the SDK is initialised.
 * onBidResult stores the response and its request id and reports the price. startRequestAd loads
 * the ad only after a request id exists. When the load succeeds, the listener renders the ad, and
 * a successful render caches the view and reports success. startShowBannerAd later adds the cached
 * view, receiveBidResult forwards the win or loss notice URLs, and onFinishClearCache releases the
 * view and the ad.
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

import com.common.common.utils.CommonUtil;
import com.jh.utils.LogUtil;
import com.jh.view.NativeBannerView;
import com.maticoo.sdk.ad.nativead.AdLoader;
import com.maticoo.sdk.ad.nativead.NativeAd;
import com.maticoo.sdk.ad.nativead.NativeAdListener;
import com.maticoo.sdk.ad.nativead.NativeAdOptions;
import com.maticoo.sdk.ad.nativead.view.MediaView;
import com.maticoo.sdk.ad.nativead.view.NativeAdView;
import com.maticoo.sdk.ad.utils.AdSize;
import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.VideoOptions;
import com.maticoo.sdk.core.MaticooAds;

import listener.BannerAdapterListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import bidding.BidderResult;
import bidding.RemoteBidResponse;

public class ZMaticooS2SNativeBannerAdapter extends DAUBannerAdapter {

    //广告id标识
    public final static int ADPLAT_S2S_ID = 257;
    //日志TAG
    private final static String TAG = "------ZMaticoo S2S NativeBanner ";

    /**
     * Set by preLoadBid from the second part of adIdVals and used by loadBanner; it is null until
     * a bid has been built.
     */
    private String placementId;
    /**
     * Taken from the bid response; while it is null or empty, startRequestAd starts no load, so
     * every load belongs to a bid that was answered.
     */
    private String requestId;
    /**
     * Kept so receiveBidResult can read the win and loss notice URLs; if it is still null, no
     * notice is sent.
     */
    private RemoteBidResponse resultBidder;
    /**
     * Held only so onFinishClearCache can destroy the ad.
     */
    private NativeAd mNativeAd;
    private NativeBannerView mNativeBannerView;

    private NativeAdListener mNativeAdListener = new NativeAdListener() {

        @Override
        public void onAdLoadSuccess(String reqId, NativeAd ad) {
            // A success callback with a null ad is reported as a failed request with an empty
            // message.
            if (ad != null) {
                log("onAdLoadSuccess ");
                mNativeAd = ad;
                renderBannerView(ad);
            } else {
                log("onAdLoadFailed ");
                notifyRequestAdFail("");
            }

        }

        @Override
        public void onAdLoadFailed(String reqId, Error error) {
            // For error code 3 with message "timeout", errorInfo becomes "errcode: 3 errMsg:
            // timeout"; a null error gives an empty string.
            String errorInfo = "";
            if (error != null) {
                errorInfo = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + errorInfo);
            notifyRequestAdFail(errorInfo);
        }

        @Override
        public void onAdDisplayed(String reqId) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdClicked(String reqId) {
            log("onAdClicked ");
            notifyClickAd();
        }

        // Closing the ad and failing to display it report nothing to the base adapter.
        @Override
        public void onAdClosed(String reqId) {

        }

        @Override
        public void onAdDisplayFailed(String reqId, Error error) {

        }
    };

    public ZMaticooS2SNativeBannerAdapter(ViewGroup viewGroup, Context context, BannerAdConfig bannerAdConfig, AdPlatConfig adPlatConfig, BannerAdapterListener bannerAdapterListener) {
        super(viewGroup, context, bannerAdConfig, adPlatConfig, bannerAdapterListener);
    }

    /**
     * Set to the same view as mNativeBannerView on a successful render; startShowBannerAd adds
     * this one, while onFinishClearCache removes the other from rootView.
     */
    private NativeBannerView cacheNativeBannerView = null;

    private void loadBanner(String placementId) {
        // The requested size of 100 by 56 matches the media size in dp used when rendering; the
        // required elements come from the shared init manager, and results arrive at
        // mNativeAdListener.
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setRequestId(requestId)
                .setAdSize(new AdSize(100, 56))
                .setRequiredElements(ZMaticooInitManager.getInstance().getElementList())
                .setLoadListener(mNativeAdListener)
                .build();
        // Video creatives start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        AdLoader adLoader = new AdLoader.Builder(ctx, placementId)
                .setNativeAdOptions(nativeAdOptions)
                .setVideoOptions(videoOptions)
                .build();
        adLoader.loadAd();
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    private void renderBannerView(NativeAd nativeAd) {
        // Once the inherited isTimeOut flag is set, an ad that arrives late is neither rendered
        // nor reported. ctx is cast to Activity here, so a context that is not an Activity would
        // throw.
        if (!isTimeOut) {
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                NativeAdView nativeAdView = new NativeAdView(ctx);
                nativeAdView.setNativeAd(nativeAd);
                MediaView mediaView = new MediaView(ctx);
                mediaView.setMediaContent(nativeAd.getMediaContent());

                // These three text views are given to the builder and are later registered as the
                // clickable views, so they must be the same instances.
                TextView titleView = new TextView(ctx);
                TextView descView = new TextView(ctx);
                TextView actionView = new TextView(ctx);
                // The media area is 100 by 56 dp, converted to pixels with dip2px.
                NativeBannerView.Builder builder = new NativeBannerView.Builder()
                        .setRenderType(1)
                        .setNativeAdLayout(nativeAdView)
                        .setMediaView(mediaView)
                        .setTitle(nativeAd.getHeadline())
                        .setTitleView(titleView)
                        .setDesc(nativeAd.getBody())
                        .setDescView(descView)
                        .setCtaText(nativeAd.getCallToAction())
                        .setActionView(actionView)
                        .setMediaLayoutType(1)
                        .setMediaH(CommonUtil.dip2px(ctx, 56))
                        .setMediaW(CommonUtil.dip2px(ctx, 100));
                NativeBannerView nativeBannerView = builder.build(ctx);
                nativeBannerView.render(new NativeBannerView.RenderListener() {
                    // A render failure is reported as a failed request, so the bid's load ends
                    // here.
                    public void onRenderFail(String msg) {
                        notifyRequestAdFail(msg);
                        log("onRenderFail " + msg);
                    }

                    public void onRenderSuccess(NativeBannerView adView) {
                        log("onRenderSuccess ");
                        cacheNativeBannerView = adView;
                        mNativeBannerView = adView;


                        // Interaction is registered on the rendered view, with the media view and
                        // the title, description and action views as click targets, before success
                        // is reported.
                        List<View> clickableViewList = new ArrayList<>();
                        clickableViewList.add(titleView);
                        clickableViewList.add(descView);
                        clickableViewList.add(actionView);
                        nativeAd.registerViewForInteraction(cacheNativeBannerView, mediaView, clickableViewList);

                        notifyRequestAdSuccess();
                    }
                });
            }
        }
    }

    @Override
    public void onBidResult(RemoteBidResponse resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        requestId = resultBidder.getRequestId();
        notifyBidPrice(resultBidder.getBidPrice());
    }

    @Override
    public void receiveBidResult(boolean isWinner, double price, String winnerPlatformId, Map<String, Object> extra) {
        // The base handling runs first; the notice URLs are forwarded only when a bid response was
        // received.
        super.receiveBidResult(isWinner, price, winnerPlatformId, extra);
        if (this.resultBidder == null) {
            return;
        }
        String nUrl = this.resultBidder.getWinNoticeUrl();
        String lUrl = this.resultBidder.getLossNoticeUrl();
        notifyDisplayWinner(isWinner, nUrl, lUrl, price, winnerPlatformId);
    }

    @Override
    public void onFinishClearCache() {
        if (rootView != null && mNativeBannerView != null) {
            rootView.removeView(mNativeBannerView);
            mNativeBannerView = null;
        }

        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }

        if (cacheNativeBannerView != null) {
            cacheNativeBannerView = null;
        }
    }

    @Override
    protected BidderResult preLoadBid() {
        // If the SDK is not initialised, this call only starts init and returns null, so no bid is
        // made this round; a later call can then bid. For adIdVals "a,b", the result carries app
        // id "a" and placement "b".
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        // adIdVals is "appId,placementId". For "a,b", config[0] is "a" and config[1] is "b".
        // With fewer than two parts, no bid is made.
        String[] config = adPlatConfig.adIdVals.split(",");
        if (config.length < 2) {
            return null;
        }
        if (!ZMaticooInitManager.getInstance().isInit()) {
            ZMaticooInitManager.getInstance().initSDK(ctx, config[0], null);
            return null;
        }
        placementId = config[1];
        // The same timestamp goes into the token request and the bid result, so the two match.
        long timestamp = System.currentTimeMillis();
        String token = MaticooAds.getBiddingToken(placementId, timestamp);
        // The bid and load timeouts come from adzConfig; the bidder id is a fixed string.
        return new BidderResult()
                .setAppId(config[0])
                .setPlacementId(placementId)
                .setBidderId("163")
                .setPlatId("" + adPlatConfig.platId)
                .setBiddingToken(token)
                .setTimestamp(timestamp)
                .setBidTimeout(adzConfig.bidTimeout)
                .setLoadTimeout(adzConfig.adapterTimeout);
    }

    @Override
    public boolean startRequestAd() {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            if (!TextUtils.isEmpty(requestId)) {
                log("startRequestAd ");
                loadBanner(placementId);
                return true;
            }
        }
        return false;
    }

    @Override
    public void startShowBannerAd() {
        log(" startShowBannerAd ");
        // Runs on the UI thread because it changes views; if no render has succeeded, nothing is
        // added and nothing is reported.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (cacheNativeBannerView != null) {
                        addAdView(cacheNativeBannerView);
                    }
                }
            });
        }
    }
}
