// Stand-in for the NetMarvel ad SDK: NetInterstitialAdListener.
package com.net.api;

public interface NetInterstitialAdListener {
    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFail(NetAdError error);

    void onInterstitialAdVideoStart();

    void onInterstitialAdVideoEnd();

    void onInterstitialAdVideoError(NetAdError error);

    void onInterstitialAdShow();

    void onInterstitialAdClicked();

    void onInterstitialAdClose();
}
