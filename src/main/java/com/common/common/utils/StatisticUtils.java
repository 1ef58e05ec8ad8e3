package com.common.common.utils;

import android.content.Context;

import com.common.common.BaseActivityHelper;

import java.util.HashMap;

/**
 * 统计: the app's analytics events. No analytics SDK is in this build, so each event is written to the log.
 */
public class StatisticUtils {
    private static final String TAG = "COM-StatisticUtils";

    public static void onEvent(String eventId, String label) {
        LogUtils.d(TAG, "event " + eventId + " " + label);
    }

    public static void onNewEvent(String eventId, HashMap<String, Object> map) {
        LogUtils.d(TAG, "new event " + eventId + " " + map);
    }

    /** The app started again on the day after its first launch: reported once. */
    public static void onEventNextDayStart(Context context) {
        if (BaseActivityHelper.getLauncherDays(context) == 2
                && !SharedPreferencesUtil.getInstance().getBoolean(context, "next_day_start", false)) {
            SharedPreferencesUtil.getInstance().setBoolean(context, "next_day_start", true);
            onNewEvent("next_day_start", new HashMap<String, Object>());
        }
    }

    public static void onKillProcess(Context context) {
        LogUtils.d(TAG, "kill process " + context.getPackageName());
    }
}
