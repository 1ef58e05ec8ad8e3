/*
 * Hands out one manager per app-type key, each holding its own cached thread pool. getInstance
 * builds the manager on the first request for a key and returns that same object afterwards.
 * getChannelConfig only reads the channel from ChannelHelper.
 */
package com.common.common.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池: one pool per app type.
 */
public class ThreadPoolManager {
    /**
     * Guarded by the synchronized getInstance; nothing removes entries, so each manager stays
     * reachable for the life of the process.
     */
    private static final Map<String, ThreadPoolManager> managers = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ThreadPoolManager getInstance(String appType) {
        ThreadPoolManager m = managers.get(appType);
        if (m == null) {
            m = new ThreadPoolManager();
            managers.put(appType, m);
        }
        return m;
    }

    /** The channel that the statistics are set up for. */
    public String getChannelConfig() {
        return ChannelHelper.getInstance().getChannel();
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
