/*
 * Runs a banner slot on top of the waterfall base class. show() clears any previous banner, builds
 * a fresh AdContainerView and starts requests. Adapters are built by reflection with that
 * container as their parent view and this controller as their BannerAdapterListener, and their
 * callbacks are passed on to an AdListener2. The adapter that last reported onShowAd is kept in
 * adapter and is finished when it is replaced or the banner is closed. pause(), resume(), close()
 * and the close button share pausedState and isCanShowBanner to decide when automatic refresh of
 * cached banners is switched back on, and every refresh change is run on bannerExecutor.
 */
package com.ads.controllers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.common.common.utils.CommonUtil;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUBannerAdapter;
import com.jh.sdk.SdkConfigStore;
import com.jh.utils.LogUtil;
import com.jh.view.AdContainerView;

import co.AdPlatConfig;
import co.BannerAdConfig;

import listener.AdListener2;
import listener.BannerAdapterListener;

import java.lang.reflect.Constructor;

public class BannerController extends DAUWaterFallController implements BannerAdapterListener {

    String logTag = "DAUBannerController";
    Context context;
    AdContainerView bannerView = null;
    AdListener2 listener;

    /**
     * Set by show() and cleared first thing in close(); resume() restarts refresh only while it is
     * true. It is volatile, so a write on one thread is seen by reads on another.
     */
    private volatile boolean isCanShowBanner = false;

    /**
     * Makes load() start bidding and waterfall loading once per controller, since no method in
     * this class sets it back to false.
     */
    private boolean isLoad = false;

    /**
     * Holds -1 before any pause or resume, 0 after pause() and 1 after resume(), so resume()
     * re-enables refresh only when the call just before it was pause().
     */
    int pausedState = -1;

    public BannerController(BannerAdConfig config, Context context,
            AdListener2 listener) {
        super();
        this.config = config;
        this.context = context;
        this.listener = listener;
        this.AdType = "banner";
        config.adTypeKey = "banner";
        adapters = SdkConfigStore.getInstance().getAdapterClass()
                .get(this.AdType);

        super.init(context);
        initBid(context);

        createBannerReqTimer();

    }

    /**
     * Returns how long the banner stays hidden after a tap on its close button, which the caller
     * treats as milliseconds. The showing adapter's value wins; otherwise closeTime is scaled by
     * 1000, so 1.5 gives 1500. With no config it returns 60, which the click handler then raises
     * to 60000.
     */
    private int getBannerCloseTime() {

        if (config == null)
            return 60;
        else {
            if (adapter != null) {
                return ((DAUBannerAdapter) adapter).getBannerCloseTime();
            }
            return new Double(((BannerAdConfig) config).closeTime*1000).intValue();
        }
    }

    /**
     * Hides the container and pauses, then brings the banner back and resumes after the close
     * time. Any wait under 15000 ms is replaced by 60000, so a 10000 ms setting becomes one
     * minute. The Handler is bound to the thread running onClick, the UI thread for a click, so
     * the delayed resume runs there too.
     */
    private View.OnClickListener closeBtnClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (bannerView != null) {
                bannerView.setVisibility(View.GONE);
                pause();
                int closeTime = getBannerCloseTime();
                if (closeTime < 15000) {
                    closeTime = 60000;
                }

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        resume();
                        // close() may have dropped the container during the wait; resume() still
                        // runs, but isCanShowBanner is then false.
                        if (bannerView != null) {
                            bannerView.setVisibility(View.VISIBLE);
                        }
                    }

                }, closeTime);

            }

            // Reached even when bannerView is null, so the listener hears of every tap.
            listener.onCloseAd();
        }
    };

    /**
     * Builds a 20 dp square button that uses the ic_ad_close drawable and runs closeBtnClick. It
     * sits in the top-right corner of its RelativeLayout parent when parent has no id (-1 is
     * RelativeLayout.TRUE), or is aligned to the top and right edges of the view with that id. All
     * margins are zero.
     */
    private Button getCloseButton(Context context, View parent) {

        int resID = getResourcesID(context, "drawable", "ic_ad_close");
        // If the host package has no such drawable, getIdentifier returns 0 and getDrawable throws
        // Resources.NotFoundException.
        Drawable bg = context.getResources().getDrawable(resID);
        Button close = new Button(context);
        close.setBackgroundDrawable(bg);
        close.setPadding(0, 0, 0, 0);
        close.setOnClickListener(closeBtnClick);
        int w = CommonUtil.dip2px(context, 20);
        int h = CommonUtil.dip2px(context, 20);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(w, h);

        // margin top right
        int id = parent.getId();
        if (id == -1) {
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        } else {
            mLayoutParams.addRule(RelativeLayout.ALIGN_TOP, id);
            mLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, id);
        }

        int top = 0;
        int right = 0;
        int left = 0;
        int bottom = 0;

        mLayoutParams.setMargins(left, top, right, bottom);
        close.setLayoutParams(mLayoutParams);
        return close;

    }

    /**
     * Resolves the resource by name in the host application's package, returning 0 when it is not
     * found.
     */
    private int getResourcesID(Context context, String resType, String name) {

        ApplicationInfo appInfo = context.getApplicationInfo();
        Resources res = context.getResources();
        return res.getIdentifier(name, resType, appInfo.packageName);
    }

    @Override
    public void close() {

        LogUtil.LogD(logTag + "close");

        isCanShowBanner = false;

        if (adapter != null) {
            adapter.finish();
            adapter = null;
        }

        if (bannerView != null) {
            bannerView.removeAllViews();
            ViewGroup p = (ViewGroup) bannerView.getParent();
            if (p != null) {
                p.removeView(bannerView);
            }
            bannerView = null;
        }

        bannerExecutor.execute(new Runnable() {

            @Override
            public void run() {
                cacheBannerAdTask.setAutoRefresh(false);
                cacheBannerAdTask.setShowAdapter(null);
                cacheBannerAdTask.setBannerRequestStatus(BannerRequestStatus.LOAD);
            }
        });
        
    }

    public void destroy() {

        // Context is cleared after close(), so onShowAd afterwards returns early.
        this.close();

        context = null;
    }

    /**
     * Null before show() and after close().
     */
    public RelativeLayout getAdView() {
        return bannerView;
    }

    protected View getBannerRootView() {
        return bannerView;
    }

    public void load() {
        LogUtil.LogD(logTag + "load");

        if (isLoad)
        {
            return;
        }
        isLoad = true;

        startRequestBid();
        loadWfBanner();
    }

    /**
     * Calls the public (ViewGroup, Context, BannerAdConfig, AdPlatConfig, BannerAdapterListener)
     * constructor, passing the current container as parent. Any failure, such as a missing
     * constructor or a class that is not a DAUBannerAdapter, is printed and yields null.
     */
    @Override
    public DAUAdsAdapter newDAUAdsAdapter(Class<?> clas,
            AdPlatConfig adPlatConfig) {
        DAUBannerAdapter adapter;
        try {
            Constructor<?> con = clas.getConstructor(ViewGroup.class,
                    Context.class, BannerAdConfig.class, AdPlatConfig.class,
                    BannerAdapterListener.class);
            adapter = (DAUBannerAdapter) con.newInstance(bannerView, context,
                    config, adPlatConfig, this);
            return adapter;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void notifyReceiveAdFailed(String msg) {
        listener.onReceiveAdFailed(msg);
    }

    /**
     * Forwards to the shown adapter, or returns false when there is none.
     */
    public boolean onBackPressed() {
        if (adapter != null) {
            return adapter.onBackPressed();
        }
        return false;
    }

    @Override
    public void onBidPrice(DAUBannerAdapter adapter) {

        super.notifyBidAdapterLoad(adapter);
    }

    @Override
    public void onClickAd(DAUBannerAdapter adapter) {
        listener.onClickAd();
    }

    @Override
    public void onCloseAd(DAUBannerAdapter adapter) {
        listener.onCloseAd();
    }

    /**
     * Only finishes the failed adapter; the listener hears of failures through
     * notifyReceiveAdFailed.
     */
    @Override
    public void onReceiveAdFailed(DAUBannerAdapter adapter, String msg) {

        if (adapter != null) {
            adapter.finish();
        }
    }

    @Override
    public void onReceiveAdSuccess(DAUBannerAdapter adapter) {
        listener.onReceiveAdSuccess();
    }

    /**
     * Takes over the adapter that has just displayed. A close button is added only when the
     * adapter allows one and closeBtn is 1; the adapter shown before is then finished and the new
     * one kept for pause, resume and close.
     */
    @Override
    public void onShowAd(DAUBannerAdapter adapter) {
        LogUtil.LogD(logTag + "onShowAd");

        if (this.bannerView == null || context == null
                || config == null) {
            return;
        }

        if (adapter != null && adapter.showCloseBtn && ((BannerAdConfig) config).closeBtn == 1) {
            Button bt = getCloseButton(context, this.bannerView);
            this.bannerView.addView(bt);
        }

        if (this.adapter != null) {
            this.adapter.finish();
            this.adapter = null;
        }

        this.adapter = adapter;

        listener.onShowAd();
    }

    public void pause() {
        LogUtil.LogD(logTag + "pause");

        pausedState = 0;

        bannerExecutor.execute(new Runnable() {

            @Override
            public void run() {
                cacheBannerAdTask.setAutoRefresh(false);
            }
        });
        
        if (adapter != null) {
            adapter.onPause();
        }
    }

    /**
     * Turns auto refresh back on and shows a cached banner only when pause() came last, show() has
     * run since the last close(), and the shown adapter's refresh time is at most 600000 ms, so a
     * 900000 ms interval leaves refresh off. pausedState becomes 1 either way.
     */
    public void resume() {
        LogUtil.LogD(logTag + "resume");

        // 过了10分不显示，否者都显示
        boolean refreshTooLong = adapter != null && adapter instanceof DAUBannerAdapter
                && ((DAUBannerAdapter) adapter).getBannerRefreshTime() > 600000;

        if (!refreshTooLong && pausedState == 0 && isCanShowBanner) {
            bannerExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    // Any pending refresh task is removed before refresh is re-enabled, so at most
                    // one is left queued.
                    cacheBannerAdTask.removeBannerRefreshTask();
                    cacheBannerAdTask.setAutoRefresh(true);
                    showCacheBanner();
                }
            });
            
        }
        
        pausedState = 1;
        if (adapter != null) {
            adapter.onResume();
        }
    }

    /**
     * Because close() always nulls bannerView, a new container is built on every call; the old one
     * has already been detached.
     */
    public void show() {
        LogUtil.LogD(logTag + "show");
        close();

        if (bannerView == null) {
            bannerView = new AdContainerView(context);
        }

        bannerView.setVisibility(View.VISIBLE);

        SdkConfigStore.getInstance().fbBannerRota = true;
        isCanShowBanner = true;
        startRequestAd();

    }

    public void startRequestAd() {
        super.startRequestAd(0);
    }

    /**
     * Same sequence as show(), with the high-memory setting applied before the old banner is
     * closed.
     */
    public void show(boolean highMemory) {
        LogUtil.LogD(logTag + "show");
        setHighMemorySDK(highMemory);
        close();

        if (bannerView == null) {
            bannerView = new AdContainerView(context);
        }

        bannerView.setVisibility(View.VISIBLE);

        SdkConfigStore.getInstance().fbBannerRota = true;
        isCanShowBanner = true;
        startRequestAd();

    }

}
