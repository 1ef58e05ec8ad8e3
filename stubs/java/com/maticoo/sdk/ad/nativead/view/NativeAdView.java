// Stand-in for the zMaticoo ad SDK: NativeAdView, the layout a native ad is drawn in.
package com.maticoo.sdk.ad.nativead.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.maticoo.sdk.ad.nativead.NativeAd;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
