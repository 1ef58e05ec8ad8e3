// Stand-in for the LINE Ads Network (Five) SDK: FiveAdInterstitialEventListener.
package com.five_corp.ad;

public interface FiveAdInterstitialEventListener {
    default void onClick(FiveAdInterstitial ad) {
    }

    default void onFullScreenClose(FiveAdInterstitial ad) {
    }

    default void onImpression(FiveAdInterstitial ad) {
    }

    void onViewError(FiveAdInterstitial ad, FiveAdErrorCode errorCode);
}
