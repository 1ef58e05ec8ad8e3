// Stand-in for SafeDK's instrumentation logger (com.safedk.android.utils.Logger), which the SafeDK build plug-in
// adds to an app: it writes the line to the Android log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}
