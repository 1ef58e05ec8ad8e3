/*
 * Launch task that starts Bugly crash reporting statically with the running application.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.utils.StatisticUtils;
import com.common.tasker.Task;

/**
 * 启动bugly
 */
public class BuglySDKTask extends Task {
    private String TAG = "Launch-BuglySDKTask";

    @Override
    public void run() {
        StatisticUtils.initBuglyStatic(UserApp.curApp());
    }
}
