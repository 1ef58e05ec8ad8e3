package com.common.common.onlinetime;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.common.common.utils.ActivityStackHelper;
import com.common.common.utils.StatisticUtils;

import java.util.HashMap;

/**
 * 在线时长：应用每次从前台转入后台时上报 online_time（本次前台停留毫秒数）
 */
public class OnlineTimeAgent {
    private static Application app;
    private static int started;
    private static long foregroundAt;

    public static synchronized void init(Context context) {
        if (app == context.getApplicationContext()) {
            return;
        }
        app = (Application) context.getApplicationContext();
        // the activities already started (the welcome screen) count from now
        started = ActivityStackHelper.getInstance(app).getStartedCount();
        foregroundAt = SystemClock.elapsedRealtime();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
                    foregroundAt = SystemClock.elapsedRealtime();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (started > 0 && --started == 0) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("_duration_ms", SystemClock.elapsedRealtime() - foregroundAt);
                    StatisticUtils.onNewEvent("online_time", map);
                    StatisticUtils.onPlayTime(app, SystemClock.elapsedRealtime() - foregroundAt);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
