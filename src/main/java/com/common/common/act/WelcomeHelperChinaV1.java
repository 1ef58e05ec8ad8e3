/*
 * Splash helper that waits at least showMinTime before its ready check and starts app init when
 * the page is shown. The minimum time is a config value times 200 ms. checkWelcomeReady marks the
 * helper started and runs initAppTask once the state has left normal. onStart schedules the check
 * and jumps right away if the activity is running. onResume jumps once when canJump allows it and
 * runs init again if the state is already ready.
 */
package com.common.common.act;

import com.common.common.ConfigHelper;
import com.common.common.UserApp;

public class WelcomeHelperChinaV1 extends WelcomeActHelper {
    private String minTimeKey = "WelcomeActHelperMinTime";
    public WelcomeHelperChinaV1() {
        // With the default of 6, showMinTime is 6 * 200 = 1200 ms.
        showMinTime = ConfigHelper.getInt(minTimeKey,6) *200l;
        UserApp.LogD("COM-WelcomeActHelper", "WelcomeActHelperInChinaV1 Create ");
    }

    @Override
    protected void checkWelcomeReady() {
        UserApp.LogD("COM-WelcomeActHelper", "WelcomeActHelperInChinaV1： checkWelcomeIsReady ");
        started = true;
        // Both ready (1) and failed (-1) lead on to initAppTask; only the normal state (0) keeps
        // waiting.
        if(callback.getState() != WelcomeAct.WELCOME_ACT_INIT_NORMAL_STATE){
            initAppTask();
        }
    }

    public void scheduleReadyCheck() {
        handler.sendEmptyMessageDelayed(MSG_READY_CHECK,showMinTime);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!jumped && canJump){
            jumped = true;
            callback.startInit();
            notifyReady();
        }
        if(callback.getState() == WelcomeAct.WELCOME_ACT_INIT_READY_STATE){ //欢迎页重现时，再次初始化
            initAppTask();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        scheduleReadyCheck();

        if (activityRunning){
            jumped = true;
            callback.startInit();
            notifyReady();
        }
    }
}
