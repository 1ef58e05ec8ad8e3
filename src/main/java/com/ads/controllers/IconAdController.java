/*
 * Drives icon ads. It builds, by reflection, the adapter classes that SdkConfigStore registers for
 * the "icon" type and passes itself to each one as its callback. Their load, show, click and close
 * events go to the app's IconAdListener, while the AdController base keeps the load, bid and show
 * state. The constructor assigns every field before super.init and initBid run. show() plays an ad
 * only when the base reports one as loaded.
 */
package com.ads.controllers;

import android.content.Context;
import android.content.Intent;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUIconAdapter;
import com.jh.sdk.SdkConfigStore;
import com.jh.utils.LogUtil;

import co.AdPlatConfig;
import co.AdzConfig3;

import listener.AdCoreListener3;
import listener.IconAdListener;

import java.lang.reflect.Constructor;

public class IconAdController extends AdController implements AdCoreListener3 {

    String logTag = "DAUIconAdController";

    private void log(String msg) {
        LogUtil.LogDByDebug(logTag + "-" + this.AdType + "-" + msg);
    }

    Context context;
    IconAdListener listener;

    /**
     * The config's adTypeKey is overwritten with "icon". The adapter list must be set before
     * super.init(context), and initBid runs last.
     */
    public IconAdController(AdzConfig3 config, Context context, IconAdListener listener) {
        super();
        this.config = config;
        this.context = context;
        this.listener = listener;
        this.AdType = "icon";
        config.adTypeKey = "icon";
        adapters = SdkConfigStore.getInstance().getAdapterClass()
                .get(this.AdType);

        super.init(context);
        initBid(context);
    }

    @Override
    public DAUAdsAdapter newDAUAdsAdapter(Class<?> clas, AdPlatConfig parm) {
        // Each adapter class needs a public constructor taking (Context, AdzConfig3, AdPlatConfig,
        // AdCoreListener3). If the constructor is missing or throws, the stack trace is printed
        // and null is returned.
        try {
            Constructor<?> con = clas.getConstructor(Context.class,
                    AdzConfig3.class, AdPlatConfig.class, AdCoreListener3.class);
            return (DAUIconAdapter) con.newInstance(context, config, parm, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void notifyReceiveAdFailed(String msg) {
        // The app hears of a failure only while isLoaded() is false, so a failure is not reported
        // while an ad is ready.
        if (!isLoaded()) {
            listener.onReceiveAdFailed(msg);
        }
    }

    /** The icon views lay themselves out again on rotation. */
    public void onConfigChanged(int orientation) {
        log("onConfigChanged " + orientation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void reportIconClick() {
        // With a null config the click is dropped without reaching the base.
        if (config == null) {
            return;
        }
        super.reportPlatformClick();
    }

    @Override
    public void onBidPrice(DAUIconAdapter adapter) {
        super.onAdBidPrice(adapter);
    }

    @Override
    public void onReceiveAdSuccess(DAUIconAdapter adapter) {
        // The base records the loaded adapter first, so the isLoaded() check below already sees
        // it.
        super.onAdLoaded(adapter);
        if (isLoaded()) {
            listener.onReceiveAdSuccess();
        }
    }

    @Override
    public void onReceiveAdFailed(DAUIconAdapter adapter, String msg) {
        super.onAdFailedToLoad(adapter, msg);
    }

    @Override
    public void onShowAd(DAUIconAdapter adapter) {
        // Cancels the show timeout that show() posted, once an adapter reports that it is on
        // screen.
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        listener.onShowAd();
        super.onAdStarted(adapter);
    }

    @Override
    public void onClickAd(DAUIconAdapter adapter) {
        listener.onClickAd();
    }

    @Override
    public void onCloseAd(DAUIconAdapter adapter) {
        listener.onCloseAd();
        super.onAdClosed(adapter);
    }

    public void show() {
        if (isLoaded()) {
            log(" show ");
            super.show(new AdShowCallback() {

                @Override
                public void onAdSuccessShow() {
                    // On a successful show, two runnables are posted on the base's handler: the
                    // show timeout after getShowOutTime(), and the next ad request after
                    // requestDelayTime.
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
        }
    }
}
