package com.ixnovio.api.utils;

import android.util.Log;

/**
 * log of the house-ad SDK
 */
public class AppLogger {
    private static final String TAG = "ApiAds";

    public static void LogD(String tag, String msg) {
        Log.d(TAG, tag + " " + msg);
    }
}
