/*
 * Launch task that saves the open time, starts statistics and preloads. It then registers activity
 * lifecycle tracking, runs initialiser stage one and then stage two, and finally reports the
 * launch.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.statistic.StatisticManager;
import com.common.common.statistic.StatisticReporter;
import com.common.common.utils.ActivityStackHelper;
import com.common.common.utils.LaunchRecordStore;
import com.common.tasker.ConditionalTask;

import bootstrap.LaunchInitializer;
import startup.AppPreloader;

/**
 * 应用启动初始化任务
 */
public class AppLaunchTask extends ConditionalTask {

    public static final String TAG = "Launch-AppLaunchTask";

    @Override
    public void run() {
        // 保存应用启动时间
        LaunchRecordStore.getInstance().putLong("app_open", System.currentTimeMillis());
        StatisticManager.init();

        AppPreloader.preload();

        // Activities created after this registration are tracked by the activity-stack helper.
        UserApp.curApp().registerActivityLifecycleCallbacks(ActivityStackHelper.getInstance(UserApp.curApp()).getLifecycleCallbacks());

        LaunchInitializer.run(LaunchInitializer.stageOne);

        LaunchInitializer.run(LaunchInitializer.stageTwo);

        StatisticReporter.reportLaunch(UserApp.curApp());
    }
}
