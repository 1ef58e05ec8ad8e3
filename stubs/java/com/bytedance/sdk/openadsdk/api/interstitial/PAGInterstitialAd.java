// Stand-in for the Pangle SDK's interstitial ad: load by slot id after PAGSdk init, show once
// (showed -> dismissed). Answers arrive on the main looper.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.HashMap;
import java.util.Map;

public class PAGInterstitialAd {
    /** Bid price of a fill (extra "price"), which the real SDK gets from its auction; a test may set it (default 0). */
    public static double price = 0;

    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    private PAGInterstitialAdInteractionListener listener;
    private boolean shown;

    private PAGInterstitialAd() {
        mediaExtraInfo.put("price", price);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void loadAd(String slotId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        post(() -> {
            if (!PAGSdk.isInitSuccess()) {
                listener.onError(4001, "sdk not initialized");
            } else if (TextUtils.isEmpty(slotId)) {
                listener.onError(4002, "empty slot id");
            } else {
                listener.onAdLoaded(new PAGInterstitialAd());
            }
        });
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        post(() -> {
            if (listener != null) {
                listener.onAdShowed();
            }
            if (listener != null) {
                listener.onAdDismissed();
            }
        });
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    /** Win and loss notices go to Pangle's server, which the stand-in has not: nothing to send. */
    public void win(Double price) {
    }

    public void loss(Double price, String reason, String winner) {
    }
}
