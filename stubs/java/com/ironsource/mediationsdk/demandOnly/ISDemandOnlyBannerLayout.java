// Stand-in for the ironSource demand-only banner view: a FrameLayout that answers loads, reports
// itself shown once attached to a window, and reports taps.
package com.ironsource.mediationsdk.demandOnly;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.logger.IronSourceError;

public class ISDemandOnlyBannerLayout extends FrameLayout {
    private ISDemandOnlyBannerListener listener;
    private String instanceId;
    private boolean shown;

    public ISDemandOnlyBannerLayout(Activity activity) {
        super(activity);
        setOnClickListener(v -> {
            if (listener != null && instanceId != null) {
                listener.onBannerAdClicked(instanceId);
            }
        });
    }

    public void setBannerDemandOnlyListener(ISDemandOnlyBannerListener listener) {
        this.listener = listener;
    }

    /** Answers IronSource.loadISDemandOnlyBanner: loaded when error is null, else failed. */
    public void answerLoad(String id, IronSourceError error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            instanceId = error == null ? id : null;
            shown = false;
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onBannerAdLoadFailed(id, error);
            } else {
                listener.onBannerAdLoaded(id);
            }
        });
    }

    /** Answers IronSource.destroyISDemandOnlyBanner. */
    public void destroy() {
        listener = null;
        instanceId = null;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (instanceId != null && !shown) {
            shown = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null && instanceId != null) {
                    listener.onBannerAdShown(instanceId);
                }
            });
        }
    }
}
