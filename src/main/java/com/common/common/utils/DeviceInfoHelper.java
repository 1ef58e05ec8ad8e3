/*
 * Gathers device facts for reporting from Build, system settings, the resource configuration and
 * ActivityManager. The only persisted value is the generated device id in preferences; the other
 * values are read on each call. The memory checks compare total memory in bytes against fixed or
 * given thresholds.
 */
package com.common.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.common.common.UserAppHelper;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 设备信息. Phone identifiers (IMEI, IMSI, ICCID, MAC) are not readable by apps on current Android: they are "".
 */
public class DeviceInfoHelper {
    private static final String DEVICE_ID = "dbt_device_id";
    /**
     * 2048 MiB in bytes, which is 2147483648; the L suffix keeps the product in long, beyond the
     * int range.
     */
    private static final long LOW_MEMORY_BYTES = 2048L * 1024 * 1024;

    /** A random id made on first use and kept in preferences; with the prefix it reads "a_<id>". */
    public static synchronized String getDeviceId(boolean includePrefix) {
        // The method is synchronized so two first calls cannot each make and store a different id.
        // A cleared preference yields a new id.
        String id = SharedPreferencesUtil.getInstance().getString(DEVICE_ID, "");
        if (id.isEmpty()) {
            // The id is 32 hex characters once the dashes are removed.
            id = UUID.randomUUID().toString().replace("-", "");
            SharedPreferencesUtil.getInstance().setString(DEVICE_ID, id);
        }
        return includePrefix ? "a_" + id : id;
    }

    public static String getDeviceId() {
        return getDeviceId(true);
    }

    public static String getUUID() {
        // Returns a new random UUID on each call, with dashes, not the stored device id.
        return UUID.randomUUID().toString();
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(UserAppHelper.curApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        // null from the settings becomes an empty text.
        return id == null ? "" : id;
    }

    public static String getCpuId() {
        return Build.HARDWARE;
    }

    public static String getCpuAbi() {
        // The most preferred ABI comes first; an empty list gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getPhoneInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getPhoneInfo2() {
        return Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMode() {
        return Build.MODEL;
    }

    public static String getIMEI() {
        return "";
    }

    public static String getIMSI() {
        return "";
    }

    public static String getICCID() {
        return "";
    }

    public static String getLocalMacAddress() {
        return "";
    }

    public static String getLocalMacAddress(Context context) {
        return "";
    }

    public static String getOsTimeZone(Context context) {
        return TimeZone.getDefault().getID();
    }

    private static Locale osLocale(Context context) {
        // Takes the first locale of the resource configuration, which can differ from the
        // Locale.getDefault that getAppLanguage uses.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static String getOsCountryCode(Context context) {
        return osLocale(context).getCountry();
    }

    /** For example "zh_CN". */
    public static String getOsLanguage(Context context) {
        return osLocale(context).toString();
    }

    public static String getAppLanguage(Context context) {
        // Gives the language code only, for example "zh" where getOsLanguage gives "zh_CN".
        return Locale.getDefault().getLanguage();
    }

    public static boolean isTabletDevice(Context context) {
        // Large and xlarge screen sizes count as tablets, because the size values are ordered.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isRootSystem() {
        // Looks only for a su file in these three folders.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRunningInEmulator() {
        // Matches common emulator fingerprints, hardware names and model text. A false result does
        // not prove the device is real hardware.
        return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.MODEL.contains("Emulator");
    }

    public static boolean isEmulator(Context context) {
        return isRunningInEmulator();
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    public static long getAvailMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    /** 2 GB of memory or less, or a device the system calls low-RAM. */
    public static boolean isLowMemoryDevice(Context context) {
        // For example, a 3 GB device flagged low-RAM counts as low. A 2 GB device that is not
        // flagged also counts as low, because the limit includes equality.
        return isLowMemoryDeviceStrict(context) || getTotalMemory(context) <= LOW_MEMORY_BYTES;
    }

    public static boolean isLowMemoryDeviceStrict(Context context) {
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();
    }

    /** The device has at most thresholdMb of memory. */
    public static boolean meetsMemoryThreshold(Context context, int thresholdMb) {
        // The megabytes are widened to long before multiplying, so 4096 MB becomes 4294967296
        // bytes instead of overflowing int.
        return getTotalMemory(context) <= thresholdMb * 1024L * 1024L;
    }
}
