/*
 * Measures each stay of the app in the foreground and reports it when the app goes to the
 * background, using the foreground and background callbacks of ActivityStackHelper. foregroundAt
 * is the shared start mark: init sets it, and so does each return to the foreground. init
 * therefore assumes the app is already visible when it runs.
 */
package com.common.common.onlinetime;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.common.common.AppForeBackgroundListener;
import com.common.common.utils.ActivityStackHelper;
import com.common.common.utils.StatisticUtils;

import java.util.HashMap;

/**
 * 在线时长：应用每次从前台转入后台时上报 online_time（本次前台停留毫秒数）；前后台切换来自ActivityStackHelper
 */
public class OnlineTimeAgent {
    private static Application app;
    private static long foregroundAt;

    public static synchronized void init(Context context) {
        // A second init with the same application returns early, so the listener is registered
        // once per application.
        if (app == context.getApplicationContext()) {
            return;
        }
        app = (Application) context.getApplicationContext();
        // the app is in the foreground (the welcome screen) when the agent starts
        foregroundAt = SystemClock.elapsedRealtime();
        ActivityStackHelper.getInstance(app).registerForeBackground(new AppForeBackgroundListener() {
            @Override
            public void onAppForeground() {
                foregroundAt = SystemClock.elapsedRealtime();
            }

            @Override
            public void onAppBackground() {
                HashMap<String, Object> map = new HashMap<>();
                // The duration is elapsed realtime since foregroundAt. For example, going back at
                // 15000 ms after coming forward at 5000 ms reports 10000. The value is sent as an
                // event and again as play time.
                map.put("_duration_ms", SystemClock.elapsedRealtime() - foregroundAt);
                StatisticUtils.onNewEvent("online_time", map);
                StatisticUtils.onPlayTime(app, SystemClock.elapsedRealtime() - foregroundAt);
            }
        });
    }
}
