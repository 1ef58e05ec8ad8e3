/*
 * Keeps the first application passed to init and logs its package once. Later init calls are
 * ignored, and synchronization stops two racing calls from both logging.
 */
package com.common.common.statistic;

import android.app.Application;

import com.common.common.utils.LogUtils;

/**
 * 新维度统计初始化（与广告无关），只初始化一次
 */
public class AdController {
    private static final AdController instance = new AdController();

    private Application app;

    public static AdController getInstance() {
        return instance;
    }

    public synchronized void init(Application app) {
        if (this.app == null) {
            this.app = app;
            LogUtils.log("COM-NewStatistic", "new dimension statistics for " + app.getPackageName());
        }
    }
}
