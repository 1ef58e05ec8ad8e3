// Stand-in for the InMobi SDK's native ad listener: every event has an empty default.
package com.inmobi.ads.listeners;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

public abstract class NativeAdEventListener {
    public void onAdFetchSuccessful(InMobiNative ad, AdMetaInfo info) {
    }

    public void onAdLoadSucceeded(InMobiNative ad, AdMetaInfo info) {
    }

    public void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status) {
    }

    public void onAdImpression(InMobiNative ad) {
    }

    public void onAdClicked(InMobiNative ad) {
    }

    public void onAdFullScreenDismissed(InMobiNative ad) {
    }
}
