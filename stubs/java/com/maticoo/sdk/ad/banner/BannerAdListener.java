// Stand-in for the zMaticoo ad SDK: BannerAdListener.
package com.maticoo.sdk.ad.banner;

import android.view.View;

import com.maticoo.sdk.ad.utils.error.Error;

public interface BannerAdListener {
    void onBannerAdShow(String placementId);

    void onBannerAdShowFailed(String placementId, Error error);

    void onBannerAdFailed(String placementId, Error error);

    void onBannerAdReady(String placementId, View view);

    void onBannerAdClicked(String placementId);

    void onBannerAdClosed(String placementId);
}
