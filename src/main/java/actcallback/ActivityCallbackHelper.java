package actcallback;

import android.app.Activity;
import android.content.Intent;

import com.common.common.utils.LogUtils;

/**
 * The game activity's callbacks for the SDK modules: none of them listens in this build.
 */
public class ActivityCallbackHelper {
    private static final String TAG = "COM-ActivityCallback";

    public static void init(Activity act) {
        LogUtils.d(TAG, "init");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult " + requestCode);
    }

    public static void onResume() {
        LogUtils.d(TAG, "onResume");
    }
}
