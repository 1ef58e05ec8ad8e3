package com.common.common.utils;

import com.common.common.UserAppHelper;

/**
 * Runtime permission answers: the listeners set with UserAppHelper.setPermissionRequestListener hear of each.
 */
public class PermissionRequestManager {
    private static final PermissionRequestManager instance = new PermissionRequestManager();

    public static PermissionRequestManager getInstance() {
        return instance;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        UserAppHelper.getInstance().doPermissionCallback();
    }
}
