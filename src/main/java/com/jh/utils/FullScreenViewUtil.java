package com.jh.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A transparent layer over the activity while a full-screen ad is up. A touch on it means the ad
 * is gone and the user is back in the app, so it tells the listener once and goes away.
 */
public class FullScreenViewUtil {
    private final Context context;
    private View cover;

    public interface FullScreenCloseListener {
        void onTouchCloseAd();
    }

    public FullScreenViewUtil(Context context) {
        this.context = context;
    }

    public void addFullScreenView(final FullScreenCloseListener listener) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeFullScreenView();
                cover = new View(activity);
                cover.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        removeFullScreenView();
                        listener.onTouchCloseAd();
                        return true;
                    }
                });
                activity.addContentView(cover, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    public void removeFullScreenView() {
        if (cover != null && cover.getParent() != null) {
            ((ViewGroup) cover.getParent()).removeView(cover);
        }
        cover = null;
    }
}
