/*
 * Only logs at start-up. init logs the current app's package name and debug flag and needs the app
 * to exist already. initFirebase logs that no SDK is present.
 */
package com.common.common.statistic;

import com.common.common.UserApp;
import com.common.common.utils.LogUtils;

/**
 * 统计SDK管理：本构建不含统计SDK，事件由 StatisticUtils 记入日志
 */
public class StatisticManager {
    private static final String TAG = "COM-StatisticManager";

    public static void init() {
        LogUtils.log(TAG, "statistics for " + UserApp.curApp().getPackageName() + ", debug " + UserApp.isDebugVersion());
    }

    public static void initFirebase() {
        LogUtils.log(TAG, "firebase: no SDK in this build");
    }
}
