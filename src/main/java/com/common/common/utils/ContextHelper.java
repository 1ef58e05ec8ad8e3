/*
 * Delegates to UserAppHelper.curApp without caching, so each call sees the current value.
 */
package com.common.common.utils;

import android.content.Context;

import com.common.common.UserAppHelper;

/**
 * 当前的 Context：应用的 Context，应用尚未创建时为 null
 */
public class ContextHelper {
    public static Context getCurrentContext() {
        return UserAppHelper.curApp();
    }
}
