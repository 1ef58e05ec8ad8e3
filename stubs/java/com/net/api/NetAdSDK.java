// Stand-in for the NetMarvel ad SDK: NetAdSDK. initialize fails with an empty app id; ads load only after a
// successful one. ecpm is the price the SDK would report for every loaded ad (a test may set it).
package com.net.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class NetAdSDK {
    public static double ecpm = 0;
    private static final NetAdSDK instance = new NetAdSDK();
    boolean initialized;

    public static NetAdSDK getInstance() {
        return instance;
    }

    public void setAdDebug(boolean debug) {
    }

    public void setLogDebug(boolean debug) {
    }

    public void setChannel(String channel) {
    }

    public void initialize(Context context, String appId, NetmarvelInitListener listener) {
        initialized = !TextUtils.isEmpty(appId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (initialized) {
                listener.initSuccess();
            } else {
                listener.initFail("empty app id", NetAdError.INVALID_REQUEST);
            }
        });
    }

    /** The error of a load, or null when it may load. */
    static NetAdError checkLoad(String placementId) {
        if (!instance.initialized) {
            return new NetAdError(NetAdError.NOT_INITIALIZED, "sdk not initialized");
        }
        return TextUtils.isEmpty(placementId) ? new NetAdError(NetAdError.INVALID_REQUEST, "empty placement id") : null;
    }
}
