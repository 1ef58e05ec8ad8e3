/*
 * Launch task that initialises ads twice: first with the application, then with the welcome
 * screen's activity when one is on the stack.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.act.BaseAct;
import com.common.common.act.v2.ActivityStack;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.LogUtils;
import com.common.tasker.Task;

/**
 * 初始化各广告SDK任务
 */
public class AdsAgreeTask extends Task {

    private String TAG = "Launch-AdsAgreeTask";

    @Override
    public void run() {
        AdsManagerHelper.getInstance().initAds(UserApp.curApp());
        BaseAct welcomeAct = ActivityStack.getInstance().getWelcomeAct();
        // Both the stack entry and its activity are checked. When either is missing, only the
        // application-level call runs.
        if (welcomeAct != null && welcomeAct.getAct() != null) {
            AdsManagerHelper.getInstance().initAds(welcomeAct.getAct());
        }
        LogUtils.log(TAG, "initAdsInAllProcess finish " + Thread.currentThread());
    }
}
