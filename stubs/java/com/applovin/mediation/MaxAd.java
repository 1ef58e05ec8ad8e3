// Stand-in for the AppLovin MAX SDK (com.applovin): only the members this app calls.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public interface MaxAd {
    String getAdUnitId();

    String getNetworkName();

    String getNetworkPlacement();

    double getRevenue();

    String getRevenuePrecision();

    MaxNativeAd getNativeAd();
}
