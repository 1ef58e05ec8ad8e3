// Stand-in for the AppLovin MAX SDK (com.applovin): only the members this app calls.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdImpl;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.sdk.AppLovinSdk;

/** loadAd -> onNativeAdLoaded (no view: the app renders) or onNativeAdLoadFailed. */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;
    private MaxAdReviewListener reviewListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) { this.listener = listener; }
    public void setAdReviewListener(MaxAdReviewListener listener) { this.reviewListener = listener; }

    public void loadAd() {
        final MaxAdImpl ad = new MaxAdImpl(adUnitId);
        AppLovinSdk.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!ad.canFill()) {
                    listener.onNativeAdLoadFailed(adUnitId, ad);
                    return;
                }
                if (reviewListener != null) reviewListener.onCreativeIdGenerated("creative-" + adUnitId, ad);
                listener.onNativeAdLoaded(null, ad);
            }
        });
    }

    /**
     * Fills only the title, body and call-to-action texts, using the network name and unit id; the
     * SDK also renders the icon, media, advertiser and options views.
     */
    public boolean render(MaxNativeAdView view, MaxAd ad) {
        view.setText(view.binder.titleId, ad.getNetworkName());
        view.setText(view.binder.bodyId, ad.getAdUnitId());
        view.setText(view.binder.callToActionId, ad.getNativeAd().getCallToAction());
        return true;
    }

    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        listener = null;
    }
}
