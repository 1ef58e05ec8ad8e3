// Stand-in for the NetMarvel ad SDK: NetBannerAdListener.
package com.net.api;

public interface NetBannerAdListener {
    void onAdLoaded(String placementId);

    void adImpression();

    void adClicked();

    void onError(NetAdError error);
}
