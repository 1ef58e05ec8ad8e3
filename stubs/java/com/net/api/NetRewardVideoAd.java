// Stand-in for the NetMarvel ad SDK: NetRewardVideoAd. load fails before initialize or with an empty
// placement id; showAd answers play start, play end, reward, close (or a play failure when nothing is
// ready). Callbacks run on the main looper.
package com.net.api;

import android.content.Context;

public class NetRewardVideoAd extends NetFullScreenAd<NetRewardVideoAdListener> {

    public NetRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setMNRewardVideoAdListener(NetRewardVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    void onLoad(NetRewardVideoAdListener listener, NetAdError error) {
        if (error != null) {
            listener.onRewardedVideoAdFailed(error);
        } else {
            listener.onRewardedVideoAdLoaded();
        }
    }

    @Override
    void onShow(NetRewardVideoAdListener listener, boolean shown) {
        if (!shown) {
            listener.onRewardedVideoAdPlayFailed(new NetAdError(NetAdError.NOT_READY, "ad not ready"));
            return;
        }
        listener.onRewardedVideoAdPlayStart();
        listener.onRewardedVideoAdPlayEnd();
        listener.onReward();
        listener.onRewardedVideoAdClosed();
    }
}
