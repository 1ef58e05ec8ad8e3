/*
 * Static helpers that read app identity from the packaged settings, the manifest and the package
 * manager, convert screen units, and check or format small values. The only state is the random
 * source and the allowShowInter flag, which starts true and is shared by every caller in the
 * process. Several methods take a Context they do not use. Methods that read through
 * UserAppHelper.curApp need the application to exist.
 */
package com.common.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.common.common.ConfigHelper;
import com.common.common.UserAppHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import online.TimeHelper;

/**
 * 通用工具: app identity from the packaged settings and the package manager, screen units, misc.
 */
public class CommonUtil {
    private static final String TAG = "COM-CommonUtil";
    private static boolean allowShowInter = true;
    private static final Random random = new Random();

    /** The app key for an app type: AppKey_<type> in the packaged settings, else AppKey. */
    public static String getAppKey(String appType, Context context) {
        // The type-specific key wins. With AppKey_2 unset the plain AppKey is returned, and with
        // neither set the result is empty.
        return ConfigHelper.getString("AppKey_" + appType, ConfigHelper.getString("AppKey", ""));
    }

    public static boolean checkAppKey(Context context, String key) {
        // A null or empty key never matches, so an empty key cannot match an unset app key.
        return key != null && key.length() > 0 && key.equals(getAppKey(UserAppHelper.getAppType(), context));
    }

    public static String getAppSecret(Context context) {
        return ConfigHelper.getString("AppSecret", "");
    }

    /** The app id the ad config is made for: AdzConfigAppId in the packaged settings. */
    public static String getAdzConfigAppId() {
        return ConfigHelper.getString("AdzConfigAppId", "");
    }

    public static String getAppVerType(Context context) {
        return ConfigHelper.getString("AppVerType", "");
    }

    public static String getGameId(Context context) {
        return ConfigHelper.getString("GameId", "");
    }

    public static int getDesignMode(Context context) {
        return ConfigHelper.getInt("DesignMode", 0);
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }

    public static String getAppRealPkgName(Context context) {
        return context.getApplicationInfo().packageName;
    }

    /** A meta-data value of the application in the manifest, "" when absent. */
    public static String getAndroidValue(String key) {
        try {
            Context ctx = UserAppHelper.curApp();
            // Meta-data is returned only when GET_META_DATA is asked for. Any failure, such as a
            // missing package or no current app, gives an empty text.
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object val = meta == null ? null : meta.get(key);
            return val == null ? "" : String.valueOf(val);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isFirstStartVer(Context context) {
        String last = SharedPreferencesUtil.getInstance().getString(context, VersionHelper.LAST_VER, "");
        // True whenever the stored last version differs from the current version name, which
        // includes the first run, when nothing is stored.
        return !last.equals(VersionHelper.getInstance().getVersionName(context));
    }

    public static boolean doOpenApp(Context context, String pkg) {
        // null means the package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return false;
        }
        // NEW_TASK lets a context that is not an activity start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    // Returns the first IPv4 address that is not loopback, in interface order.
                    // IPv6 addresses are skipped, and an error or no match gives "".
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "getLocalIpAddress: " + e);
        }
        return "";
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null list or an unknown pid gives an empty text.
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    public static boolean isAllowShowInter() {
        return allowShowInter;
    }

    public static void setAllowShowInter(boolean allow) {
        allowShowInter = allow;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel. For example, 10 dp at density 2.75 is 27.5, plus
        // 0.5 gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2sp(Context context, float px) {
        // Uses scaledDensity so that the user's font scale counts.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** A random int from min to max, both included. */
    public static int getRandom(int min, int max) {
        // max must be at least min, or nextInt gets a bound that is not positive and throws. For
        // example, 3 to 5 gives 3 + nextInt(3).
        return min + random.nextInt(max - min + 1);
    }

    /** A valid IMEI: 15 digits whose last one is the Luhn check digit of the others. */
    public static boolean checkIMEI(String imei) {
        if (imei == null || !imei.matches("\\d{15}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 15; i++) {
            int d = imei.charAt(i) - '0';
            // Every second digit from the left (index 1, 3 and on up to 13) is doubled. A
            // two-digit result counts as d - 9, so 7 becomes 14 and then 5. The check digit at
            // index 14 is added unchanged.
            if (i % 2 == 1) {
                d *= 2;
            }
            sum += d > 9 ? d - 9 : d;
        }
        return sum % 10 == 0;
    }

    public static String getReverseString(String s) {
        // null stays null.
        return s == null ? null : new StringBuilder(s).reverse().toString();
    }

    public static long getServerTime() {
        return TimeHelper.getServerTime();
    }

    /** The app's page in the system settings. */
    public static void jumpToAppSetting() {
        Context ctx = UserAppHelper.curApp();
        // NEW_TASK is needed because the application context starts the activity.
        ctx.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + ctx.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
