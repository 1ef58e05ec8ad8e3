// Stand-in for the zMaticoo ad SDK: a loaded NativeAd. Its headline is its placement id, its media a solid
// colour; the display comes once, when the registered container is attached to a window, a click when a
// registered view is clicked. Callbacks run on the main looper.
package com.maticoo.sdk.ad.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.maticoo.sdk.ad.nativead.view.MediaView;

import java.util.List;

public class NativeAd {
    private final String placementId;
    private NativeAdListener listener;
    private boolean displayed;

    NativeAd(String placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public Drawable getMediaContent() {
        return new ColorDrawable(Color.rgb(0, 120, 215));
    }

    public String getHeadline() {
        return placementId;
    }

    public String getBody() {
        return "";
    }

    public String getCallToAction() {
        return "Open";
    }

    public void registerViewForInteraction(View container, MediaView mediaView, List<View> clickViews) {
        View.OnClickListener click = v -> {
            if (listener != null) {
                listener.onAdClicked(placementId);
            }
        };
        mediaView.setOnClickListener(click);
        for (View view : clickViews) {
            view.setOnClickListener(click);
        }
        if (container.isAttachedToWindow()) {
            display();
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                display();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void display() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!displayed && listener != null) {
                displayed = true;
                listener.onAdDisplayed(placementId);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
