package com.jh.adapters;

import android.text.TextUtils;

import co.AdConfig;

import com.applovin.mediation.MaxAd;
import com.jh.utils.MaxBiddingManager;

/**
 * The placement a MAX impression's revenue is reported under: the child network's placement
 * mapped to the zone's ids, or the MAX unit itself.
 */
class MaxAdRevenueUtil {
    static String getReportPid(MaxAd ad, AdConfig adzConfig, boolean isBidding) {
        String networkName = ad.getNetworkName() == null ? "" : ad.getNetworkName();
        String pid = MaxBiddingManager.getInstance().getMaxBiddingReportPid(networkName, ad.getNetworkPlacement(), adzConfig, ad.getAdUnitId());
        return TextUtils.isEmpty(pid) ? ad.getAdUnitId() : pid;
    }
}
