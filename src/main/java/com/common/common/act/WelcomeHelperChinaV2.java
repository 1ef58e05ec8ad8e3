/*
 * Splash helper with no minimum-time check: onStart marks it started and jumps at once if the
 * activity is running. onResume jumps once when canJump allows, and whenever the state is ready it
 * runs initAppTask again.
 */
package com.common.common.act;

import com.common.common.UserApp;

public class WelcomeHelperChinaV2 extends WelcomeActHelper {
    public WelcomeHelperChinaV2() {
        UserApp.LogD("COM-WelcomeActHelper", "WelcomeActHelperInChinaV2 Create ");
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
        started = true;
        if (activityRunning){
            jumped = true;
            callback.startInit();
            notifyReady();
        }
    }
}
