// Stand-in for the Google Mobile Ads SDK's banner AdView: a FrameLayout that answers its load on
// the main looper, reports an impression and its paid event (AdValue.micros) once a loaded ad is
// attached to a window, and reports taps.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import java.util.UUID;

public class AdView extends FrameLayout {
    private static final int ERROR_CODE_INVALID_REQUEST = 1;
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;
    private boolean impressed;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (responseInfo != null && adListener != null) {
                adListener.onAdClicked();
                adListener.onAdOpened();
            }
        });
    }

    private static void answer(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener paidListener) {
        this.paidListener = paidListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        answer(() -> {
            if (destroyed) {
                return;
            }
            // A missing ad unit id or ad size fails the load here through onAdFailedToLoad with
            // code 1, whereas the Google Mobile Ads SDK throws IllegalStateException from loadAd.
            String error = TextUtils.isEmpty(adUnitId) ? "empty ad unit id" : adSize == null ? "ad size not set" : null;
            responseInfo = error == null ? new ResponseInfo(UUID.randomUUID().toString()) : null;
            impressed = false;
            if (adListener != null) {
                if (error != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_INVALID_REQUEST, error));
                } else {
                    adListener.onAdLoaded();
                }
            }
            if (isAttachedToWindow()) {
                impress();
            }
        });
    }

    private void impress() {
        if (responseInfo == null || impressed || destroyed) {
            return;
        }
        impressed = true;
        answer(() -> {
            if (adListener != null) {
                adListener.onAdImpression();
            }
            if (paidListener != null) {
                paidListener.onPaidEvent(new AdValue(AdValue.micros));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impress();
    }

    /** Lifecycle: the stand-in refreshes nothing that would pause. */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
        paidListener = null;
    }
}
