/*
 * Launch task that initialises ads with the running application and logs which thread ran it. It
 * shares its log tag with the other ad-agree tasks.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.LogUtils;
import com.common.tasker.Task;

/**
 * 初始化各广告SDK任务
 */
public class AdsAgreeOverseaTask extends Task {

    private String TAG = "Launch-AdsAgreeTask";

    @Override
    public void run() {
        AdsManagerHelper.getInstance().initAds(UserApp.curApp());
        LogUtils.log(TAG, "AdsAgreeTask finish " + Thread.currentThread());
    }
}
