package com.common.common.statistic;

import com.common.common.utils.LogUtils;

/**
 * Writes a counted event (for example a click level) to the log.
 */
public class StatisticLogger {
    public static void onEvent(String eventId) {
        LogUtils.d("COM-StatisticLogger", eventId);
    }
}
