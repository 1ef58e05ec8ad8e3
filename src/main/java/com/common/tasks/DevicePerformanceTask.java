/*
 * Conditional launch task that logs its start and runs the shared device performance detector.
 */
package com.common.tasks;

import com.common.common.utils.DevicePerformanceHelper;
import com.common.common.utils.LogUtils;
import com.common.tasker.ConditionalTask;

/**
 * 设备性能检测任务
 */
public class DevicePerformanceTask extends ConditionalTask {
    private String TAG = "Launch-Game-DevicePerformanceTask";

    @Override
    public void run() {
        LogUtils.log(TAG, "DevicePerformanceTask start !");
        DevicePerformanceHelper.getInstance().detect();
    }
}
