/*
 * Splash helper driven by a timer: while the activity runs, the first tick starts init. onStart
 * also jumps straight away if the activity is running, and onResume runs initAppTask again when
 * the state is ready.
 */
package com.common.common.act;

import com.common.common.UserApp;

public class WelcomeHelperForeign extends WelcomeActHelper {
    public WelcomeHelperForeign() {
        UserApp.LogD("COM-WelcomeActHelper", "WelcomeActHelperInForeign Create ");
    }

    /**
     * When the activity is not running nothing is rescheduled, so the timer stops. Before the
     * jump, a tick starts init; after it, each tick adds 200 to realCostTime and schedules the
     * next one.
     */
    @Override
    protected void onTimer() {
        UserApp.LogD("COM-WelcomeActHelper", "WelcomeActHelperInForeign 定时器打印 realCostTime："+realCostTime
                +",mActivityRunning: "+activityRunning
                +",showMaxTime: "+showMaxTime
                +",showMinTime: "+showMinTime
                +",readyState: "+callback.getState());
        if (activityRunning) {
            if (jumped) {
                realCostTime += 200;
                scheduleTimer(); //继续计时
            } else {
                jumped = true;
                callback.startInit();
                notifyReady();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
