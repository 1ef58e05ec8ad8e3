// Stand-in for the zMaticoo ad SDK: InterstitialAdListener.
package com.maticoo.sdk.ad.interstitial;

import com.maticoo.sdk.ad.utils.error.Error;

public interface InterstitialAdListener {
    void onAdLoadSuccess(String placementId);

    void onAdLoadFailed(String placementId, Error error);

    void onAdDisplayed(String placementId);

    void onAdDisplayFailed(String placementId, Error error);

    void onAdClicked(String placementId);

    void onAdClosed(String placementId);
}
