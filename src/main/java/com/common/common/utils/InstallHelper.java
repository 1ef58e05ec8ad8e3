/*
 * Wraps PackageManager lookups and the apk install prompt through one shared instance. Lookups go
 * through info, which turns an unknown package into null, so the public methods return false or 0
 * instead of throwing.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * 安装信息: installed packages, install times, and the system installer for an apk.
 */
public class InstallHelper {
    private static final InstallHelper instance = new InstallHelper();

    public static InstallHelper getInstance() {
        return instance;
    }

    private static PackageInfo info(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public boolean isInstalled(Context context, String pkg) {
        return info(context, pkg) != null;
    }

    public long getInstallTime(Context context) {
        PackageInfo pi = info(context, context.getPackageName());
        // This is lastUpdateTime, so after an update it is the update time in epoch milliseconds,
        // not the first install.
        return pi == null ? 0 : pi.lastUpdateTime;
    }

    public long getFirstInstallTime(Context context) {
        PackageInfo pi = info(context, context.getPackageName());
        return pi == null ? 0 : pi.firstInstallTime;
    }

    /** 0 when the installer was opened, -1 when the file is missing or nothing can install it. */
    public int installApk(Context context, File apk) {
        if (apk == null || !apk.exists()) {
            return -1;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The uri comes from FileProviderHelper, and the mime type is the one that package
        // installers handle.
        intent.setDataAndType(FileProviderHelper.getFileUri(context, apk), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity Context start the installer, and the read grant lets the
        // receiving app open the uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return 0;
        } catch (RuntimeException e) {
            // Catches runtime failures from startActivity, such as ActivityNotFoundException when
            // no app handles the type.
            return -1;
        }
    }
}
