/*
 * Scores the device once on first demand and then keeps the result. getScore runs detect while the
 * stored score is still negative. Both methods are synchronized, so the check and the detection
 * run as one step.
 */
package com.common.common.utils;

import com.common.common.UserApp;

/**
 * 设备性能评分（0-100）：CPU核数和内存大小各占一半，8核、8G内存及以上为满分
 */
public class DevicePerformanceHelper {
    private static final String TAG = "COM-DevicePerformance";
    private static final DevicePerformanceHelper instance = new DevicePerformanceHelper();

    /**
     * -1 marks that detect has not run yet, which is what getScore checks.
     */
    private int score = -1;

    public static DevicePerformanceHelper getInstance() {
        return instance;
    }

    public synchronized void detect() {
        int cores = Runtime.getRuntime().availableProcessors();
        long memoryMb = DeviceInfoHelper.getTotalMemory(UserApp.curApp()) / 1024 / 1024;
        // Each half is clamped and then integer-divided. For example, 6 cores give 6*50/8 = 37 and
        // 4096 MB give 4096*50/8192 = 25, a score of 62.
        score = Math.min(cores, 8) * 50 / 8 + (int) (Math.min(memoryMb, 8192) * 50 / 8192);
        LogUtils.log(TAG, "cores " + cores + ", memory " + memoryMb + "MB, score " + score);
    }

    //未检测时先检测
    public synchronized int getScore() {
        if (score < 0) {
            detect();
        }
        return score;
    }
}
