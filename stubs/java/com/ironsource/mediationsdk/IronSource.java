// Stand-in for the ironSource SDK's IronSource entry point (7.x): demand-only banners and rewarded
// videos by instance id, and LevelPlay banners, interstitials and rewarded videos. Answers arrive on
// the main looper; a load before init or with an empty id fails through the listener, a LevelPlay
// show with no ad or while showFails is set fails through it.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IronSource {
    static final int ERROR_INIT = 508;
    static final int ERROR_LOAD = 510;
    static final int ERROR_SHOW = 509;

    /** Every LevelPlay interstitial and rewarded show fails, as the SDK's does when it cannot play. */
    public static boolean showFails = false;

    private static String appKey;
    private static String demandOnlyKey;
    private static LevelPlayInterstitialListener interstitialListener;
    private static LevelPlayRewardedVideoManualListener rewardedListener;
    private static ISDemandOnlyRewardedVideoListener demandOnlyRewardedListener;
    private static AdInfo interstitial;
    private static AdInfo rewarded;
    private static final Set<String> demandOnlyRewarded = new HashSet<>();
    private static final Map<String, ISDemandOnlyBannerLayout> demandOnlyBanners = new HashMap<>();

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static IronSourceError initError(String key) {
        return key == null ? new IronSourceError(ERROR_INIT, "init has not completed") : null;
    }

    private static IronSourceError check(String key, String id) {
        IronSourceError error = initError(key);
        if (error == null && TextUtils.isEmpty(id)) {
            error = new IronSourceError(ERROR_LOAD, "empty placement or instance id");
        }
        return error;
    }

    /** LevelPlay init; an empty app key never completes. */
    public static void init(Context context, String key, InitializationListener listener) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        appKey = key;
        post(() -> {
            if (listener != null) {
                listener.onInitializationComplete();
            }
        });
    }

    public static void initISDemandOnly(Context context, String key) {
        if (!TextUtils.isEmpty(key)) {
            demandOnlyKey = key;
        }
    }

    /** Activity lifecycle: the stand-in plays nothing that would pause. */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    /**
     * The size argument is ignored in this stub; the real SDK builds the demand-only banner at the
     * size it is given.
     */
    public static ISDemandOnlyBannerLayout createBannerForDemandOnly(Activity activity, ISBannerSize size) {
        return new ISDemandOnlyBannerLayout(activity);
    }

    public static void loadISDemandOnlyBanner(Activity activity, ISDemandOnlyBannerLayout banner, String instanceId) {
        IronSourceError error = check(demandOnlyKey, instanceId);
        if (error == null) {
            demandOnlyBanners.put(instanceId, banner);
        }
        banner.answerLoad(instanceId, error);
    }

    public static void destroyISDemandOnlyBanner(String instanceId) {
        ISDemandOnlyBannerLayout banner = demandOnlyBanners.remove(instanceId);
        if (banner != null) {
            banner.destroy();
        }
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        demandOnlyRewardedListener = listener;
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        IronSourceError error = check(demandOnlyKey, instanceId);
        post(() -> {
            ISDemandOnlyRewardedVideoListener l = demandOnlyRewardedListener;
            if (error == null) {
                demandOnlyRewarded.add(instanceId);
            }
            if (l == null) {
                return;
            }
            if (error != null) {
                l.onRewardedVideoAdLoadFailed(instanceId, error);
            } else {
                l.onRewardedVideoAdLoadSuccess(instanceId);
            }
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return demandOnlyRewarded.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        boolean available = demandOnlyRewarded.remove(instanceId);
        post(() -> {
            ISDemandOnlyRewardedVideoListener l = demandOnlyRewardedListener;
            if (l == null) {
                return;
            }
            if (!available) {
                l.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(ERROR_SHOW, "no ad to show"));
                return;
            }
            // No video plays in this stub, so opened, rewarded and closed come back to back in one
            // posted task; the real SDK sends closed only after the user leaves the video.
            l.onRewardedVideoAdOpened(instanceId);
            l.onRewardedVideoAdRewarded(instanceId);
            l.onRewardedVideoAdClosed(instanceId);
        });
    }

    /**
     * Size is ignored here as well, whereas the real createBanner lays the banner out at that
     * size.
     */
    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner, String placement) {
        banner.load(placement, check(appKey, placement));
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroy();
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        IronSourceError error = initError(appKey);
        post(() -> {
            interstitial = error == null ? new AdInfo("interstitial", "0") : null;
            LevelPlayInterstitialListener l = interstitialListener;
            if (l == null) {
                return;
            }
            if (error != null) {
                l.onAdLoadFailed(error);
            } else {
                l.onAdReady(interstitial);
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitial != null;
    }

    public static void showInterstitial() {
        AdInfo ad = interstitial;
        interstitial = null;
        post(() -> {
            LevelPlayInterstitialListener l = interstitialListener;
            if (l == null) {
                return;
            }
            if (ad == null || showFails) {
                l.onAdShowFailed(new IronSourceError(ERROR_SHOW, "no ad to show"), null);
                return;
            }
            // No ad plays in this stub: opened, show succeeded and closed fire back to back in one
            // posted task, while the real SDK sends closed only when the user dismisses the ad.
            l.onAdOpened(ad);
            l.onAdShowSucceeded(ad);
            l.onAdClosed(ad);
        });
    }

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        rewardedListener = listener;
    }

    public static void loadRewardedVideo() {
        IronSourceError error = initError(appKey);
        post(() -> {
            rewarded = error == null ? new AdInfo("rewarded_video", "0") : null;
            LevelPlayRewardedVideoManualListener l = rewardedListener;
            if (l == null) {
                return;
            }
            if (error != null) {
                l.onAdLoadFailed(error);
            } else {
                l.onAdReady(rewarded);
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewarded != null;
    }

    public static void showRewardedVideo() {
        AdInfo ad = rewarded;
        rewarded = null;
        post(() -> {
            LevelPlayRewardedVideoManualListener l = rewardedListener;
            if (l == null) {
                return;
            }
            if (ad == null || showFails) {
                l.onAdShowFailed(new IronSourceError(ERROR_SHOW, "no ad to show"), null);
                return;
            }
            l.onAdOpened(ad);
            // The stub hands over a blank Placement; the real SDK passes the rewarded placement,
            // which carries the reward name and amount.
            l.onAdRewarded(new Placement(), ad);
            l.onAdClosed(ad);
        });
    }
}
