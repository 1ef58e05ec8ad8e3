// Stand-in for the Unity Ads SDK's banner view: a FrameLayout of the asked size that answers its
// load on the main looper, reports itself shown once attached to a window, and reports taps.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.ads.UnityAds;

public class BannerView extends FrameLayout {
    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerShown(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerAdView);
    }

    public static class Listener implements IListener {
        @Override
        public void onBannerLoaded(BannerView bannerAdView) {
        }

        @Override
        public void onBannerShown(BannerView bannerAdView) {
        }

        @Override
        public void onBannerClick(BannerView bannerAdView) {
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerAdView) {
        }
    }

    private final String placementId;
    private IListener listener;
    private boolean loaded;
    private boolean shown;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * density), (int) (size.height * density)));
        // Any tap on a loaded view counts as a click, and onBannerLeftApplication never comes,
        // unlike Unity Ads.
        setOnClickListener(v -> {
            if (listener != null && loaded) {
                listener.onBannerClick(this);
            }
        });
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is fetched or drawn: after init any non-empty placement loads and the view stays an
     * empty frame, unlike Unity Ads, which fills it with a creative.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            String error = !UnityAds.isInitialized() ? "not initialized"
                    : TextUtils.isEmpty(placementId) ? "empty placement id" : null;
            loaded = error == null;
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo(error));
            } else {
                listener.onBannerLoaded(this);
            }
        });
    }

    public void destroy() {
        listener = null;
        loaded = false;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !shown) {
            shown = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.onBannerShown(this);
                }
            });
        }
    }
}
