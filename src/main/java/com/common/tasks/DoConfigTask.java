/*
 * Conditional launch task that runs the update check, with log lines before and after so the log
 * brackets the call.
 */
package com.common.tasks;

import com.common.common.utils.LogUtils;
import com.common.tasker.ConditionalTask;

import startup.UpdateChecker;

/**
 * 请求检查更新接口.
 */
public class DoConfigTask extends ConditionalTask {

    public static final String TAG = "Launch-DoConfigTask";

    @Override
    public void run() {
        LogUtils.log(TAG, "开始检查更新");
        UpdateChecker.checkUpdate();
        LogUtils.log(TAG, "结束检查更新");
    }
}
