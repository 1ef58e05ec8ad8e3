// Stand-in for the zMaticoo ad SDK: BannerAd, a banner view. loadAd fails with an empty placement id, else
// hands this view to onBannerAdReady; the show comes once, when the loaded view is attached to a window, a
// click when it is clicked. Callbacks run on the main looper.
package com.maticoo.sdk.ad.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.maticoo.sdk.ad.utils.error.Error;

public class BannerAd extends FrameLayout {
    private final String placementId;
    private BannerAdListener listener;
    private boolean loaded;
    private boolean shown;

    public BannerAd(Context context, BannerAdOptions options) {
        super(context);
        placementId = options.placementId;
        setBackgroundColor(Color.rgb(0, 120, 215));
        setOnClickListener(v -> {
            if (loaded && listener != null) {
                listener.onBannerAdClicked(placementId);
            }
        });
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String requestId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = !TextUtils.isEmpty(placementId);
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onBannerAdReady(placementId, this);
            } else {
                listener.onBannerAdFailed(placementId, new Error(Error.INVALID_REQUEST, "empty placement id"));
            }
        });
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loaded && !shown && listener != null) {
                shown = true;
                listener.onBannerAdShow(placementId);
            }
        });
    }
}
