/*
 * Fills a fresh ActivityManager.MemoryInfo on each call and returns its lowMemory flag, which the
 * system sets when available memory falls to its threshold.
 */
package com.common.common.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 系统当前是否处于低内存状态
 */
public class MemoryHelper {
    public static boolean isLowMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.lowMemory;
    }
}
