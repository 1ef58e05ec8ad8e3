package com.common.game;

import com.common.common.utils.DevicePerformanceHelper;

/**
 * 游戏界面相关的静态服务
 */
public class GameActHelper {
    //设备性能评分 0-100
    public static int gameGetDevicePerformanceScore() {
        return DevicePerformanceHelper.getInstance().getScore();
    }
}
