// Stand-in for the AppLovin MAX SDK (com.applovin): only the members this app calls.
package com.applovin.mediation;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat(50);

    private final int heightDp;

    private MaxAdFormat(int heightDp) {
        this.heightDp = heightDp;
    }

    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        return getAdaptiveSize((int) (activity.getResources().getDisplayMetrics().widthPixels / density), activity);
    }

    /** Banners keep the 320x50 aspect, never below 50 dp high. */
    public AppLovinSdkUtils.Size getAdaptiveSize(int widthDp, Context context) {
        return new AppLovinSdkUtils.Size(Math.max(heightDp, widthDp * heightDp / 320));
    }
}
