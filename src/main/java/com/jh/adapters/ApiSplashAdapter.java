/*
 * Runs a house ad of the house-ad SDK as a splash. startRequestAd checks the id string and the
 * ad-server host, then builds and loads an InterstitialAdView on the main thread. On success the
 * view is added full-size to the root view and shown, unless the request has already timed out,
 * and a timer removes it after the zone's longest show time. The timer is cancelled on close and
 * on cache clear, and the view's callbacks are forwarded as splash notifications.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import co.AdPlatConfig;
import co.AdzConfig2;

import com.common.common.net.HostConfigManager;
import com.ixnovio.api.base.BaseView;
import com.ixnovio.api.utils.AdData;
import com.ixnovio.api.utils.AdData2;
import com.ixnovio.api.view.InterstitialAdView;
import com.jh.utils.LogUtil;

import listener.SplashListener;

import java.util.List;

/**
 * A house ad of the house-ad SDK as the splash: once loaded it shows itself in the root view
 * until it is closed or the zone's longest show time is up. Id string: "apiId,positionId,slotId"
 * (apiId 21 is the offline ad of the house-ad config).
 */
public class ApiSplashAdapter extends DAUSplashAdapter {
    public static final int ADPLAT_ID = 900;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdView adView;

    public ApiSplashAdapter(ViewGroup rootView, Context context, AdzConfig2 adzConfig, AdPlatConfig adPlatConfig,
            SplashListener listener) {
        super(rootView, context, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        // The string needs at least three comma-separated parts with a numeric first part, for
        // example "5,splash,2"; anything else fails before any view is built.
        final String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 3 || !ids[0].trim().matches("\\d+")) {
            LogUtil.LogDByDebug("ApiSplashAdapter bad ids " + adPlatConfig.adIdVals);
            return false;
        }
        // only the offline ad (apiId 21) needs no ad server
        if (!"21".equals(ids[0].trim()) && TextUtils.isEmpty(HostConfigManager.getInstance().getBizHost("adsapi"))) {
            LogUtil.LogDByDebug("ApiSplashAdapter no ad server");
            return false;
        }
        // The view is built and loaded on the main thread, and its result comes back through
        // adListener.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adView = new InterstitialAdView(ctx, Integer.parseInt(ids[0].trim()), ids[1], ids[2], adListener);
                adView.load();
            }
        });
        return true;
    }

    @Override
    public void onFinishClearCache() {
        // Cancels a pending time-up so it cannot close a splash after cleanup.
        handler.removeCallbacks(timeUp);
        if (adView != null) {
            adView.removeVideo();
            adView = null;
        }
    }

    @Override
    public void requestTimeOut() {
    }

    /** the splash ends itself after the zone's longest show time */
    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            // Acts only while the view is still attached, so a splash the user has already closed
            // is not reported closed a second time.
            if (adView != null && adView.getParent() != null) {
                adView.removeVideo();
                notifyCloseAd();
            }
        }
    };

    private final AdData adListener = new AdData() {
        @Override
        public void onRecieveSuccess(BaseView view, List<AdData2> list) {
            // Success is reported even when the ad will not be shown because there is no root view
            // or the request has timed out.
            notifyRequestAdSuccess();
            if (rootView != null && !isTimeOut) {
                rootView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                view.showView();
                // Seconds from the zone config become milliseconds, so 5.5 gives a 5500 ms timer;
                // zero or less sets no time limit at all.
                double maxShowTime = ((AdzConfig2) adzConfig).maxShowTime;
                if (maxShowTime > 0) {
                    handler.postDelayed(timeUp, (long) (maxShowTime * 1000));
                }
            }
        }

        @Override
        public void onRecieveFailed(BaseView view, String msg) {
            notifyRequestAdFail(msg);
        }

        @Override
        public void onShowAd(BaseView view) {
            notifyShowAd();
        }

        @Override
        public void onClickAd(BaseView view) {
            notifyClickAd();
        }

        @Override
        public void onClosedAd(BaseView view) {
            // A close by the user cancels the timer, so timeUp cannot report a second close.
            handler.removeCallbacks(timeUp);
            notifyCloseAd();
        }

        @Override
        public void onCompleteAd(BaseView view) {
        }

        @Override
        public void onClickIconView(String adId) {
        }

        @Override
        public void onShowIconView(String adId) {
        }
    };
}
