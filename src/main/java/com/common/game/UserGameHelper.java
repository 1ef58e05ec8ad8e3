package com.common.game;

import app.callback.BaseCallbackHooks;
import app.callback.GameCallbackBridge;

import com.common.common.UserApp;

/**
 * 游戏回调: the app's results for the game go through the callback hooks, GameCallbackBridge.
 */
public class UserGameHelper {
    /** The hooks the SDK side calls with its results. */
    public static BaseCallbackHooks getCallbackHooks() {
        return GameCallbackBridge.getInstance();
    }

    //评论完成
    public static void afterComment() {
        UserApp.curApp().setSharePrefParamValue("done_comment", "1");
    }

    public static void onAppEnterForeground() {
        getCallbackHooks().onAppEnterForeground();
    }

    public static void onAppEnterBackground() {
        getCallbackHooks().onAppEnterBackground();
    }

    public static void checkThirdSensitiveInfoCallback(String result) {
        getCallbackHooks().onThirdSensitiveInfoChecked(result);
    }

    public static void serverLoginResultCallBack(int result) {
        getCallbackHooks().onServerLoginResult(result);
    }
}
