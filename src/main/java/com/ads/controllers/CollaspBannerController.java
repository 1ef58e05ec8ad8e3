/*
 * Runs a collapsible banner slot through the AdController base class. Adapters built by reflection
 * draw into one AdContainerView made in the constructor, and their callbacks go to an AdListener2
 * and back to the base class. show() displays only when the base reports a loaded ad; otherwise it
 * clears the bid selection, may call requestAdapters and answers with onCloseAd. After a
 * successful show, mHandler runs TimeShowRunnable unless onShowAd cancels it. For bannerType 1, or
 * when there is no config, it also runs hideRunnable, which hides the banner after refreshTime and
 * notifies the CollaspBannerShowListener.
 */
package com.ads.controllers;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUCollaspBannerAdapter;
import com.jh.sdk.SdkConfigStore;
import com.jh.utils.LogUtil;
import com.jh.view.AdContainerView;

import co.AdPlatConfig;
import co.BannerAdConfig;

import listener.AdListener2;
import listener.CollaspBannerAdapterListener;
import listener.CollaspBannerShowListener;

import java.lang.reflect.Constructor;

public class CollaspBannerController extends AdController implements  CollaspBannerAdapterListener {

    String logTag = "DAUCollaspBannerController";

    private void log(String msg) {
        LogUtil.LogDByDebug(logTag + "-" + this.AdType + "-" + msg);
    }

    private void reportCollaspBannerRequest() {
        log(" reportCollaspBannerRequest");
        super.reportPlatformRequest();// 请求策略        
    }

    /**
     * Called from onShowAd; skipped when config is null.
     */
    private void reportCollaspBannerBack() {
        log(" reportCollaspBannerBack");
        // 广告返回
        if(config == null) return;
        super.reportPlatformBack();
    }

    /**
     * Created once in the constructor and reused. hideBanner detaches it but keeps the reference,
     * so later adapters draw into the same container.
     */
    AdContainerView bannerView;
    Context context;
    AdListener2 listener;
    private CollaspBannerShowListener collaspBannerShowListener;

    public CollaspBannerController(BannerAdConfig config,
            Context context,
            AdListener2 listener) {
        super();
        this.config = config;
        this.context = context;
        this.listener = listener;
        this.AdType = "collaspBanner";
        config.adTypeKey = "collaspBanner";
        // Adapter classes are looked up before AdType is changed below, so every bannerType uses
        // the "collaspBanner" list and adTypeKey. Only later reads of AdType, such as log(), see
        // "collasp banner" or "banner3".
        adapters = SdkConfigStore.getInstance().getAdapterClass()
                .get(this.AdType);
        if (config.bannerType == 1) {
            this.AdType = "collasp banner";
        }else if(config.bannerType == 2) {
            this.AdType = "banner3";
        }

        super.init(context);

        initBid(context);

        if (bannerView == null) {
            bannerView = new AdContainerView(context);
        }

        // Fills the TimeShowRunnable field that AdController supplies. show() posts it after a
        // successful show and onShowAd removes it, so it fires only when the adapter does not
        // report the show in time.
        TimeShowRunnable = new Runnable() {
            @Override
            public void run() {
                if (currentAdapter != null) {
                    int platId = currentAdapter.getAdPlatId();
                    log("TimeShowRunnable platId " + platId);
                    currentAdapter.notifyShowTimeOut();
                }

            }
        };
    }

    @Override
    public void notifyReceiveAdFailed(String msg) {
        log(" notifyReceiveAdFailed");
        listener.onReceiveAdFailed(msg);
    }

    @Override
    public void close() {
        super.close();
    }

    public void destroy() {
        log("destroy");

        hideBanner();

        context = null;
    }

    public RelativeLayout getAdView() {
        return bannerView;
    }

    /**
     * Finishes the current adapter and detaches the container, but keeps both references. The
     * pending hideRunnable is cancelled only for bannerType 1 or a null config, the same case in
     * which show() posts it.
     */
    public void hideBanner() {
        log("close " + this.currentAdapter);
        if (currentAdapter != null) {
            currentAdapter.finish();
        }

        if (bannerView != null) {
            bannerView.removeAllViews();
            ViewGroup p = (ViewGroup) bannerView.getParent();
            if (p != null) {
                p.removeView(bannerView);
            }
        }
        
        // The braced block belongs to the inner if, so both conditions must hold before
        // removeCallbacks runs.
        if (mHandler != null) 
            if (config == null || ((BannerAdConfig) config).bannerType == 1)
        {
            mHandler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * The parameter config is the platform's AdPlatConfig and shadows the field; this.config is
     * the BannerAdConfig passed on. Any reflection failure is printed and yields null.
     */
    @Override
    public DAUAdsAdapter newDAUAdsAdapter(Class<?> clas, AdPlatConfig config) {
        DAUCollaspBannerAdapter adapter;
        try {
            Constructor<?> con = clas.getConstructor(ViewGroup.class,
                    Context.class, BannerAdConfig.class, AdPlatConfig.class,
                    CollaspBannerAdapterListener.class);
            adapter = (DAUCollaspBannerAdapter) con.newInstance(bannerView,
                    context, this.config, config, this);
            return adapter;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onBidPrice(DAUCollaspBannerAdapter adapter) {
        super.notifyBidAdapterLoad(adapter);
    }

    @Override
    public void onClickAd(DAUCollaspBannerAdapter adapter) {
        listener.onClickAd();
    }

    /**
     * After the listener and the base class hear of the close, requestAdapters is called.
     */
    @Override
    public void onCloseAd(DAUCollaspBannerAdapter adapter) {
        log(" onCloseAd");
        listener.onCloseAd();
        super.onAdClosed(adapter);
        requestAdapters();
    }

    @Override
    public void onReceiveAdFailed(DAUCollaspBannerAdapter adapter, String msg) {
        log("onReceiveAdFailed ");
        super.onAdFailedToLoad(adapter, msg);
        listener.onReceiveAdFailed(msg);
    }

    @Override
    public void onReceiveAdSuccess(DAUCollaspBannerAdapter adapter) {
        log("onReceiveAdSuccess");
        super.onAdLoaded(adapter);
        listener.onReceiveAdSuccess();
    }

    /**
     * Removing the show timeout before reporting keeps notifyShowTimeOut from running once the
     * adapter has shown; a show reported after the timeout has fired cannot undo it.
     */
    @Override
    public void onShowAd(DAUCollaspBannerAdapter adapter) {
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }

        reportCollaspBannerBack();
        listener.onShowAd();
    }

    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            log("HiddenCollaspBannerRunable run");
            hideBanner();
            if (collaspBannerShowListener != null) {
                collaspBannerShowListener.onCollaspBannerResult();
            }
        }
    };

    public void setCollaspBannerShowListener(
            CollaspBannerShowListener collaspBannerShowListener) {
        this.collaspBannerShowListener = collaspBannerShowListener;
    }

    public void show() {

        // With no config the caller gets onCloseAd at once and nothing is requested.
        if (config == null) {
            listener.onCloseAd();
            return;
        }

        if (isLoaded()) {
            log(" show ");
            super.show(new AdShowCallback() {

                @Override
                public void onAdSuccessShow() {

                    // mHandler is dereferenced here before the null check below, so it must be set
                    // by the time a show succeeds.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());

                    if (mHandler != null) {
                        if (config == null || ((BannerAdConfig) config).bannerType == 1) {

                            int refreshTime = 30000;

                            if (config == null) {
                                refreshTime = 30000;
                            }else 
                            {
                                // refreshTime is in seconds: 45 schedules the hide 45000 ms later.
                                // The 30000 default applies only when config is null.
                                refreshTime = new Double(((BannerAdConfig) config).refreshTime * 1000).intValue();
                            }

                            log(" CollaspBanner refreshTime " + refreshTime);

                            // Removing before posting keeps a single pending hide, so another show
                            // restarts the countdown instead of adding a second one.
                            mHandler.removeCallbacks(hideRunnable);
                            mHandler.postDelayed(hideRunnable, refreshTime);


                        }
                    }

                }

                @Override
                public void onAdFailedToShow(String msg) {
                    listener.onReceiveAdFailed(msg);
                }
            });
        } else {
            log(" show false to load ");

            // A bid result that is no longer loaded is discarded, so the bid flag and selected
            // adapter are cleared before any new request round.
            if (isBidLoadSuccess()) {
                setBidFalse();
                setSelectAdapter(null);
            }

            if (requestComplete) {
                requestAdapters();
            }

            listener.onCloseAd();
        }
    }
}
