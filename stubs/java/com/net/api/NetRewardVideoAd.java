// Stand-in for the NetMarvel ad SDK: NetRewardVideoAd. load fails before initialize or with an empty
// placement id; showAd answers play start, play end, reward, close (or a play failure when nothing is
// ready). Callbacks run on the main looper.
package com.net.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NetRewardVideoAd {
    private final String placementId;
    private NetRewardVideoAdListener listener;
    private boolean ready;

    public NetRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setMNRewardVideoAdListener(NetRewardVideoAdListener listener) {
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
                listener.onRewardedVideoAdFailed(error);
            } else {
                listener.onRewardedVideoAdLoaded();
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
                listener.onRewardedVideoAdPlayFailed(new NetAdError(NetAdError.NOT_READY, "ad not ready"));
                return;
            }
            listener.onRewardedVideoAdPlayStart();
            listener.onRewardedVideoAdPlayEnd();
            listener.onReward();
            listener.onRewardedVideoAdClosed();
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
