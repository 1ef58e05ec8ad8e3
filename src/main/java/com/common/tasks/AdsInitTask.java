/*
 * Launch task that sets up the ad manager for all processes. It uses the current context, or the
 * running application when there is none.
 */
package com.common.tasks;

import android.app.Application;
import android.content.Context;

import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.ContextHelper;
import com.common.tasker.Task;

/**
 * 初始化广告管理器Task
 */
public class AdsInitTask extends Task {

    private String TAG = "Launch-AdsManagerInitTask";

    @Override
    public void run() {
        Context context = ContextHelper.getCurrentContext();
        if (context == null)
            context = UserApp.curApp();

        // Only an Application is passed on. If the current context is an activity, this task
        // initialises nothing.
        if (context instanceof Application) {
            AdsManagerHelper.getInstance().initAdsInAllProcess((Application) context);
        }
    }
}
