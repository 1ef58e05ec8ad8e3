// Stand-in for the zMaticoo ad SDK: RewardedVideoAd, static per placement. loadAd fails with an empty
// placement id; showAd answers showed, started, completed, rewarded, closed, or a show failure when nothing
// is ready or showFails is set. Callbacks run on the main looper, to the listener set for the placement at
// that time.
package com.maticoo.sdk.ad.video;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.maticoo.sdk.ad.utils.error.Error;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RewardedVideoAd {
    /** Every show fails as the SDK's does when it cannot play what it loaded. */
    public static boolean showFails = false;
    private static final Map<String, RewardedVideoListener> listeners = new HashMap<>();
    private static final Set<String> ready = new HashSet<>();

    public static void setAdListener(String placementId, RewardedVideoListener listener) {
        listeners.put(placementId, listener);
    }

    public static void loadAd(String placementId) {
        loadAd(placementId, null);
    }

    public static void loadAd(String placementId, String requestId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            RewardedVideoListener listener = listeners.get(placementId);
            if (TextUtils.isEmpty(placementId)) {
                if (listener != null) {
                    listener.onRewardedVideoAdLoadFailed(placementId, new Error(Error.INVALID_REQUEST, "empty placement id"));
                }
                return;
            }
            ready.add(placementId);
            if (listener != null) {
                listener.onRewardedVideoAdLoadSuccess(placementId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void showAd(String placementId) {
        boolean shown = ready.remove(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            RewardedVideoListener listener = listeners.get(placementId);
            if (listener == null) {
                return;
            }
            if (!shown || showFails) {
                listener.onRewardedVideoAdShowFailed(placementId, new Error(Error.NOT_READY, "ad not ready"));
                return;
            }
            listener.onRewardedVideoAdShowed(placementId);
            listener.onRewardedVideoAdStarted(placementId);
            listener.onRewardedVideoAdCompleted(placementId);
            listener.onRewardedVideoAdRewarded(placementId);
            listener.onRewardedVideoAdClosed(placementId);
        });
    }

    public static void destroy(String placementId) {
        listeners.remove(placementId);
        ready.remove(placementId);
    }
}
