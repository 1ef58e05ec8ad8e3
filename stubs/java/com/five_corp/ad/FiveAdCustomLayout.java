// Stand-in for the LINE Ads Network (Five) SDK: FiveAdCustomLayout, a banner view. A load fails with an
// empty slot id or before FiveAd.initialize; the impression comes once, when the loaded view is attached to
// a window, a click when it is clicked. Callbacks run on the main looper.
package com.five_corp.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class FiveAdCustomLayout extends FrameLayout implements FiveAdInterface {
    private final String slotId;
    private FiveAdLoadListener loadListener;
    private FiveAdCustomLayoutEventListener eventListener;
    private boolean loaded;
    private boolean impressed;

    public FiveAdCustomLayout(Context context, String slotId, int widthPx) {
        super(context);
        this.slotId = slotId;
        setMinimumWidth(widthPx);
        setBackgroundColor(Color.rgb(0, 185, 0));
        setOnClickListener(v -> {
            if (loaded && eventListener != null) {
                eventListener.onClick(this);
            }
        });
    }

    public void setLoadListener(FiveAdLoadListener listener) {
        loadListener = listener;
    }

    public void setEventListener(FiveAdCustomLayoutEventListener listener) {
        eventListener = listener;
    }

    public void loadAdAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(slotId)) {
                loadListener.onFiveAdLoadError(this, FiveAdErrorCode.BAD_SLOT_ID);
            } else if (!FiveAd.initialized) {
                loadListener.onFiveAdLoadError(this, FiveAdErrorCode.INVALID_STATE);
            } else {
                loaded = true;
                loadListener.onFiveAdLoad(this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loaded && !impressed && eventListener != null) {
                impressed = true;
                eventListener.onImpression(this);
            }
        });
    }
}
