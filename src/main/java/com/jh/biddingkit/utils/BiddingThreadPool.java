/*
 * One shared cached pool: each task starts at once on an idle thread or a new one, with no queue
 * limit or thread cap.
 */
package com.jh.biddingkit.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Worker threads of the bidding rounds.
 */
public class BiddingThreadPool {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void runOnThreadPool(Runnable runnable) {
        POOL.execute(runnable);
    }
}
