package com.common.common.statistic;

import android.os.Bundle;

import com.common.common.utils.LaunchRecordStore;
import com.common.common.utils.LogUtils;
import com.common.common.utils.StatisticUtils;

/**
 * 启动页打开：记录 start_act 时间点
 */
public class StatisticHelper {
    public static void reportLaunch(Bundle extras) {
        LaunchRecordStore.getInstance().putLong("start_act", System.currentTimeMillis());
        LogUtils.log("COM-StatisticHelper", "start act, extras " + (extras == null ? "{}" : extras.keySet()));
    }

    /** A counted event (for example a click level) for the statistics. */
    public static void onEvent(String eventId) {
        StatisticUtils.onEvent(eventId, "");
    }
}
