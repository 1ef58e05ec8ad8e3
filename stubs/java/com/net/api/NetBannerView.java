// Stand-in for the NetMarvel ad SDK: NetBannerView, a banner view. loadAd fails before initialize or with
// an empty placement id; the impression comes once, when the loaded view is attached to a window, a click
// when it is clicked. Callbacks run on the main looper.
package com.net.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class NetBannerView extends FrameLayout {
    private String placementId;
    private NetBannerAdListener listener;
    private boolean ready;
    private boolean impressed;

    public NetBannerView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(230, 120, 0));
        setOnClickListener(v -> {
            if (ready && listener != null) {
                listener.adClicked();
            }
        });
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(NetBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NetAdError error = NetAdSDK.checkLoad(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = error == null;
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onError(error);
            } else {
                listener.onAdLoaded(placementId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public double getEcpm() {
        return NetAdSDK.ecpm;
    }

    public void destroy() {
        listener = null;
        ready = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ready && !impressed && listener != null) {
                impressed = true;
                listener.adImpression();
            }
        });
    }
}
