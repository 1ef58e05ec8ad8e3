/*
 * Forwards an event to StatisticUtils with a new copy of the map, or an empty map for null, so the
 * caller's map is never handed on.
 */
package com.common.common.statistic;

import com.common.common.utils.StatisticUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * APM事件
 */
public class ApmStatistic {
    public static void reportEvent(String eventId, Map<String, Object> map) {
        StatisticUtils.onNewEvent(eventId, map == null ? new HashMap<String, Object>() : new HashMap<>(map));
    }
}
