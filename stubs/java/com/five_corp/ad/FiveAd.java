// Stand-in for the LINE Ads Network (Five) SDK: FiveAd.initialize. Ads load only after it.
package com.five_corp.ad;

import android.content.Context;

public class FiveAd {
    static boolean initialized;

    public static void initialize(Context context, FiveAdConfig config) {
        initialized = config != null && config.appId != null && !config.appId.isEmpty();
    }
}
