/*
 * Holds named launch timestamps in a process-wide thread-safe map and derives elapsed times from
 * them; nothing is written to storage.
 */
package com.common.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 启动时间记录（内存中）：app_open、start_act、game_act 等时间点
 */
public class LaunchRecordStore {
    private static final LaunchRecordStore instance = new LaunchRecordStore();

    private final Map<String, Long> records = new ConcurrentHashMap<>();

    public static LaunchRecordStore getInstance() {
        return instance;
    }

    public void putLong(String key, long value) {
        records.put(key, value);
    }

    public Long getLong(String key) {
        return records.get(key);
    }

    //距该时间点的毫秒数，缺失时为null
    public Long getTime(String key) {
        Long time = records.get(key);
        // Elapsed milliseconds from the stored time to now, so a stored 1000 read at 1600 gives
        // 600.
        return time == null ? null : System.currentTimeMillis() - time;
    }

    //两个时间点之差，任一缺失时为null
    public Long getDuration(String from, String to) {
        Long start = records.get(from);
        Long end = records.get(to);
        // End minus start: from 1000 to 1750 gives 750, and the result is negative if the to key
        // was recorded first.
        return start == null || end == null ? null : end - start;
    }
}
