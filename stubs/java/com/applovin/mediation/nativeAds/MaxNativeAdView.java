// Stand-in for the AppLovin MAX SDK (com.applovin): only the members this app calls.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Wraps the app's layout; render() writes the ad's texts into the bound views. */
public class MaxNativeAdView extends FrameLayout {
    final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        if (binder.mainView.getParent() != null) {
            ((ViewGroup) binder.mainView.getParent()).removeView(binder.mainView);
        }
        addView(binder.mainView);
    }

    void setText(int id, String text) {
        TextView view = id == 0 ? null : (TextView) binder.mainView.findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }
}
