package com.jh.adapters;

import android.content.Context;

import co.AdConfig;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * Amazon bids joined to MAX ad requests. No Amazon SDK is in this build, so the MAX ads load
 * without an Amazon bid.
 */
class AmazonManager {
    private static final AmazonManager instance = new AmazonManager();

    static AmazonManager getInstance() {
        return instance;
    }

    void addMaxAmazonBanner(Context ctx, AdConfig adzConfig, MaxAdView adView) {
    }

    void addMaxAmazonInterstitial(Context ctx, AdConfig adzConfig, MaxInterstitialAd ad) {
    }

    void addMaxAmazonVideo(Context ctx, AdConfig adzConfig, MaxRewardedAd ad) {
    }
}
