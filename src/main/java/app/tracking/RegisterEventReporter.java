/*
 * Sends one "tt_register" event for each type string, with the type as a parameter, and blocks
 * repeats with a boolean preference flag per type. init must run before any report call. Until it
 * has run, report only logs and returns without setting the flag, so the same report made after
 * init is still sent.
 */
package app.tracking;

import android.content.Context;

import com.common.common.utils.LogUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.StatisticUtils;

import java.util.HashMap;

/**
 * Sends the "tt_register" conversion reports (play time and retention), each once per install.
 */
public class RegisterEventReporter {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void reportPlay10Min(Context context) {
        report(context, "play_10min");
    }

    public static void reportPlay40Min(Context context) {
        report(context, "play_40min");
    }

    public static void reportDay2Start(Context context) {
        report(context, "day_2_start");
    }

    public static void reportDay3Start(Context context) {
        report(context, "day_3_start");
    }

    private static void report(Context context, String type) {
        if (appContext == null) {
            LogUtils.d("COM-RegisterEventReporter", "not initialized, skip " + type);
            return;
        }
        // For example, type "play_10min" gives the flag key "tt_register_play_10min".
        String key = "tt_register_" + type;
        if (SharedPreferencesUtil.getInstance().getBoolean(context, key, false)) {
            return;
        }
        // The flag is set before the event is sent, so the type stays marked even if onNewEvent
        // throws.
        SharedPreferencesUtil.getInstance().setBoolean(context, key, true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        StatisticUtils.onNewEvent("tt_register", params, new int[]{1});
    }
}
