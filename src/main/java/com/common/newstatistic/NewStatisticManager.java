/*
 * Holds no events: flush only writes a marker line to the log under the COM-NewStatistic tag.
 */
package com.common.newstatistic;

import com.common.common.utils.LogUtils;

/**
 * 新维度事件：事件由 StatisticUtils 即时记入日志，flush 标出一批事件的结束
 */
public class NewStatisticManager {
    private static final NewStatisticManager instance = new NewStatisticManager();

    public static NewStatisticManager getInstance() {
        return instance;
    }

    public void flush() {
        LogUtils.log("COM-NewStatistic", "flush");
    }
}
