// Stand-in for the AppLovin MAX SDK (com.applovin): only the members this app calls.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAdImpl;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Shared work of the full-screen formats: load -> loaded or load failed; show -> displayed,
 * revenue paid, (for rewarded ads: started, completed, rewarded), hidden; or display failed, with
 * nothing loaded or when the unit is in AppLovinSdk.displayFails.
 */
public abstract class MaxFullscreenAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener reviewListener;
    private MaxAdImpl loaded;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) { this.listener = listener; }
    public void setRevenueListener(MaxAdRevenueListener listener) { this.revenueListener = listener; }
    public void setAdReviewListener(MaxAdReviewListener listener) { this.reviewListener = listener; }

    public boolean isReady() {
        return loaded != null;
    }

    public void loadAd() {
        final MaxAdImpl ad = new MaxAdImpl(adUnitId);
        AppLovinSdk.post(new Runnable() {
            @Override
            public void run() {
                // A fill here depends only on a non-empty unit id and makes no network request,
                // whereas the AppLovin SDK asks its ad servers.
                if (!ad.canFill()) {
                    if (listener != null) listener.onAdLoadFailed(adUnitId, ad);
                    return;
                }
                loaded = ad;
                if (reviewListener != null) reviewListener.onCreativeIdGenerated("creative-" + adUnitId, ad);
                if (listener != null) listener.onAdLoaded(ad);
            }
        });
    }

    public void showAd() {
        final MaxAdImpl ad = loaded;
        loaded = null;
        AppLovinSdk.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (ad == null || AppLovinSdk.displayFails.contains(adUnitId)) {
                    listener.onAdDisplayFailed(ad, new MaxAdImpl(""));
                    return;
                }
                listener.onAdDisplayed(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                // The reward callbacks fire at once after display in this stub; in the SDK they
                // follow the user's actual viewing.
                if (listener instanceof MaxRewardedAdListener) {
                    MaxRewardedAdListener rewarded = (MaxRewardedAdListener) listener;
                    rewarded.onRewardedVideoStarted(ad);
                    rewarded.onRewardedVideoCompleted(ad);
                    rewarded.onUserRewarded(ad, ad);
                }
                listener.onAdHidden(ad);
            }
        });
    }

    public void destroy() {
        loaded = null;
        listener = null;
    }
}
