// Stand-in for the myTarget SDK's rewarded ad: load by slot id (a slot id below 1 gets no ad), show
// once (display -> reward -> dismiss). Answers arrive on the main looper.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.my.target.common.models.IAdLoadingError;

public class RewardedAd {
    public interface RewardedAdListener {
        void onLoad(RewardedAd ad);

        void onNoAd(IAdLoadingError error, RewardedAd ad);

        void onDisplay(RewardedAd ad);

        void onClick(RewardedAd ad);

        void onReward(Reward reward, RewardedAd ad);

        void onDismiss(RewardedAd ad);
    }

    private final int slotId;
    private RewardedAdListener listener;
    private boolean loadCalled;
    private boolean loaded;

    public RewardedAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void setListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoadCalled() {
        return loadCalled;
    }

    /**
     * Nothing is requested: any slot id above 0 loads, unlike myTarget, which asks its server and
     * may find no ad.
     */
    public void load() {
        loadCalled = true;
        post(() -> {
            loaded = slotId > 0;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onLoad(this);
            } else {
                listener.onNoAd(() -> "invalid slot id " + slotId, this);
            }
        });
    }

    /**
     * Nothing is displayed and onClick never fires, while myTarget shows a full-screen ad.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        post(() -> {
            if (listener != null) {
                listener.onDisplay(this);
                listener.onReward(new Reward(), this);
            }
            if (listener != null) {
                listener.onDismiss(this);
            }
        });
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
