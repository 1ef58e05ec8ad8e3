package com.common.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.common.common.utils.LogUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.StatisticUtils;
import com.common.common.utils.ToastHelper;
import com.common.route.feedback.FeedBackProvider;
import com.wedobest.dl.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import core.AppInitializer;

/**
 * Activity帮助类: a per-activity helper plus the static app services the activities and SDK modules call
 * (online parameters, events, rating, screen).
 */
public class BaseActivityHelper {
    private static final String TAG = "COM-BaseActivityHelper";
    /** Request code of the rating page opened by showCommentForResult. */
    public static final int REQUEST_COMMENT = 119;
    private static final String ONLINE_CONFIG = "online_config";

    /**
     * Set by init; null until init has been called.
     */
    protected Activity act;

    public void init(Activity act) {
        this.act = act;
        LogUtils.d(TAG, "init " + act.getClass().getSimpleName());
    }

    /**
     * Only logs; it holds no state.
     */
    public static void initGameStatic(Activity act) {
        LogUtils.d(TAG, "initGame " + act.getClass().getSimpleName());
    }

    public static void onResume(Activity act) {
        LogUtils.d(TAG, "onResume " + act.getClass().getSimpleName());
    }

    public static void onPause(Activity act) {
        LogUtils.d(TAG, "onPause " + act.getClass().getSimpleName());
    }

    /**
     * Online parameters live in a local store (SharedPreferences "online_config"); null when a key is absent.
     */
    public static String getOnlineConfigParams(String key) {
        // With no current application context there is nowhere to read from, so null comes back
        // just as for an absent key.
        Context ctx = UserAppHelper.curApp();
        if (ctx == null) {
            return null;
        }
        return ctx.getSharedPreferences(ONLINE_CONFIG, Context.MODE_PRIVATE).getString(key, null);
    }

    public static int getUserLauncherCount() {
        // UserApp.onCreate adds one to this counter each time the process starts; 0 when it has
        // never been written.
        return SharedPreferencesUtil.getInstance().getInt("user_launcher_count", 0);
    }

    public static boolean getAppLoadingComplate() {
        return UserAppHelper.getAppLoadingComplate();
    }

    public static void onEvent(String eventId, String label) {
        StatisticUtils.onEvent(eventId, label);
    }

    public static void onNewEvent(String eventId) {
        // Sends the event with an empty property map.
        StatisticUtils.onNewEvent(eventId, new HashMap<String, Object>());
    }

    /** jsonProperties: the event's properties as a JSON object text (may be empty). */
    public static void onNewEvent(String eventId, String jsonProperties) {
        // Empty or malformed text becomes an empty map in jsonToMap, so the event is still sent,
        // just without properties.
        StatisticUtils.onNewEvent(eventId, jsonToMap(jsonProperties));
    }

    /** Like onNewEvent, but only the first time ever for that event id. */
    public static void onNewEventOnlyOnce(String eventId, String jsonProperties) {
        String key = "new_event_once_" + eventId;
        // A persisted per-event flag marks the first call, so later calls do nothing, including
        // calls after a restart.
        if (!SharedPreferencesUtil.getInstance().getBoolean(key, false)) {
            SharedPreferencesUtil.getInstance().setBoolean(key, true);
            onNewEvent(eventId, jsonProperties);
        }
    }

    public static void onEventNextDayStart(Context context) {
        StatisticUtils.onEventNextDayStart(context);
    }

    private static HashMap<String, Object> jsonToMap(String json) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            // Empty or invalid text throws here and is caught below, leaving the map empty; values
            // are stored as org.json returns them, so nested objects stay JSONObject.
            JSONObject obj = new JSONObject(json);
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, obj.get(k));
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "event properties are not JSON: " + json);
        }
        return map;
    }

    /** Days since the first launch, counting the first day as 1. */
    public static int getLauncherDays(Context context) {
        // Falls back to now when first_launch_time is missing, which gives day 1.
        long first = SharedPreferencesUtil.getInstance().getLong("first_launch_time", System.currentTimeMillis());
        // Integer division counts whole days; for example, a first launch 36 hours ago gives
        // 129600000 / 86400000 = 1, plus 1 = 2.
        return (int) ((System.currentTimeMillis() - first) / 86400000L) + 1;
    }

    public static void reportError(Context context, String error) {
        LogUtils.e(TAG, "app error: " + error);
        HashMap<String, Object> map = new HashMap<>();
        map.put("error", error);
        // Besides the log line, the error goes out as an "app_error" event with an "error"
        // property.
        StatisticUtils.onNewEvent("app_error", map);
    }

    private static Intent marketIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    }

    /**
     * Opens the app's store page for a rating; the result comes back with request code 119. Without a store
     * app a toast says so.
     */
    public static void showCommentForResult(Activity act) {
        try {
            // Request code 119 lets onActivityResult recognise the return from the rating page.
            act.startActivityForResult(marketIntent(act), REQUEST_COMMENT);
        } catch (ActivityNotFoundException e) {
            ToastHelper.getInstance().show(act, act.getString(R.string.no_market_hint));
        }
    }

    /** Opens the store page; false when no store app can open it. */
    public static boolean showComment(Activity act) {
        try {
            act.startActivity(marketIntent(act));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Opens url (the store page when empty) in the store app marketPkg, or any app when null; throws when none can. */
    public static void gotoMaket(Context context, String url, String marketPkg) {
        // A null or empty url falls back to this app's own store page.
        Intent intent = url == null || url.isEmpty() ? marketIntent(context) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (marketPkg != null) {
            intent.setPackage(marketPkg);
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Not caught here: ActivityNotFoundException reaches the caller when no app, or not
        // marketPkg, can open the intent.
        context.startActivity(intent);
    }

    public static void showFeedback(Context context) {
        // When AppInitializer has no FeedBackProvider registered, nothing happens.
        FeedBackProvider provider = AppInitializer.getInstance().getProvider(FeedBackProvider.class);
        if (provider != null) {
            provider.showFeedback(context);
        }
    }

    public static void hideVirtualNavigation(Activity act) {
        // Hides the navigation bar; IMMERSIVE_STICKY lets a swipe show it briefly before it hides
        // again, and LAYOUT_HIDE_NAVIGATION lays content out as if the bar were absent.
        act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public static int getScreenHeight(Activity act) {
        DisplayMetrics dm = act.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static boolean isPortrait(Activity act) {
        // Every orientation other than landscape, including ORIENTATION_UNDEFINED, counts as
        // portrait.
        return act.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimension by name; the result is 0 when the
        // platform does not define it.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setDisplayCutoutMode(Activity act, int mode) {
        // layoutInDisplayCutoutMode exists only from API 28 (P), so on older devices the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = act.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = mode;
            act.getWindow().setAttributes(lp);
        }
    }

    public static void quitFullScreen(Activity act) {
        // Clearing FLAG_FULLSCREEN lets the status bar show again.
        act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
