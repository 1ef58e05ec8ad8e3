/*
 * Launch task that starts ad setup for the cold-launch path with the application context, then
 * logs which thread ran it.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.LogUtils;
import com.common.tasker.Task;

/**
 * 初始化各广告SDK任务
 */
public class AdsAgreeGpTask extends Task {

    private String TAG = "Launch-AdsAgreeTask";

    @Override
    public void run() {
        AdsManagerHelper.getInstance()
                .initAdsAfterColdLaunch(UserApp.curApp().getApplicationContext());
        // The thread in the log line shows which worker ran the task.
        LogUtils.log(TAG, "AdsAgreeTask finish " + Thread.currentThread());
    }
}
