/*
 * Opens the game activity by its class name from the welcome activity on the activity stack, then
 * finishes the welcome activity. A welcome activity must be on the stack when this is called.
 */
package game;

import android.app.Activity;
import android.content.Intent;

import com.common.common.act.v2.ActivityStack;
import com.common.common.utils.LogUtils;

/**
 * 进入游戏：从欢迎页打开游戏界面并关闭欢迎页
 */
public class GameEnterHelper {
    private static final String TAG = "Launch-GameEnterHelper";
    private static final String GAME_ACT = "com.common.game.MainGameAct";

    public static void onEnterGame() {
        Activity welcome = ActivityStack.getInstance().getWelcomeAct().getAct();
        LogUtils.log(TAG, "onEnterGame " + GAME_ACT);
        welcome.startActivity(new Intent().setClassName(welcome, GAME_ACT));
        welcome.finish();
    }
}
