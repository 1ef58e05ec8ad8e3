/*
 * Checks one permission for the calling process or this app. The result is true only when the
 * package manager reports it granted.
 */
package com.common.common.permission;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 权限检查
 */
public class PermissionHelper {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
