/*
 * Numbers the days of use by storing the first local calendar day in preferences and counting from
 * it.
 */
package com.common.common.utils;

import android.content.Context;

import java.util.TimeZone;

/**
 * Counts the days of use in local time: the first day the app runs is day 1.
 */
public class InstallDayHelper {
    private static final String FIRST_DAY_KEY = "install_first_day";
    private static final InstallDayHelper instance = new InstallDayHelper();

    public static InstallDayHelper getInstance() {
        return instance;
    }

    public int getInstallDay(Context context) {
        long now = System.currentTimeMillis();
        // Adding the zone offset before dividing by the milliseconds in a day counts calendar days
        // in local time, not UTC.
        int today = (int) ((now + TimeZone.getDefault().getOffset(now)) / 86400000L);
        int firstDay = SharedPreferencesUtil.getInstance().getInt(context, FIRST_DAY_KEY, 0);
        // 0 is the default for a missing key, so it means no first day has been stored yet.
        if (firstDay == 0) {
            firstDay = today;
            SharedPreferencesUtil.getInstance().setInt(context, FIRST_DAY_KEY, today);
        }
        // A first day of 19000 and today of 19003 give day 4; the first day itself gives 1.
        return today - firstDay + 1;
    }
}
