package com.common.route.upgrade;

import android.content.Context;

/** 强制更新 route: forced updates. */
public interface ForceUpdateProvider {
    /** Tells the user when a newer version than the installed one is out. */
    void checkUpdate(Context context);
}
