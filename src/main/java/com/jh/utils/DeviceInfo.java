package com.jh.utils;

import android.content.SharedPreferences;

import com.common.common.UserAppHelper;

import java.util.Calendar;

/**
 * Device fields sent with the ad reports.
 */
public class DeviceInfo {
    /** Total memory in MB. */
    public static long getDevMemory() {
        return Runtime.getRuntime().maxMemory() / (1024 * 1024);
    }

    /** 1 = Sunday ... 7 = Saturday. */
    public static int getDayOfWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /** True on the day of the first start. */
    public static boolean isNewUser() {
        SharedPreferences sp = UserAppHelper.curApp().getSharedPreferences("ad_device_info", 0);
        long day = System.currentTimeMillis() / 86400000L;
        long first = sp.getLong("first_day", -1);
        if (first < 0) {
            sp.edit().putLong("first_day", day).apply();
            return true;
        }
        return first == day;
    }
}
