// Stand-in for the ironSource LevelPlay banner view: a FrameLayout that answers loads and taps.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private LevelPlayBannerListener listener;
    private AdInfo adInfo;
    private boolean destroyed;

    IronSourceBannerLayout(Activity activity) {
        super(activity);
        setOnClickListener(v -> {
            if (listener != null && adInfo != null) {
                listener.onAdClicked(adInfo);
            }
        });
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
        this.listener = listener;
    }

    void load(String placement, IronSourceError error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            IronSourceError e = destroyed ? new IronSourceError(IronSource.ERROR_LOAD, "banner is destroyed") : error;
            adInfo = e == null ? new AdInfo("banner", placement) : null;
            if (listener == null) {
                return;
            }
            if (e != null) {
                listener.onAdLoadFailed(e);
            } else {
                listener.onAdLoaded(adInfo);
            }
        });
    }

    void destroy() {
        destroyed = true;
        listener = null;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
