/*
 * Base class for welcome-screen helpers. A main-looper handler passes timer ticks (the first 200
 * ms after init) and readiness checks to hooks that subclasses override. onResume and onPause
 * track whether the screen is in front. Because the welcome activity gets no onStart callback, the
 * first onResume posts one. When the callback reports the READY state, initAppTask starts
 * LaunchSequence's welcome stage at most once per helper, and destroy drops every pending message.
 */
package com.common.common.act;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.common.common.UserApp;

import callback.WelcomeStateCallback;
import startup.LaunchSequence;

/**
 * 欢迎页计时与跳转：跳转后由 initAppTask 启动欢迎阶段的启动任务（每个欢迎页一次）
 */
public abstract class WelcomeActHelper {
    /**
     * Message codes that the handler sends to checkWelcomeReady and to onTimer.
     */
    protected static final int MSG_READY_CHECK = 1;
    private static final int MSG_TIMER = 2;

    protected long showMinTime = 0;
    protected long showMaxTime = 0;
    protected long realCostTime = 0;
    protected boolean activityRunning = false;
    protected boolean jumped = false;
    /**
     * Set by onStart when the screen is not in front.
     */
    protected boolean canJump = false;
    protected boolean started = false;
    protected WelcomeStateCallback callback;
    protected String callbackInfo;

    /**
     * Ensures that only the first onResume of this helper posts onStart.
     */
    private boolean startSeen = false;
    /**
     * Guards initAppTask against starting the tasks a second time.
     */
    private boolean taskStarted = false;

    /**
     * Bound to the main looper, so the hooks run on the UI thread whichever thread sends the
     * message.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_READY_CHECK) {
                checkWelcomeReady();
            } else if (msg.what == MSG_TIMER) {
                onTimer();
            }
        }
    };

    public void init() {
        scheduleTimer();
    }

    public void setStateCallback(WelcomeStateCallback callback) {
        this.callback = callback;
        // Kept as text for logging; it is "null" when callback is null.
        this.callbackInfo = String.valueOf(callback);
    }

    //欢迎页为READY状态时启动欢迎阶段任务，重复调用无效
    public void initAppTask() {
        // Needs a callback in the READY state; with no callback or any other state, taskStarted
        // stays false, so a later call can still start the tasks.
        if (taskStarted || callback == null || callback.getState() != WelcomeAct.WELCOME_ACT_INIT_READY_STATE) {
            return;
        }
        taskStarted = true;
        UserApp.LogD("COM-WelcomeActHelper", "initAppTask start welcome tasks");
        LaunchSequence.startWelcomeStage();
    }

    //WelcomeAct不回调onStart：首次onResume之后由这里补上
    public void onResume() {
        activityRunning = true;
        if (!startSeen) {
            startSeen = true;
            // Posted rather than called, so onStart runs after this onResume returns;
            // activityRunning is true by then, so canJump is set only if onPause ran in between.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onStart();
                }
            });
        }
    }

    public void onPause() {
        activityRunning = false;
    }

    //跳转时界面不在前台，则在下次onResume时跳转
    public void onStart() {
        if (!activityRunning) {
            canJump = true;
        }
    }

    public void destroy() {
        // Removes both timer and ready-check messages, so no hook runs after the activity has
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    protected void onTimer() {
    }

    protected void scheduleTimer() {
        // A single tick 200 ms later; the base onTimer does nothing, so further ticks need another
        // call to this.
        handler.sendEmptyMessageDelayed(MSG_TIMER, 200);
    }

    protected void checkWelcomeReady() {
    }

    protected void notifyReady() {
        UserApp.LogD("COM-WelcomeActHelper", "notifyReady realCostTime " + realCostTime);
    }
}
