/*
 * Gives the top safe inset of an activity's display cutout. getInstance creates a new helper bound
 * to the given context on every call.
 */
package com.common.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * 刘海屏高度：界面窗口当前的 DisplayCutout 顶部安全区，没有刘海（或不是界面）时为0
 */
public class NotchHelper {
    private final Context context;

    private NotchHelper(Context context) {
        this.context = context;
    }

    public static NotchHelper getInstance(Context context) {
        return new NotchHelper(context);
    }

    public int getNotchHeight() {
        // Cutout insets exist only from API 28, and only an Activity has a window to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return 0;
        }
        // Root insets are null until the decor view is attached to a window, so an early call
        // gives 0.
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
