package com.common.common.permission;

import com.common.common.utils.LogUtils;

/**
 * Permission answers for the SDK modules: none of them asks in this build, so the answers are logged.
 */
public class PermissionResultDispatcher {
    public static void dispatch(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.d("COM-PermissionResult", "requestCode:" + requestCode + ",permissions:" + java.util.Arrays.toString(permissions));
    }
}
