// Stand-in for the Google Mobile Ads SDK's AdSize: anchored adaptive banners, whose height follows
// the width (50 to 90 dp).
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(Math.max(50, Math.min(90, Math.round(width * 50 / 320f))));
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
