package gamesupport;

import android.app.Activity;
import android.content.Intent;

import com.common.common.utils.LogUtils;

/**
 * Bluetooth controller games (config isBluetoothGames): this build ships no Bluetooth module, so the calls are
 * logged.
 */
public class BluetoothGameHelper {
    private static final String TAG = "COM-BluetoothGame";

    public static void init(Activity act) {
        LogUtils.d(TAG, "init");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult " + requestCode);
    }

    public static void release() {
        LogUtils.d(TAG, "release");
    }
}
