package com.jh.utils;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;

import java.util.Calendar;

/**
 * Device fields sent with the ad reports.
 */
public class DeviceInfo {
    /** Total memory in MB. */
    public static long getDevMemory() {
        return DeviceUtil.getDevMemory();
    }

    /** 1 = Sunday ... 7 = Saturday. */
    public static int getDayOfWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /** True on the day of the first launch. */
    public static boolean isNewUser() {
        return BaseActivityHelper.getLauncherDays(UserAppHelper.curApp()) == 1;
    }
}
