/*
 * Hands the welcome flow to the splash route and holds the task dispatcher until that flow reports
 * back. run registers a callback, sets canDelayTask and starts the splash task. Either callback
 * result goes through executeNext, which signals the welcome notifier and then ends the wait.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.act.WelcomeAct;
import com.common.common.act.v2.ActivityStack;
import com.common.common.utils.LogUtils;
import com.common.route.WelcomeActRoute;
import com.common.tasker.ConditionalTask;

import welcome.WelcomeNotifier;

/*
启动任务：欢迎界面辅助任务
 */
public class WelcomeHelperTask extends ConditionalTask {
    public static final String TAG = "Launch-WelcomeHelperTask";

    //是否可支持延迟的任务执行，true-支持，false-不支持
    private boolean canDelayTask = false;
    //执行下一个流程
    private void executeNext(boolean isSuccess) {
        // Success and failure take the same path; only the log text differs.
        UserApp.LogD(TAG, isSuccess?"onSuccess":"fail");
        //通知欢迎界面已执行
        WelcomeNotifier.notifyWelcomeFinish();
        //通知等待任务已完成，【通知走在超时之前的情况下，才会继续执行】
        notifyWaitFinish();
    }
    @Override
    protected boolean getCanRunCondition() {
        if(ActivityStack.getInstance().getTopAct() == null) {
            return false;
        }
        return true;
    }

    /**
     * Returns true only once run has found a welcome activity, so a run that did nothing never
     * asks to wait.
     */
    @Override
    protected boolean waitForNotifyFinish() {
        //根据原先的逻辑，我们须要已知知道多任务执行的逻辑，然后等待通知结束
        return canDelayTask;
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        LogUtils.d("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }

    /**
     * 核对广告配置组件处理后的欢迎流程：执行结果为此广告配置未下发或者下发后处理此任务的回调时
     */
    @Override
    public void run() {
        WelcomeAct welcomeAct = (WelcomeAct) ActivityStack.getInstance().getTopAct();
        if(welcomeAct!=null){
            // The flag is set before the splash task starts, so waitForNotifyFinish asks the
            // dispatcher to wait for executeNext.
            canDelayTask = true;
            //设置欢迎界面回调
            WelcomeActRoute.getInstance().setSplashCallback(new WelcomeActRoute.WelcomeActCompleteInterface() {
                @Override
                public void onFail() {
                    executeNext(false);
                }

                @Override
                public void onSuccess() {
                    executeNext(true);
                }
            });
            //拉取欢迎页服务器广告配置信息，拉取成功会尝试进行界面的跳转
            WelcomeActRoute.getInstance().startSplashTask();
        }
    }
}
