// Stand-in for the LINE Ads Network (Five) SDK: FiveAdInterstitial. A load fails with an empty slot id or
// before FiveAd.initialize; showAd answers impression then full-screen close, or a view error when nothing
// is loaded. Callbacks run on the main looper.
package com.five_corp.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class FiveAdInterstitial implements FiveAdInterface {
    private final String slotId;
    private FiveAdLoadListener loadListener;
    private FiveAdInterstitialEventListener eventListener;
    private boolean loaded;

    public FiveAdInterstitial(Activity activity, String slotId) {
        this.slotId = slotId;
    }

    public void setLoadListener(FiveAdLoadListener listener) {
        loadListener = listener;
    }

    public void setEventListener(FiveAdInterstitialEventListener listener) {
        eventListener = listener;
    }

    public void loadAdAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(slotId)) {
                loadListener.onFiveAdLoadError(this, FiveAdErrorCode.BAD_SLOT_ID);
            } else if (!FiveAd.initialized) {
                loadListener.onFiveAdLoadError(this, FiveAdErrorCode.INVALID_STATE);
            } else {
                loaded = true;
                loadListener.onFiveAdLoad(this);
            }
        });
    }

    public void showAd() {
        boolean shown = loaded;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (eventListener == null) {
                return;
            }
            if (!shown) {
                eventListener.onViewError(this, FiveAdErrorCode.INVALID_STATE);
                return;
            }
            eventListener.onImpression(this);
            eventListener.onFullScreenClose(this);
        });
    }
}
