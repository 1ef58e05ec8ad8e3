package com.common.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 版本: the app's version, and the version of the previous start (setLastVer).
 */
public class VersionHelper {
    static final String LAST_VER = "dbt_last_ver";
    private static final VersionHelper instance = new VersionHelper();

    public static VersionHelper getInstance() {
        return instance;
    }

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The version name as the package gives it (null when it has none). */
    public String getVersionNameOrg(Context context) {
        PackageInfo pi = info(context);
        return pi == null ? null : pi.versionName;
    }

    /** The version name, "" when the package has none. */
    public String getVersionName(Context context) {
        String name = getVersionNameOrg(context);
        return name == null ? "" : name;
    }

    public int getVersionCode(Context context) {
        PackageInfo pi = info(context);
        return pi == null ? 0 : (int) pi.getLongVersionCode();
    }

    public void setLastVer(Context context) {
        SharedPreferencesUtil.getInstance().setString(context, LAST_VER, getVersionName(context));
    }
}
