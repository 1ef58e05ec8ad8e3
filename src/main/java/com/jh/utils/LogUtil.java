/*
 * Writes ad log lines to Android's debug and error logs under three tags: general ads, bidding and
 * config, each passing its message straight through.
 */
package com.jh.utils;

import android.util.Log;

/**
 * 广告日志
 */
public class LogUtil {
    private static final String TAG = "DAU-Ads";
    private static final String TAG_BIDDING = "DAU-Bidding";
    private static final String TAG_CONFIG = "DAU-Config";

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Same output as LogD: debug level under the general tag.
     */
    public static void LogDByDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogDByBiddingDebug(String msg) {
        Log.d(TAG_BIDDING, msg);
    }

    public static void LogDForConfig(String msg) {
        Log.d(TAG_CONFIG, msg);
    }

    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Error level under the general tag, the same output as LogE.
     */
    public static void noRemoveLogE(String msg) {
        Log.e(TAG, msg);
    }
}
