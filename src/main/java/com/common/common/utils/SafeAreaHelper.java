/*
 * Reports the top cutout inset asynchronously. The read is posted to the decor view, so it runs
 * after the view is attached and insets exist, and the result reaches the callback on that view's
 * thread.
 */
package com.common.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * 刘海屏高度：界面挂到窗口后从 DisplayCutout 读取，没有刘海时为0
 */
public class SafeAreaHelper {
    private static final SafeAreaHelper instance = new SafeAreaHelper();

    public static SafeAreaHelper getInstance(Activity act) {
        // Returns one shared instance; the activity argument does not select a different helper.
        return instance;
    }

    public void getNotchHeight(Activity act, final SafeAreaCallback callback) {
        final View decor = act.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                int height = 0;
                WindowInsets insets = decor.getRootWindowInsets();
                // Below API 28, or when there are no insets yet, the callback still fires, with 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets != null) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    height = cutout == null ? 0 : cutout.getSafeInsetTop();
                }
                callback.onComplete(height);
            }
        });
    }
}
