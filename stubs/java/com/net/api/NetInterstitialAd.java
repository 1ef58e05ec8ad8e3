// Stand-in for the NetMarvel ad SDK: NetInterstitialAd. load fails before initialize or with an empty
// placement id; showAd answers show, video start, video end, close (or a video error when nothing is
// ready). Callbacks run on the main looper.
package com.net.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NetInterstitialAd {
    private final String placementId;
    private NetInterstitialAdListener listener;
    private boolean ready;

    public NetInterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setNMInterstitialAdListener(NetInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        NetAdError error = NetAdSDK.checkLoad(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = error == null;
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onInterstitialAdLoadFail(error);
            } else {
                listener.onInterstitialAdLoaded();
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
            if (listener == null) {
                return;
            }
            if (!shown) {
                listener.onInterstitialAdVideoError(new NetAdError(NetAdError.NOT_READY, "ad not ready"));
                return;
            }
            listener.onInterstitialAdShow();
            listener.onInterstitialAdVideoStart();
            listener.onInterstitialAdVideoEnd();
            listener.onInterstitialAdClose();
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
