// Stand-in for the NetMarvel ad SDK: NetRewardVideoAdListener.
package com.net.api;

public interface NetRewardVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(NetAdError error);

    void onRewardedVideoAdPlayStart();

    void onRewardedVideoAdPlayEnd();

    void onRewardedVideoAdPlayFailed(NetAdError error);

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdPlayClicked();

    void onReward();
}
