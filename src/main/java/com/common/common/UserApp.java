/*
 * Application entry point. On creation it records the instance and a launch clock, stores the
 * first-launch time once and bumps the launch counter. It then starts the app stage of
 * LaunchSequence. Its other methods mostly forward to UserAppHelper, ChannelHelper,
 * DeviceInfoHelper and SharedPreferencesUtil, so other modules have a single entry point.
 * uploadLaunchCastTime measures from the launch clock taken here to the first window focus.
 */
package com.common.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.common.common.utils.ChannelHelper;
import com.common.common.utils.DeviceInfoHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.StatisticUtils;

import java.util.HashMap;

import startup.LaunchSequence;

/**
 * The Application (AndroidManifest). onCreate initialises UserAppHelper, which registers the providers through
 * startup.AppInitializer; the statics are a facade over UserAppHelper for the other modules.
 */
public class UserApp extends Application {
    /** LaunchRecordStore key of the launch duration. */
    public static final String APP_LAUNCH = "app_launch";

    /**
     * Set in onCreate; null before the Application has been created.
     */
    private static UserApp instance;
    /**
     * elapsedRealtime, so the measured launch duration is unaffected by wall-clock changes.
     */
    private long launchStart;
    /**
     * Guards the one-time launch report; isIsWindowFocusFirst exposes it.
     */
    private boolean windowFocusFirst = false;

    public static UserApp curApp() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so anything that reaches curApp() from here on sees this instance.
        instance = this;
        launchStart = SystemClock.elapsedRealtime();
        UserAppHelper.getInstance().init(this);
        // 0 means never written, so the first-launch time is stored only on the very first start;
        // BaseActivityHelper.getLauncherDays counts from it.
        if (SharedPreferencesUtil.getInstance().getLong("first_launch_time", 0) == 0) {
            SharedPreferencesUtil.getInstance().setLong("first_launch_time", System.currentTimeMillis());
        }
        // One increment per process creation, not per activity start;
        // BaseActivityHelper.getUserLauncherCount reads it.
        SharedPreferencesUtil.getInstance().setInt("user_launcher_count", SharedPreferencesUtil.getInstance().getInt("user_launcher_count", 0) + 1);
        // Runs after the helper and counters are set up; WelcomeActHelper.initAppTask starts the
        // welcome stage separately.
        LaunchSequence.startAppStage();
    }

    public void onAppStart() {
        UserAppHelper.getInstance().onAppStart();
    }

    public void onAppResume() {
        // Only logs the current main activity.
        LogD(UserAppHelper.TAG, "app resume, main act: " + getMainAct());
    }

    public void doAppExit() {
        UserAppHelper.getInstance().doAppExit();
    }

    public void setMainAct(Activity act) {
        UserAppHelper.getInstance().setMainAct(act);
    }

    public Context getMainAct() {
        return UserAppHelper.getInstance().getMainAct();
    }

    public boolean isRestored() {
        return UserAppHelper.getInstance().isRestored();
    }

    public boolean isIsWindowFocusFirst() {
        return windowFocusFirst;
    }

    /**
     * Reports the time from the Application's creation to the first window focus, once.
     */
    public void uploadLaunchCastTime() {
        // Only the first call reports; every later call returns at once.
        if (windowFocusFirst) {
            return;
        }
        windowFocusFirst = true;
        HashMap<String, Object> map = new HashMap<>();
        // For example, onCreate at elapsedRealtime 10000 and first focus at 12500 give 2500 ms.
        map.put("_duration_ms", SystemClock.elapsedRealtime() - launchStart);
        StatisticUtils.onNewEvent("launch_cast_time", map);
    }

    public String getAppChannel() {
        return ChannelHelper.getInstance().getChannel();
    }

    public String getUmengChannel() {
        return ChannelHelper.getInstance().getUmengChannel();
    }

    public String getSharePrefParamValue(String key, String def) {
        return UserAppHelper.getSharePrefParamValue(key, def);
    }

    public void setSharePrefParamValue(String key, String val) {
        UserAppHelper.setSharePrefParamValue(key, val);
    }

    /**
     * Static variant that takes an explicit context and reads SharedPreferencesUtil directly
     * instead of going through UserAppHelper.
     */
    public static String getSharePrefParamValue(Context context, String key, String def) {
        return SharedPreferencesUtil.getInstance().getString(context, key, def);
    }

    /**
     * Starts cls with the extras; finishCaller closes the calling activity afterwards.
     */
    public static void startActivityForResult(Context context, Class<?> cls, boolean finishCaller, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Uses startActivity, so no result comes back to the caller.
        context.startActivity(intent);
        // The caller is finished only when it is an Activity; with any other context, finishCaller
        // has no effect.
        if (finishCaller && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** The app type itself (UserAppHelper.getAppType gives its name). */
    public static AppType getAppType() {
        // AppType.APP unless AppTypeHolder.appType has been changed.
        return AppTypeHolder.appType;
    }

    public static boolean isDebugVersion() {
        return UserAppHelper.isDebugVersion();
    }

    public static boolean isAllowShowInter() {
        return UserAppHelper.isAllowShowInter();
    }

    public static void setAllowShowInter(boolean allow) {
        UserAppHelper.setAllowShowInter(allow);
    }

    public static boolean isBackground() {
        return UserAppHelper.isBackground();
    }

    public static Activity getTopAct() {
        return UserAppHelper.getTopAct();
    }

    public static String getAppPkgName(Context context) {
        return UserAppHelper.getAppPkgName(context);
    }

    public static String getOsLanguage(Context context) {
        return UserAppHelper.getOsLanguage(context);
    }

    public static int getDesignMode(Context context) {
        return UserAppHelper.getDesignMode(context);
    }

    public static String getVersionName(Context context) {
        return UserAppHelper.getVersionName(context);
    }

    public static long getFirstInstallTime() {
        return UserAppHelper.getFirstInstallTime();
    }

    public static int getAppChannelIdStatic() {
        return UserAppHelper.getAppChannelIdStatic();
    }

    public static String getAppChannelStatic() {
        return UserAppHelper.getAppChannelStatic();
    }

    public static String getDeviceId_2() {
        return DeviceInfoHelper.getDeviceId(false);
    }

    public static void showToastInThread(Context context, String msg, boolean bIsLong) {
        UserAppHelper.showToastInThread(context, msg, bIsLong);
    }

    public static void LogD(String msg) {
        UserAppHelper.LogD(msg);
    }

    public static void LogD(String tag, String msg) {
        UserAppHelper.LogD(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        UserAppHelper.LogE(tag, msg);
    }
}
