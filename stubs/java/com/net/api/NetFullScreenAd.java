// Stand-in for the NetMarvel ad SDK: what its full-screen ads (NetInterstitialAd, NetRewardVideoAd) share. load
// fails before initialize or with an empty placement id; showAd answers through the ad's own listener, or with
// a show failure when nothing is ready. Callbacks run on the main looper.
package com.net.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

abstract class NetFullScreenAd<L> {
    private final String placementId;
    L listener;
    private boolean ready;

    NetFullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    /** error is null when the ad loaded. */
    abstract void onLoad(L listener, NetAdError error);

    /** shown is false when nothing was ready. */
    abstract void onShow(L listener, boolean shown);

    public void load() {
        NetAdError error = NetAdSDK.checkLoad(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = error == null;
            if (listener != null) {
                onLoad(listener, error);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        boolean shown = ready;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                onShow(listener, shown);
            }
        });
    }

    public double getEcpm() {
        return NetAdSDK.ecpm;
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
