// Stand-in for the zMaticoo ad SDK: RewardedVideoListener.
package com.maticoo.sdk.ad.video;

import com.maticoo.sdk.ad.utils.error.Error;

public interface RewardedVideoListener {
    void onRewardedVideoAdLoadSuccess(String placementId);

    void onRewardedVideoAdShowed(String placementId);

    void onRewardedVideoAdClicked(String placementId);

    void onRewardedVideoAdRewarded(String placementId);

    void onRewardedVideoAdLoadFailed(String placementId, Error error);

    void onRewardedVideoAdCompleted(String placementId);

    void onRewardedVideoAdClosed(String placementId);

    void onRewardedVideoAdStarted(String placementId);

    void onRewardedVideoAdShowFailed(String placementId, Error error);
}
