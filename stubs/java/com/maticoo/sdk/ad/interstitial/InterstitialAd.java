// Stand-in for the zMaticoo ad SDK: InterstitialAd, static per placement. loadAd fails with an empty
// placement id; showAd answers displayed then closed, or a display failure when nothing is ready.
// Callbacks run on the main looper, to the listener set for the placement at that time.
package com.maticoo.sdk.ad.interstitial;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.maticoo.sdk.ad.utils.error.Error;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InterstitialAd {
    private static final Map<String, InterstitialAdListener> listeners = new HashMap<>();
    private static final Set<String> ready = new HashSet<>();

    public static void setAdListener(String placementId, InterstitialAdListener listener) {
        listeners.put(placementId, listener);
    }

    public static void loadAd(String placementId, String requestId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            InterstitialAdListener listener = listeners.get(placementId);
            if (TextUtils.isEmpty(placementId)) {
                if (listener != null) {
                    listener.onAdLoadFailed(placementId, new Error(Error.INVALID_REQUEST, "empty placement id"));
                }
                return;
            }
            ready.add(placementId);
            if (listener != null) {
                listener.onAdLoadSuccess(placementId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void showAd(String placementId) {
        boolean shown = ready.remove(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            InterstitialAdListener listener = listeners.get(placementId);
            if (listener == null) {
                return;
            }
            if (!shown) {
                listener.onAdDisplayFailed(placementId, new Error(Error.NOT_READY, "ad not ready"));
                return;
            }
            listener.onAdDisplayed(placementId);
            listener.onAdClosed(placementId);
        });
    }

    public static void destroy(String placementId) {
        listeners.remove(placementId);
        ready.remove(placementId);
    }
}
