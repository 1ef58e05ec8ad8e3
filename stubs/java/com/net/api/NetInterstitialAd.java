// Stand-in for the NetMarvel ad SDK: NetInterstitialAd. load fails before initialize or with an empty
// placement id; showAd answers show, video start, video end, close (or a video error when nothing is
// ready). Callbacks run on the main looper.
package com.net.api;

import android.content.Context;

public class NetInterstitialAd extends NetFullScreenAd<NetInterstitialAdListener> {

    public NetInterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setNMInterstitialAdListener(NetInterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    void onLoad(NetInterstitialAdListener listener, NetAdError error) {
        if (error != null) {
            listener.onInterstitialAdLoadFail(error);
        } else {
            listener.onInterstitialAdLoaded();
        }
    }

    @Override
    void onShow(NetInterstitialAdListener listener, boolean shown) {
        if (!shown) {
            listener.onInterstitialAdVideoError(new NetAdError(NetAdError.NOT_READY, "ad not ready"));
            return;
        }
        listener.onInterstitialAdShow();
        listener.onInterstitialAdVideoStart();
        listener.onInterstitialAdVideoEnd();
        listener.onInterstitialAdClose();
    }
}
