package com.common.common.utils;

import android.app.Application;
import android.content.Context;

import com.common.common.BaseActivityHelper;
import com.common.common.ConfigHelper;
import com.common.common.UserAppHelper;
import com.common.common.statistic.CrashStateHelper;
import com.common.route.statistic.af.AppsFlyerProvider;

import java.util.HashMap;
import java.util.Map;

import core.AppInitializer;
import privacy.GdprHelper;

/**
 * 统计: the app's analytics events. No analytics SDK is in this build, so each event is written to the log.
 */
public class StatisticUtils {
    private static final String TAG = "COM-StatisticUtils";

    public static void onEvent(String eventId, String label) {
        LogUtils.d(TAG, "event " + eventId + " " + label);
    }

    private static AppsFlyerProvider appsFlyer() {
        return AppInitializer.getInstance().getProvider(AppsFlyerProvider.class);
    }

    /** An event whose properties hold "att": true goes to AppsFlyer too. */
    public static void onNewEvent(String eventId, Map<String, Object> map) {
        LogUtils.d(TAG, "new event " + eventId + " " + map);
        if (map != null && Boolean.TRUE.equals(map.get("att")) && appsFlyer() != null) {
            appsFlyer().trackEvent(UserAppHelper.curApp(), eventId);
        }
    }

    /** The ad events name the channels they go to; all go to the same log here. */
    public static void onNewEvent(String eventId, HashMap<String, Object> map, int[] channels) {
        onNewEvent(eventId, map);
    }

    /** The app started again on the day after its first launch: reported once. */
    public static void onEventNextDayStart(Context context) {
        if (BaseActivityHelper.getLauncherDays(context) == 2
                && !SharedPreferencesUtil.getInstance().getBoolean(context, "next_day_start", false)) {
            SharedPreferencesUtil.getInstance().setBoolean(context, "next_day_start", true);
            onNewEvent("next_day_start", new HashMap<String, Object>());
        }
        if (appsFlyer() != null) {
            appsFlyer().trackDayStart(context);
        }
    }

    /** Revenue for AppsFlyer; it reports amount times the revenue proportion. */
    public static void onEventRevenueProtected(Context context, Float amount, String contentType, String contentId, String currency) {
        if (appsFlyer() != null) {
            appsFlyer().trackRevenue(context, amount, contentType, contentId, currency);
        }
    }

    /**
     * A stay in the foreground adds to the play time (seconds, "liveTime"); AppsFlyer gets the update,
     * and the time level of each whole hour reached.
     */
    public static void onPlayTime(Context context, long durationMs) {
        int old = DoubleUtils.parseIntOrDefault(SharedPreferencesUtil.getInstance().getString(context, "liveTime", "0"), 0);
        long cur = old + durationMs / 1000;
        SharedPreferencesUtil.getInstance().setString(context, "liveTime", String.valueOf(cur));
        if (appsFlyer() != null) {
            appsFlyer().onPlayTimeUpdate(cur, old);
            if (cur / 3600 > old / 3600) {
                appsFlyer().trackTimeLevel((int) (cur / 3600));
            }
        }
    }

    public static void onNewEvent(String eventId, Map<String, Object> map, int[] upTypes) {
        onNewEvent(eventId, map);
    }

    /** Crash reporting: no SDK in this build; an uncaught exception is recorded for CrashStateHelper. */
    public static void initBuglyStatic(Context context) {
        CrashStateHelper.install();
        LogUtils.d(TAG, "crash reporting for " + context.getPackageName());
    }

    public static void initStatistics(Context context, String channel) {
        LogUtils.d(TAG, "statistics for channel " + channel);
        final AppsFlyerProvider af = appsFlyer();
        if (af != null) {
            //AppsFlyerDelay: the session waits for play time, abroad for the GDPR answer
            boolean delay = ConfigHelper.getBoolean("AppsFlyerDelay", false);
            af.initialize((Application) context.getApplicationContext(), delay);
            if (delay && LocationHelper.isForeign()) {
                GdprHelper.runAfterConsent(af::triggerDelayedInit);
            }
        }
    }

    public static void onKillProcess(Context context) {
        LogUtils.d(TAG, "kill process " + context.getPackageName());
    }
}
