package com.common.common;

/**
 * Process-wide app type and debug flag, read through UserAppHelper.
 */
public class AppTypeHolder {
    public static AppType appType = AppType.APP;
    public static boolean debug = false;
}
