// Stand-in for the AppLovin MAX SDK (com.applovin): only the members this app calls.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdImpl;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

/** A banner view: loadAd -> loaded (and revenue paid) or load failed. */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener reviewListener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) { this.listener = listener; }
    public void setRevenueListener(MaxAdRevenueListener listener) { this.revenueListener = listener; }
    public void setAdReviewListener(MaxAdReviewListener listener) { this.reviewListener = listener; }

    /** The stand-in loads only when asked (no auto refresh), so these change nothing. */
    public void setExtraParameter(String key, String value) { }
    public void stopAutoRefresh() { }

    public void loadAd() {
        final MaxAdImpl ad = new MaxAdImpl(adUnitId);
        AppLovinSdk.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!ad.canFill()) {
                    listener.onAdLoadFailed(adUnitId, ad);
                    return;
                }
                if (reviewListener != null) reviewListener.onCreativeIdGenerated("creative-" + adUnitId, ad);
                listener.onAdLoaded(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    public void destroy() {
        listener = null;
        revenueListener = null;
    }
}
