/*
 * Runs the app-open ad of type "hotSplash": it takes that type's adapter classes from
 * SdkConfigStore, builds each adapter by reflection with this controller as its listener, and
 * relays each adapter callback both to the inherited AdController handlers and to the caller's
 * SplashListener. show shows only a loaded ad; once the show succeeds it posts a display timeout
 * and a follow-up request on mHandler, and the timeout is taken off again when the adapter reports
 * the ad on screen. remove closes the controller, finishes the adapter in use and drops the
 * listener, so later callbacks reach no listener.
 */
package com.ads.controllers;

import android.content.Context;
import android.view.ViewGroup;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUHotSplashAdapter;
import com.jh.sdk.SdkConfigStore;
import com.jh.utils.LogUtil;

import co.AdPlatConfig;
import co.AdzConfig2;

import listener.AdCoreListener;
import listeners.SplashListener;

import java.lang.reflect.Constructor;

/**
 * The app-open ad shown when the app comes back to the foreground: loaded ahead, shown on demand.
 */
public class HotSplashController extends AdController implements AdCoreListener {

    String logTag = "DAUHotSplashController";

    private void log(String msg) {
        LogUtil.LogDByDebug(logTag + "-" + this.AdType + "-" + msg);
    }

    ViewGroup rootView;
    Context context;
    SplashListener listener;

    public HotSplashController(ViewGroup rootView, AdzConfig2 config, Context context,
            SplashListener listener) {
        super();
        this.rootView = rootView;
        this.config = config;
        this.context = context;
        this.listener = listener;
        this.AdType = "hotSplash";
        // This writes into the caller's config object, so config must not be null.
        config.adTypeKey = "hotSplash";
        // If SdkConfigStore has no classes for "hotSplash", adapters stays null and every class
        // lookup gives null.
        adapters = SdkConfigStore.getInstance().getAdapterClass()
                .get(this.AdType);

        // Both init calls come after config and the adapter map are set, so they can read them.
        super.init(context);
        initBid(context);
    }

    @Override
    public DAUAdsAdapter newDAUAdsAdapter(Class<?> clas, AdPlatConfig parm) {
        try {
            // The adapter class needs a public constructor with exactly these five parameter
            // types; a missing constructor, a failing constructor or a class that is not a
            // DAUHotSplashAdapter is printed and gives null.
            Constructor<?> con = clas.getConstructor(ViewGroup.class, Context.class,
                    AdzConfig2.class, AdPlatConfig.class, AdCoreListener.class);
            return (DAUHotSplashAdapter) con.newInstance(rootView, context, config, parm, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void notifyReceiveAdFailed(String msg) {
        // A failure reaches the listener only while no ad is loaded.
        if (!isLoaded() && listener != null) {
            listener.onReceiveAdFailed(msg);
        }
    }

    @Override
    public void onBidPrice(DAUHotSplashAdapter adapter) {
        super.onAdBidPrice(adapter);
    }

    @Override
    public void onReceiveAdSuccess(DAUHotSplashAdapter adapter) {
        // The inherited handler runs before isLoaded is checked, and the listener hears of success
        // only if isLoaded is then true.
        super.onAdLoaded(adapter);
        if (isLoaded() && listener != null) {
            listener.onReceiveAdSuccess();
        }
    }

    @Override
    public void onReceiveAdFailed(DAUHotSplashAdapter adapter, String msg) {
        super.onAdFailedToLoad(adapter, msg);
    }

    @Override
    public void onShowAd(DAUHotSplashAdapter adapter) {
        // Takes off the display timeout posted after a successful show, since the ad is now on
        // screen.
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        if (listener != null) {
            listener.onShowAd();
        }
        super.onAdStarted(adapter);
    }

    @Override
    public void onClickAd(DAUHotSplashAdapter adapter) {
        if (listener != null) {
            listener.onClickAd();
        }
    }

    @Override
    public void onCloseAd(DAUHotSplashAdapter adapter) {
        if (listener != null) {
            listener.onCloseAd();
        }
        super.onAdClosed(adapter);
    }

    public void show() {
        if (isLoaded()) {
            log(" show ");
            super.show(new AdShowCallback() {

                @Override
                public void onAdSuccessShow() {
                    // Both delays start from the moment the show succeeds: the timeout after
                    // getShowOutTime(), the next request after requestDelayTime.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                    mHandler.postDelayed(RequestAdRunnable, requestDelayTime);
                }

                @Override
                public void onAdFailedToShow(String msg) {
                    log(" onAdFailedToShow " + msg);
                }
            });
        } else {
            // Asking to show with nothing loaded is reported to the listener as a failure, "not
            // loaded".
            log(" show false: not loaded ");
            if (listener != null) {
                listener.onReceiveAdFailed("not loaded");
            }
        }
    }

    /** Stops the loads and drops the ad on screen. */
    public void remove() {
        // The controller is closed before the adapter is finished and cleared; the listener goes
        // last, and every listener call checks for null.
        close();
        if (currentAdapter != null) {
            currentAdapter.finish();
            currentAdapter = null;
        }
        listener = null;
    }
}
