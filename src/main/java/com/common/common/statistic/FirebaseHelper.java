package com.common.common.statistic;

import android.os.Bundle;

import com.common.common.utils.LogUtils;

/**
 * Analytics for Firebase. No Firebase SDK is in the build, so the user properties and events are
 * written to the log.
 */
public class FirebaseHelper {
    private static final String TAG = "COM-FirebaseHelper";

    public static void setUserProperty(String name, String value) {
        LogUtils.d(TAG, "setUserProperty " + name + "=" + value);
    }

    public static void logEvent(String name, Bundle params) {
        LogUtils.d(TAG, "logEvent " + name + " " + params);
    }
}
