package gamesupport;

import android.app.Activity;

import com.common.common.utils.LogUtils;

/**
 * The game activity's lifecycle for the game-side modules: none of them listens in this build.
 */
public class GameLifecycleHelper {
    private static final String TAG = "COM-GameLifecycle";

    public static void init(Activity act) {
        LogUtils.d(TAG, "init");
    }

    public static void onResume() {
        LogUtils.d(TAG, "onResume");
    }

    public static void onPause() {
        LogUtils.d(TAG, "onPause");
    }

    public static void onDestroy() {
        LogUtils.d(TAG, "onDestroy");
    }
}
