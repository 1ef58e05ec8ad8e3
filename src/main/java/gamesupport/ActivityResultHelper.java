package gamesupport;

import android.content.Intent;

import com.common.common.utils.LogUtils;

/**
 * The game activity's results for the game-side modules: none of them asks for one in this build.
 */
public class ActivityResultHelper {
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("COM-ActivityResult", "requestCode:" + requestCode + ",resultCode:" + resultCode);
    }
}
