/*
 * Reads the device's total RAM through ActivityManager and returns it in megabytes.
 */
package com.jh.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.common.common.UserAppHelper;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**设备总内存（MB）*/
    public static long getDevMemory() {
        ActivityManager activityManager = (ActivityManager) UserAppHelper.curApp().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Two divisions by 1024 turn bytes into MB and drop any remainder: 3,758,096,384 bytes
        // give 3584.
        return memoryInfo.totalMem / 1024 / 1024;
    }
}
