// Stand-in for the zMaticoo ad SDK: AdSize, the size a native ad is asked for (dp).
package com.maticoo.sdk.ad.utils;

public class AdSize {
    public AdSize(int width, int height) {
    }
}
