/*
 * Shows the age dialog on the game screen in game mode, and otherwise on the welcome screen. The
 * task stays open until the dialog reports back. The run condition checks the same screen that run
 * later reads, so the dispatcher skips the task when that screen is absent. A dialog request sets
 * canDelayTask, which waitForNotifyFinish returns, and the callback ends the wait with
 * notifyWaitFinish.
 */
package com.common.tasks;

import android.app.Activity;

import com.common.common.act.v2.ActivityStack;
import com.common.common.utils.LogUtils;
import com.common.route.age.ShowAgeCallBack;
import com.common.tasker.ConditionalTask;

import startup.AgeDialogHelper;

/**
 * 年龄弹窗
 */
public class AgeShowTask extends ConditionalTask {

    private static final String TAG = "Launch--AgeShowTask";

    /**
     * Stays false when no activity was found, so waitForNotifyFinish reports no wait.
     */
    private boolean canDelayTask = false;

    @Override
    protected boolean getCanRunCondition() {
        if (ActivityStack.getInstance().isGameMode()) {
            return (ActivityStack.getInstance().getGameAct() != null);
        } else {
            return (ActivityStack.getInstance().getWelcomeAct() != null);
        }
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        LogUtils.log("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }

    @Override
    public void run() {
        Activity activity;
        // The run condition checked this same stack entry, so getGameAct or getWelcomeAct is
        // non-null here if the stack is unchanged.
        if (ActivityStack.getInstance().isGameMode()) {
            activity = (ActivityStack.getInstance().getGameAct().getAct());
        } else {
            activity = (ActivityStack.getInstance().getWelcomeAct().getAct());
        }
        if (activity != null) {
            canDelayTask = true;
            AgeDialogHelper.showAgeDialog(activity, "2", new ShowAgeCallBack() {
                @Override
                public void ageFinish(Boolean isAgree, Boolean show) {
                    LogUtils.d("GDPR后显示弹窗，关闭回调");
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
