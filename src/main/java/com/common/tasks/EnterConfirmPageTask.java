/*
 * Opens the privacy confirmation page on the welcome screen and keeps the task pending until its
 * delegate reports completion. The dispatcher skips the task when no welcome screen is on the
 * stack.
 */
package com.common.tasks;

import com.common.common.act.BaseAct;
import com.common.common.act.v2.ActivityStack;
import com.common.common.managers.PrivacyDelegate;
import com.common.common.utils.LogUtils;
import com.common.tasker.ConditionalTask;

import privacy.PrivacyHelper;

/**
 * 进入确认页面
 */
public class EnterConfirmPageTask extends ConditionalTask {

    public static final String TAG = "Launch-EnterConfirmPageTask";

    /**
     * Set only once the page is requested. waitForNotifyFinish returns this flag, so without a
     * welcome screen the task does not wait.
     */
    private boolean canDelayTask = false;

    @Override
    protected boolean getCanRunCondition() {
        return (ActivityStack.getInstance().getWelcomeAct() != null);
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        LogUtils.log("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }

    @Override
    public void run() {
        BaseAct welcomeAct = ActivityStack.getInstance().getWelcomeAct();
        if (welcomeAct != null) {
            canDelayTask = true;
            PrivacyHelper.enterConfirmPage(welcomeAct.getAct(), new PrivacyDelegate() {
                @Override
                public void onComplete(int code, String desc) {
                    LogUtils.log(TAG, "enterConfirmPage callback");
                    notifyWaitFinish();
                }
            });
        }
    }
    @Override
    protected boolean waitForNotifyFinish() {
        return canDelayTask;
    }
}
