// Stand-in for the AppLovin MAX SDK (com.applovin): only the members this app calls.
package com.applovin.mediation;

import android.text.TextUtils;

import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdk;

/**
 * One fill of the stand-in: its revenue and network come from the AppLovinSdk settings. A load
 * with an empty unit id fails with the SDK's "no fill" code (204).
 */
public class MaxAdImpl implements MaxAd, MaxError, MaxReward {
    private final String adUnitId;
    private final double revenue;
    private final String networkName = AppLovinSdk.networkName;
    private final MaxNativeAd nativeAd = new MaxNativeAd();

    public MaxAdImpl(String adUnitId) {
        this.adUnitId = adUnitId;
        Double value = adUnitId == null ? null : AppLovinSdk.revenue.get(adUnitId);
        this.revenue = value == null ? 0 : value;
    }

    public boolean canFill() {
        return !TextUtils.isEmpty(adUnitId);
    }

    public String getAdUnitId() { return adUnitId; }
    public String getNetworkName() { return networkName; }
    public String getNetworkPlacement() { return adUnitId; }
    public double getRevenue() { return revenue; }
    public String getRevenuePrecision() { return "exact"; }
    public MaxNativeAd getNativeAd() { return nativeAd; }
    public int getCode() { return 204; }
    public String getMessage() { return "No Fill"; }

    @Override
    public String toString() {
        return "MaxAd{" + adUnitId + ", " + networkName + ", " + revenue + "}";
    }
}
