// Stand-in for the Unity Ads SDK (4.x) entry point: init once with a game id, then load and show
// placements. Answers arrive on the main looper; a load before init or with an empty placement fails.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INVALID_ARGUMENT }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { COMPLETED }

    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<>();

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** True once initialize has completed; banners check it too. */
    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String gameId, IUnityAdsInitializationListener listener) {
        post(() -> {
            if (TextUtils.isEmpty(gameId)) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "empty game id");
                return;
            }
            initialized = true;
            listener.onInitializationComplete();
        });
    }

    /**
     * Any non-empty placement loads after init, with no request, while Unity Ads fails placements
     * that the project does not define.
     */
    public static void load(String placementId, IUnityAdsLoadListener listener) {
        post(() -> {
            if (!initialized) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
            } else if (TextUtils.isEmpty(placementId)) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "empty placement id");
            } else {
                loaded.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    /**
     * The activity is ignored and nothing appears: start and COMPLETED follow at once, with no
     * click, unlike the full-screen ad of Unity Ads.
     */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        boolean ready = loaded.remove(placementId);
        post(() -> {
            if (!ready) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "placement not loaded");
                return;
            }
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }
}
