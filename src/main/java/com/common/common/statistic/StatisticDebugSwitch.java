package com.common.common.statistic;

import com.common.common.utils.LogUtils;
import com.common.common.utils.StatisticUtils;

import java.util.HashMap;

/**
 * 统计调试开关: while on, every event sent through here is also logged with its upload type.
 */
public class StatisticDebugSwitch {
    private static boolean enabled = false;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void logEvent(String eventId, int upType) {
        onEvent(eventId, new HashMap<String, Object>(), upType);
    }

    public static void onEvent(String eventId, HashMap<String, Object> map, int upType) {
        if (enabled) {
            LogUtils.d("COM-StatisticDebug", eventId + " upType " + upType + " " + map);
        }
        StatisticUtils.onNewEvent(eventId, map);
    }
}
