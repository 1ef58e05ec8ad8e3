/*
 * Runs the splash ad on a DAUWaterFallController base. The constructor records the root view,
 * config and listener and fetches the adapter classes registered for "splash". show() starts the
 * bid request and then the waterfall. Each adapter is built by reflection with the root view, and
 * the one built last is kept in the adapter field so resume, pause and remove can reach it.
 * remove() clears the listener, so every event checks it for null.
 */
package com.ads.controllers;

import android.content.Context;
import android.view.ViewGroup;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUSplashAdapter;
import com.jh.sdk.SdkConfigStore;
import com.jh.utils.LogUtil;

import co.AdPlatConfig;
import co.AdzConfig2;

import listener.SplashListener;

import java.lang.reflect.Constructor;

/**
 * The splash at start: on show, the platforms are tried in turn (waterfall, and the bid winner if
 * it pays more) and the first that loads shows itself in the root view.
 */
public class SplashController extends DAUWaterFallController implements SplashListener {

    String logTag = "DAUSplashController";
    ViewGroup rootView;
    Context context;
    listeners.SplashListener listener;

    public SplashController(ViewGroup rootView, AdzConfig2 config, Context context,
            listeners.SplashListener listener) {
        super();
        this.rootView = rootView;
        this.config = config;
        this.context = context;
        this.listener = listener;
        this.AdType = "splash";
        config.adTypeKey = "splash";
        adapters = SdkConfigStore.getInstance().getAdapterClass()
                .get(this.AdType);

        super.init(context);
        initBid(context);
    }

    @Override
    public DAUAdsAdapter newDAUAdsAdapter(Class<?> clas, AdPlatConfig adPlatConfig) {
        try {
            // Splash adapters need a public (ViewGroup, Context, AdzConfig2, AdPlatConfig,
            // SplashListener) constructor. A reflection failure prints the trace and returns null
            // without changing the adapter field.
            Constructor<?> con = clas.getConstructor(ViewGroup.class, Context.class,
                    AdzConfig2.class, AdPlatConfig.class, SplashListener.class);
            DAUSplashAdapter splashAdapter = (DAUSplashAdapter) con.newInstance(rootView, context,
                    config, adPlatConfig, this);
            // Overwrites any earlier adapter, so resume, pause and finish act only on the newest
            // one built.
            adapter = splashAdapter;
            return splashAdapter;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void notifyReceiveAdFailed(String msg) {
        // The listener may already be null after remove().
        if (listener != null) {
            listener.onReceiveAdFailed(msg);
        }
    }

    public void show() {
        LogUtil.LogD(logTag + " show");
        // The bid request is started before startRequestAd is called with 0.
        startRequestBid();
        startRequestAd(0);
    }

    public void resume() {
        if (adapter != null) {
            adapter.onResume();
        }
    }

    public void pause() {
        if (adapter != null) {
            adapter.onPause();
        }
    }

    public void remove() {
        LogUtil.LogD(logTag + " remove");
        // Shuts the executor down at once and nulls it, so a second remove() skips it. The adapter
        // is then finished and dropped, and the listener cleared so later adapter callbacks reach
        // no one.
        if (nativeExecutor != null) {
            nativeExecutor.shutdownNow();
            nativeExecutor = null;
        }
        if (adapter != null) {
            adapter.finish();
            adapter = null;
        }
        listener = null;
    }

    @Override
    public void onBidPrice(DAUSplashAdapter adapter) {
        // Hands the bid price to the waterfall base's notifyBidAdapterLoad.
        super.notifyBidAdapterLoad(adapter);
    }

    @Override
    public void onReceiveAdSuccess(DAUSplashAdapter adapter) {
        if (listener != null) {
            listener.onReceiveAdSuccess();
        }
    }

    @Override
    public void onReceiveAdFailed(DAUSplashAdapter adapter, String msg) {
        // A single platform's failure is only logged. Only notifyReceiveAdFailed passes a failure
        // on to the app listener.
        LogUtil.LogD(logTag + " onReceiveAdFailed " + msg);
    }

    @Override
    public void onShowAd(DAUSplashAdapter adapter) {
        if (listener != null) {
            listener.onShowAd();
        }
    }

    @Override
    public void onClickAd(DAUSplashAdapter adapter) {
        if (listener != null) {
            listener.onClickAd();
        }
    }

    @Override
    public void onCloseAd(DAUSplashAdapter adapter) {
        if (listener != null) {
            listener.onCloseAd();
        }
    }
}
