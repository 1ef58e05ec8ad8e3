package game;

import android.app.Activity;
import android.content.Intent;

import com.common.common.UserApp;
import com.common.common.act.v2.ActivityStack;
import com.common.common.utils.LogUtils;

/**
 * 进入游戏：打开游戏界面并关闭欢迎页
 */
public class GameEnterHelper {
    private static final String TAG = "Launch-GameEnterHelper";
    private static final String GAME_ACT = "com.common.game.MainGameAct";

    public static void onEnterGame() {
        Activity welcome = ActivityStack.getInstance().getWelcomeAct() == null ? null : ActivityStack.getInstance().getWelcomeAct().getAct();
        Intent intent = new Intent().setClassName(UserApp.curApp(), GAME_ACT);
        LogUtils.log(TAG, "onEnterGame " + GAME_ACT);
        if (welcome != null) {
            welcome.startActivity(intent);
            welcome.finish();
        } else {
            UserApp.curApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
