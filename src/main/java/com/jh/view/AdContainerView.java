package com.jh.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The container a banner is shown in; it keeps where it was last touched, for the click report.
 */
public class AdContainerView extends RelativeLayout {
    private float bannerX;
    private float bannerY;

    public AdContainerView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            bannerX = ev.getX();
            bannerY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public float getBanner_X() {
        return bannerX;
    }

    public float getBanner_Y() {
        return bannerY;
    }
}
