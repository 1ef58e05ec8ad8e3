/*
 * Last launch step on the welcome screen: it may hide the background view, then marks
 * initialisation done and hands off to game entry. The task is skipped when no welcome screen is
 * on the stack.
 */
package com.common.tasks;

import android.view.View;
import android.widget.RelativeLayout;

import com.common.common.UserAppHelper;
import com.common.common.act.WelcomeAct;
import com.common.common.act.v2.ActivityStack;
import com.common.common.utils.LogUtils;
import com.common.common.utils.WelcomeBgHelper;
import com.common.tasker.ConditionalTask;
import com.wedobest.dl.R;

import game.GameEnterHelper;

/**
 * 进入游戏
 */
public class EnterGameTask extends ConditionalTask {

    private static final String TAG = "Launch-EnterGameTask";

    /**
     * 尝试去除欢迎页背景
     */
    private void tryRemoveWelcomeBg(WelcomeAct activity) {
        // The background stays unless the helper says to remove it, and a missing welcome view is
        // ignored.
        if (!WelcomeBgHelper.shouldRemove()) return;

        RelativeLayout welcomeView = activity.getAct().findViewById(R.id.welcome);
        if (welcomeView != null)
            welcomeView.setVisibility(View.GONE);
    }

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

        // The cast expects the stacked welcome entry to be a WelcomeAct; any other type throws
        // ClassCastException.
        WelcomeAct welcomeAct = (WelcomeAct) ActivityStack.getInstance().getWelcomeAct();
        LogUtils.log(TAG, "AppType = " + UserAppHelper.getInstance().isGameApp() + ",theAct = " + welcomeAct);

        // With no welcome screen, nothing here runs. The background is handled before initSuccess,
        // and game entry comes last.
        if (welcomeAct != null) {
            tryRemoveWelcomeBg(welcomeAct);
            welcomeAct.initSuccess();

            GameEnterHelper.onEnterGame();
        }
    }
}
