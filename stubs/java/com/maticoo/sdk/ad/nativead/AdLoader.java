// Stand-in for the zMaticoo ad SDK: AdLoader of native ads. loadAd fails with an empty placement id, else
// hands a NativeAd to the options' listener, on the main looper.
package com.maticoo.sdk.ad.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.VideoOptions;

public class AdLoader {
    private final String placementId;
    private final NativeAdOptions options;

    AdLoader(String placementId, NativeAdOptions options) {
        this.placementId = placementId;
        this.options = options;
    }

    public void loadAd() {
        NativeAdListener listener = options.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onAdLoadFailed(placementId, new Error(Error.INVALID_REQUEST, "empty placement id"));
            } else {
                listener.onAdLoadSuccess(placementId, new NativeAd(placementId, listener));
            }
        });
    }

    public static class Builder {
        private final String placementId;
        private NativeAdOptions options;

        public Builder(Context context, String placementId) {
            this.placementId = placementId;
        }

        public Builder setNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(placementId, options);
        }
    }
}
