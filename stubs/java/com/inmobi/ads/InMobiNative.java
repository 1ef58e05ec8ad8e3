// Stand-in for the InMobi SDK's native ad: load after InMobiSdk init; its primary view reports the
// impression once attached to a window; clicks are reported through reportAdClickAndOpenLandingPage.
// Answers arrive on the main looper.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.NativeAdEventListener;

public class InMobiNative {
    private final long placementId;
    private NativeAdEventListener listener;
    private boolean loaded;
    private boolean impressed;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    private void answer(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void load() {
        answer(() -> {
            InMobiAdRequestStatus error = InMobiAdRequestStatus.check(placementId);
            loaded = error == null;
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onAdLoadFailed(this, error);
                return;
            }
            AdMetaInfo info = new AdMetaInfo();
            listener.onAdFetchSuccessful(this, info);
            listener.onAdLoadSucceeded(this, info);
        });
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        if (!loaded) {
            return null;
        }
        FrameLayout view = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!impressed) {
                    impressed = true;
                    answer(() -> {
                        if (listener != null) {
                            listener.onAdImpression(InMobiNative.this);
                        }
                    });
                }
            }
        };
        // The view here is square and holds no creative, whereas InMobi fills it with the loaded
        // ad's media.
        view.setLayoutParams(new ViewGroup.LayoutParams(width, width));
        return view;
    }

    public String getAdIconUrl() {
        // This stub always returns null, whereas InMobi gives the icon URL of the loaded ad.
        return null;
    }

    public String getAdTitle() {
        return loaded ? "Ad " + placementId : null;
    }

    public String getAdDescription() {
        return loaded ? "InMobi placement " + placementId : null;
    }

    public String getAdCtaText() {
        return loaded ? "Open" : null;
    }

    public void reportAdClickAndOpenLandingPage() {
        // Only onAdClicked is sent here, whereas InMobi also opens the ad's landing page.
        answer(() -> {
            if (loaded && listener != null) {
                listener.onAdClicked(this);
            }
        });
    }

    /** Lifecycle: the stand-in plays nothing that would pause. */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
