/*
 * Looks up third-party SDK keys and attribution values by name. get returns the stored preferences
 * value, else the packaged setting, else "". set writes only preferences, which then hide the
 * packaged value. The instance methods use the Application's preferences; the static ones use the
 * given context or, when it is null, the Application too. The Toutiao register flag is a separate
 * boolean kept only in preferences.
 */
package com.common.common.utils;

import android.content.Context;

import com.common.common.ConfigHelper;

/**
 * 第三方SDK参数: keys of the third-party SDKs. A value set at run time (preferences) wins over the packaged
 * settings of the same name.
 */
public class ThirdPartySdkHelper {
    private static final ThirdPartySdkHelper instance = new ThirdPartySdkHelper();

    public static ThirdPartySdkHelper getInstance() {
        return instance;
    }

    private static String get(Context context, String key) {
        // The packaged setting is only the default, so a stored value wins even when it is "": a
        // stored "" for UmengKey hides a packaged key.
        return SharedPreferencesUtil.getInstance().getString(context, key, ConfigHelper.getString(key, ""));
    }

    private static void set(Context context, String key, String val) {
        // Writing null removes the key, so the packaged setting shows through again.
        SharedPreferencesUtil.getInstance().setString(context, key, val);
    }

    public String getUmengAppKey() {
        // A null context makes sp use the Application's preferences.
        return get(null, "UmengAppKey");
    }

    public static String getUmengKey(Context context) {
        return get(context, "UmengKey");
    }

    public static void setUmengKey(Context context, String key) {
        set(context, "UmengKey", key);
    }

    public static String getBuglyKey(Context context) {
        return get(context, "BuglyKey");
    }

    public static void setBuglyKey(Context context, String key) {
        set(context, "BuglyKey", key);
    }

    public static String getToutiaoName(Context context) {
        return get(context, "ToutiaoName");
    }

    public static void setToutiaoName(Context context, String name) {
        set(context, "ToutiaoName", name);
    }

    public static int getToutiaoId(Context context) {
        try {
            // Any text that is not an integer gives 0. This includes the "" that get returns when
            // neither source has the key; "12" gives 12 and "12a" gives 0.
            return Integer.parseInt(get(context, "ToutiaoId"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void setToutiaoId(Context context, String id) {
        set(context, "ToutiaoId", id);
    }

    public static boolean getToutiaoRegister(Context context) {
        // Read from preferences only, with no packaged fallback; the default is false.
        return SharedPreferencesUtil.getInstance().getBoolean(context, "ToutiaoRegister", false);
    }

    public static void setToutiaoRegister(Context context, boolean register) {
        SharedPreferencesUtil.getInstance().setBoolean(context, "ToutiaoRegister", register);
    }

    /** Reports the registration once (the Toutiao SDK is not in this build: the event goes to statistics). */
    public static void toutiaoRegister(Context context) {
        // The flag is set after the event, so the event goes out once per install unless the flag
        // is cleared.
        if (!getToutiaoRegister(context)) {
            StatisticUtils.onEvent("toutiao", "register");
            setToutiaoRegister(context, true);
        }
    }

    //written by the AppsFlyer provider from the conversion data
    public static String getAppsflyerId(Context context) {
        // Read through get, so a packaged setting of the same name serves until the preferences
        // hold a value.
        return get(context, "APPSFLY_ID");
    }

    public static String getAppsflyerSetid(Context context) {
        return get(context, "AF_SITE_ID");
    }

    public static String getAppsflyerCamp(Context context) {
        return get(context, "AF_CAMPAIGN");
    }

    public static String getAppsflyerMedia(Context context) {
        return get(context, "AF_MEDIA_SOURCE");
    }

    /** The media source that the house ads report, "<utm source>|<ids suffix>". */
    public static void setApiAdsMediaSource(Context context, String source) {
        set(context, "ApiAdsMediaSource", source);
    }

    public static String getIdsPrefix(Context context) {
        // Uses the same lookup as the other keys: preferences first, then the packaged setting,
        // then "".
        return get(context, "IdsPrefix");
    }

    public static String getIdsMiddle(Context context) {
        return get(context, "IdsMiddle");
    }

    public static String getIdsSuffix(Context context) {
        return get(context, "IdsSuffix");
    }

    public String getUserIdSuffix() {
        // The instance form, read through the Application's preferences.
        return get(null, "UserIdSuffix");
    }
}
