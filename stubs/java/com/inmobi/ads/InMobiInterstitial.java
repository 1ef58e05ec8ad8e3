// Stand-in for the InMobi SDK's interstitial (used for rewarded video): load after InMobiSdk init,
// show once (will display -> displayed -> rewards unlocked -> dismissed). Answers arrive on the main looper.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

public class InMobiInterstitial {
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private AdMetaInfo info;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            InMobiAdRequestStatus error = InMobiAdRequestStatus.check(placementId);
            info = error == null ? new AdMetaInfo() : null;
            if (error != null) {
                listener.onAdLoadFailed(this, error);
            } else {
                listener.onAdLoadSucceeded(this, info);
            }
        });
    }

    public boolean isReady() {
        return info != null;
    }

    public void show() {
        AdMetaInfo shown = info;
        info = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shown == null) {
                listener.onAdDisplayFailed(this);
                return;
            }
            listener.onAdWillDisplay(this);
            listener.onAdDisplayed(this, shown);
            // Here rewards come on every show, with an empty map, whereas InMobi calls
            // onRewardsUnlocked only for rewarded placements, with the rewards set for the
            // placement.
            listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
        });
    }
}
