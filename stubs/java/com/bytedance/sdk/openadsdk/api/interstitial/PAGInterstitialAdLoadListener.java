// Stand-in for the Pangle SDK's interstitial load listener.
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdLoadListener {
    void onError(int code, String message);

    void onAdLoaded(PAGInterstitialAd ad);
}
