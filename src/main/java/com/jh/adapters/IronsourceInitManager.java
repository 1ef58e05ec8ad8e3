/*
 * The two modes are kept apart by flags set on the first call of either. demandMode makes later
 * LevelPlay starts return silently, and mediationMode makes later demand-only starts fail.
 * LevelPlay callers wait in jhListeners until the SDK's completion sets jhInit and drains the
 * queue; callers after that are answered at once. Demand-only rewarded events all arrive at one
 * SDK listener, which finds each adapter in videoListeners by the instance id that
 * loadRewardedVideo registered. The banner id and layout are plain slots the adapters set and
 * read.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.InitializationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Starts the ironSource SDK in one of its two modes, which exclude each other: demand-only
 * (initSDK; the waterfall adapters, ads by instance id) or LevelPlay mediation
 * (initIronsourceJhSDK; the C2S adapters). It keeps the one live banner of each mode and hands the
 * demand-only rewarded callbacks to the adapter of each instance.
 */
public class IronsourceInitManager extends AppBaseInitManager {
    private static IronsourceInitManager instance;

    /**
     * Set by initPlatforSDK and read by loadRewardedVideo, so rewarded loads need the demand-only
     * start to have run first.
     */
    private Activity activity;
    private boolean demandMode;
    private boolean mediationMode;
    /**
     * True only after the SDK's LevelPlay completion callback; mediationMode is already true while
     * that start is still running.
     */
    private boolean jhInit;
    /**
     * Listeners of LevelPlay start calls made before completion; emptied when the SDK reports
     * completion.
     */
    private final List<IronsourceJhInitListener> jhListeners = new ArrayList<>();
    /**
     * One listener per instance id; a later load of the same id replaces the earlier listener.
     */
    private final HashMap<String, IronsourceVideoListener> videoListeners = new HashMap<>();
    private String bannerInstanceId;
    private IronSourceBannerLayout bannerInstance;

    public interface IronsourceJhInitListener {
        void onInitSuccess();
    }

    /**
     * Receiver of one instance's demand-only rewarded events, looked up by the instance id the SDK
     * reports.
     */
    public interface IronsourceVideoListener {
        void onRewardedVideoAdLoadSuccess(String instanceId);

        void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error);

        void onRewardedVideoAdOpened(String instanceId);

        void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error);

        void onRewardedVideoAdClicked(String instanceId);

        void onRewardedVideoAdRewarded(String instanceId);

        void onRewardedVideoAdClosed(String instanceId);

        void onAdFailedToShow(int code, String message);

        void onAdFailedToLoad(int code, String message);
    }

    public static IronsourceInitManager getInstance() {
        if (instance == null) {
            synchronized (IronsourceInitManager.class) {
                if (instance == null) {
                    instance = new IronsourceInitManager();
                }
            }
        }
        return instance;
    }

    private IronsourceInitManager() {
        this.TAG = "IronsourceInitManager ";
    }

    public boolean isDemandMode() {
        return demandMode;
    }

    public boolean isMediationMode() {
        return mediationMode;
    }

    /** Demand-only start, through initSDK. */
    @Override
    public void initPlatforSDK(Context context) {
        // Checked before any state changes, so a refused call leaves demandMode false.
        if (mediationMode) {
            OnInitFaile("LevelPlay mediation is running");
            return;
        }
        // Set before the SDK calls, so a LevelPlay start arriving from now on returns without
        // effect.
        demandMode = true;
        // The context must be an Activity; any other Context throws ClassCastException here.
        activity = (Activity) context;
        IronSource.setISDemandOnlyRewardedVideoListener(rewardedVideoListener);
        IronSource.initISDemandOnly(context, FIRSTID);
        // Success is reported as soon as initISDemandOnly returns, without waiting for any SDK
        // callback.
        OnInitSuccess("");
    }

    public boolean isIronsourceJhInit() {
        return jhInit;
    }

    /** LevelPlay start: once; the listeners of the calls made meanwhile hear when it is done. */
    public void initIronsourceJhSDK(Context context, String appKey, IronsourceJhInitListener listener) {
        // In demand-only mode the call returns without queuing or calling the listener, so that
        // listener is never told.
        if (demandMode) {
            return;
        }
        if (jhInit) {
            if (listener != null) {
                listener.onInitSuccess();
            }
            return;
        }
        // Queued before the mediationMode check, so a call made while the first start is still
        // running is told on completion too.
        if (listener != null) {
            jhListeners.add(listener);
        }
        // mediationMode is set on the first call, before completion, so repeat calls only queue
        // their listener and never call IronSource.init again.
        if (mediationMode) {
            return;
        }
        mediationMode = true;
        IronSource.init(context, appKey, new InitializationListener() {
            @Override
            public void onInitializationComplete() {
                jhInit = true;
                // Copied and cleared before calling out, so a listener that calls
                // initIronsourceJhSDK again is answered through jhInit, and the loop does not see
                // changes to the list.
                List<IronsourceJhInitListener> waiting = new ArrayList<>(jhListeners);
                jhListeners.clear();
                for (IronsourceJhInitListener l : waiting) {
                    l.onInitSuccess();
                }
            }
        });
    }

    public String getBannerInstanceId() {
        return bannerInstanceId;
    }

    public void setBannerInstanceId(String instanceId) {
        bannerInstanceId = instanceId;
    }

    public IronSourceBannerLayout getBannerInstance() {
        return bannerInstance;
    }

    public void saveBannerInstance(IronSourceBannerLayout banner) {
        bannerInstance = banner;
    }

    public void loadRewardedVideo(String instanceId, IronsourceVideoListener listener) {
        // Registered before the load, so the SDK's answer for this instance id can find its
        // listener.
        videoListeners.put(instanceId, listener);
        IronSource.loadISDemandOnlyRewardedVideo(activity, instanceId);
    }

    /**
     * Each callback looks up the adapter by instance id and drops the event when no listener was
     * registered for that id.
     */
    private final ISDemandOnlyRewardedVideoListener rewardedVideoListener = new ISDemandOnlyRewardedVideoListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceId) {
            IronsourceVideoListener l = videoListeners.get(instanceId);
            if (l != null) {
                l.onRewardedVideoAdLoadSuccess(instanceId);
            }
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
            IronsourceVideoListener l = videoListeners.get(instanceId);
            if (l != null) {
                l.onRewardedVideoAdLoadFailed(instanceId, error);
            }
        }

        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            IronsourceVideoListener l = videoListeners.get(instanceId);
            if (l != null) {
                l.onRewardedVideoAdOpened(instanceId);
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
            IronsourceVideoListener l = videoListeners.get(instanceId);
            if (l != null) {
                l.onRewardedVideoAdShowFailed(instanceId, error);
            }
        }

        @Override
        public void onRewardedVideoAdClicked(String instanceId) {
            IronsourceVideoListener l = videoListeners.get(instanceId);
            if (l != null) {
                l.onRewardedVideoAdClicked(instanceId);
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {
            IronsourceVideoListener l = videoListeners.get(instanceId);
            if (l != null) {
                l.onRewardedVideoAdRewarded(instanceId);
            }
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            IronsourceVideoListener l = videoListeners.get(instanceId);
            if (l != null) {
                l.onRewardedVideoAdClosed(instanceId);
            }
        }
    };
}
