/*
 * Drives interstitial ads. It builds, by reflection, the adapter classes registered for the
 * "inters" type and hands itself to each one as callback. Adapter events are relayed to the app's
 * listener, while the AdController base keeps load, bid and show state. show() plays only a loaded
 * ad. A show request made while nothing is loaded also resets any loaded bid and clears the
 * selected adapter.
 */
package com.ads.controllers;

import android.content.Context;
import android.content.Intent;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUInterstitialAdapter;
import com.jh.sdk.SdkConfigStore;
import com.jh.utils.LogUtil;

import co.AdPlatConfig;
import co.InterstitialAdConfig;

import listener.InterstitialListener;

import java.lang.reflect.Constructor;

public class InterstitialController extends AdController implements InterstitialListener {

    String logTag = "DAUInterstitialController";

    private void log(String msg) {
        LogUtil.LogDByDebug(logTag + "-" + this.AdType + "-" + msg);
    }

    Context context;
    /**
     * Named by its full package because the unqualified InterstitialListener is the
     * listener.InterstitialListener callback this class implements for its adapters.
     */
    listeners.InterstitialListener listener;

    /**
     * Fields, AdType and the config's adTypeKey are set before the adapter list is fetched by
     * "inters". Only then do super.init and initBid run.
     */
    public InterstitialController(InterstitialAdConfig config, Context context,
            listeners.InterstitialListener listener) {
        super();
        this.config = config;
        this.context = context;
        this.listener = listener;
        this.AdType = "inters";
        config.adTypeKey = "inters";
        adapters = SdkConfigStore.getInstance().getAdapterClass()
                .get(this.AdType);

        super.init(context);
        initBid(context);
    }

    @Override
    public DAUAdsAdapter newDAUAdsAdapter(Class<?> clas, AdPlatConfig parm) {
        try {
            // Adapters must expose a public (Context, InterstitialAdConfig, AdPlatConfig,
            // InterstitialListener) constructor. Any reflection failure prints the trace and
            // yields null.
            Constructor<?> con = clas.getConstructor(Context.class,
                    InterstitialAdConfig.class, AdPlatConfig.class,
                    InterstitialListener.class);
            return (DAUInterstitialAdapter) con.newInstance(context, config, parm, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void notifyReceiveAdFailed(String msg) {
        // Reported to the app only while isLoaded() is false.
        if (!isLoaded()) {
            listener.onReceiveAdFailed(msg);
        }
    }

    /** The adapters lay themselves out again on rotation. */
    public void onConfigChanged(int orientation) {
        log("onConfigChanged " + orientation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBidPrice(DAUInterstitialAdapter adapter) {
        super.onAdBidPrice(adapter);
    }

    @Override
    public void onReceiveAdSuccess(DAUInterstitialAdapter adapter) {
        super.onAdLoaded(adapter);
        // onAdLoaded runs first so that isLoaded() reflects this adapter before the app is told.
        if (isLoaded()) {
            listener.onReceiveAdSuccess();
        }
    }

    @Override
    public void onReceiveAdFailed(DAUInterstitialAdapter adapter, String msg) {
        super.onAdFailedToLoad(adapter, msg);
    }

    @Override
    public void onShowAd(DAUInterstitialAdapter adapter) {
        // Stops the pending show timeout as soon as an adapter confirms display.
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        listener.onShowAd();
        super.onAdStarted(adapter);
    }

    @Override
    public void onClickAd(DAUInterstitialAdapter adapter) {
        listener.onClickAd();
    }

    @Override
    public void onCloseAd(DAUInterstitialAdapter adapter) {
        listener.onCloseAd();
        super.onAdClosed(adapter);
    }

    public void show() {
        if (isLoaded()) {
            log(" show ");
            super.show(new AdShowCallback() {

                @Override
                public void onAdSuccessShow() {
                    // After a successful show, the show timeout is posted after getShowOutTime()
                    // and the next request after requestDelayTime.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                    mHandler.postDelayed(RequestAdRunnable, requestDelayTime);
                }

                @Override
                public void onAdFailedToShow(String msg) {
                    log(" onAdFailedToShow " + msg);
                }
            });
        } else {
            log(" show false to load ");
            // If a bid had loaded but isLoaded() is false, the bid flag is reset and the selected
            // adapter set to null. The next load then starts with no chosen bid adapter.
            if (isBidLoadSuccess()) {
                setBidFalse();
                setSelectAdapter(null);
            }
        }
    }
}
