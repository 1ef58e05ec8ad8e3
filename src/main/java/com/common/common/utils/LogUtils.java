package com.common.common.utils;

import android.app.Application;
import android.util.Log;

import com.common.common.ConfigHelper;

import debug.DebugChecker;

/**
 * 日志: debug and info lines are written while the log is on (a debuggable build, or ShowLog in the packaged
 * settings); errors always.
 */
public class LogUtils {
    private static final String TAG = "COM-LogUtils";
    private static boolean showLog = true;

    public static void init(Application app) {
        showLog = DebugChecker.isDebug() || ConfigHelper.getBoolean("ShowLog", false);
    }

    public static boolean isShowLog() {
        return showLog;
    }

    public static boolean isDebug() {
        return DebugChecker.isDebug();
    }

    /** An automated test run (the AutoTest setting). */
    public static boolean isAutoTest() {
        return ConfigHelper.getBoolean("AutoTest", false);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (showLog) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (showLog) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
