/*
 * Answers the launch count and whether this is the first start of the current version. The version
 * check runs once, in the constructor behind a lazy synchronized getInstance, and its answer is
 * kept for the process.
 */
package com.common.common.utils;

import android.content.Context;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;

/**
 * 启动次数，以及本次是否当前版本的首次启动（第一次问到时判断并记下当前版本）
 */
public class StartupHelper {
    private static StartupHelper instance;
    private final boolean firstStartVersion;

    private StartupHelper() {
        Context ctx = UserAppHelper.curApp();
        // The check must run before setLastVer records the current version, or it would always see
        // this version as already started.
        firstStartVersion = UserAppHelper.isFirstStartVer(ctx);
        UserAppHelper.setLastVer(ctx);
    }

    public static synchronized StartupHelper getInstance() {
        if (instance == null) {
            instance = new StartupHelper();
        }
        return instance;
    }

    public int getStartCount() {
        // Not cached: each call asks BaseActivityHelper afresh.
        return BaseActivityHelper.getUserLauncherCount();
    }

    public boolean isFirstStartVersion() {
        return firstStartVersion;
    }
}
