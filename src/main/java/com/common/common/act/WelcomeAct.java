/*
 * Splash activity that swallows Back, skips the base initAfterCreate and hands its timing to a
 * WelcomeActHelper from WelcomeHelperFactory. onCreate registers with ActivityStack, clears saved
 * app info and hides the navigation bar. After super it sets up the helper and gives it a callback
 * for the app context, startInit and reading or writing welcomeState. It then reports the launch
 * and passes the intent to GlobalParamManager. Pause, resume and destroy are forwarded to the
 * helper, and welcomeState is 0 while init runs, 1 when ready and -1 on failure.
 */
package com.common.common.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.common.common.BaseActivityHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActivityStack;
import com.common.common.act.v2.BaseAdaptAct;
import com.common.common.statistic.StatisticHelper;
import com.common.common.utils.GlobalParamManager;

import callback.WelcomeStateCallback;
import cleanup.ResourceCleaner;
import listener.WelcomeListener;

public class WelcomeAct extends BaseAdaptAct implements WelcomeListener{

    /**
     * The helper is created with the activity object, so it exists before onCreate uses it.
     */
    private WelcomeActHelper welcomeHelper = WelcomeHelperFactory.create();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every Back key event, down and up, is consumed, so the user cannot leave the splash with
        // Back.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    ///////////////////////////////////////////////////////////////////////////
    //  外部接口
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void finishAct() {
        this.finish();
    }

    public WelcomeActHelper getWelcomeActHelper(){
        return welcomeHelper;
    }
    ///////////////////////////////////////////////////////////////////////////
    //  欢迎页不执行基类的初始化
    ///////////////////////////////////////////////////////////////////////////
    @Override
    @SuppressLint("NewApi")
    protected void initAfterCreate() {
    }


    /**
     * Nothing happens unless the factory already has an instance. The starting state is copied
     * from the factory and this helper is made current before init. A ChinaV1 helper that has not
     * started yet also schedules its delayed ready check here.
     */
    private void initWelcomeHelper(){
        if(WelcomeHelperFactory.instance != null){
            welcomeState = WelcomeHelperFactory.initState;
            WelcomeHelperFactory.setCurrentHelper(welcomeHelper);
            welcomeHelper.init();
            if(welcomeHelper instanceof WelcomeHelperChinaV1 && !welcomeHelper.started){
                ((WelcomeHelperChinaV1)welcomeHelper).scheduleReadyCheck();
            }
            UserApp.LogD("COM-WelcomeAct", "onCreate sBIsInitReady "+welcomeState+", callback "+welcomeHelper.callbackInfo);
        }
    }

    public void initFail(){
    }

    public void initSuccess(){
    }

    //初始化的状态
    public static final int WELCOME_ACT_INIT_NORMAL_STATE = 0;//程序初始化中
    public static final int WELCOME_ACT_INIT_READY_STATE = 1;//程序初始化完成
    public static final int WELCOME_ACT_INIT_FAIL_STATE = -1;//程序初始化失败
    private int welcomeState = WELCOME_ACT_INIT_NORMAL_STATE;

    /**
     * The state is set to ready before the helper's initAppTask, so the helper already reads 1
     * through the callback.
     */
    public void initAppTask(){
        welcomeState = WELCOME_ACT_INIT_READY_STATE;
        welcomeHelper.initAppTask();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityStack.getInstance().register(this);
        UserAppHelper.getInstance().clearSaveAppInfo();
        BaseActivityHelper.hideVirtualNavigation(getAct());
        super.onCreate(savedInstanceState);

        //依赖helper的call，在onCreate时机就需要
        initWelcomeHelper();
        // The callback is the helper's only view of this activity: startInit leads to initAppTask,
        // and state reads and writes go to welcomeState.
        welcomeHelper.setStateCallback(new WelcomeStateCallback() {

            @Override
            public Context getContext() {
                return getAct().getApplicationContext();
            }

            @Override
            public void startInit() {
                initAppTask();
            }

            @Override
            public void setState(int state) {
                welcomeState = state;
            }

            @Override
            public int getState() {
                return welcomeState;
            }
        });

        UserApp.curApp().onAppStart();
        StatisticHelper.reportLaunch(getIntent().getExtras());
        GlobalParamManager.getInstance().handleIntent(getIntent());
    }

    @Override
    protected void onResume() {

        // The helper gets onResume before super.onResume, so its jump and init checks run first.
        welcomeHelper.onResume();
        super.onResume();

        BaseActivityHelper.hideVirtualNavigation(getAct());
    }

    @Override
    protected void onPause() {

        welcomeHelper.onPause();
        super.onPause();
    }
    @Override
    protected void onDestroy() {

        // The helper is torn down before super.onDestroy, and ResourceCleaner.release runs last.
        welcomeHelper.destroy();
        super.onDestroy();
        ResourceCleaner.release();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * This flag makes onAppResume run only on the first window focus, though the navigation bar is
     * hidden on every focus gain.
     */
    private boolean windowFocusHandled = false;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            BaseActivityHelper.hideVirtualNavigation(getAct());
            if (!windowFocusHandled) { //确保只执行一次
                windowFocusHandled = true;
                // Posting with a 0 delay runs onAppResume after the current focus callback
                // returns, not inside it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UserApp.curApp().onAppResume();
                    }
                }, 0);
            }
        }
    }

    /**
     * Unlike initAppTask, any status can be stored here, including the failure value, before the
     * helper runs initAppTask.
     */
    public void setBIsInitReady(int status){
        welcomeState = status;
        welcomeHelper.initAppTask();
    }

}
