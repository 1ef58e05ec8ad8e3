package com.common.game;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Watches the soft keyboard's height through the window insets of the activity's window.
 */
public class KeyboardHelper {
    public interface KeyboardListener {
        void onKeyboardShow(int height);

        void onKeyboardHide(int height);
    }

    private final View decor;
    private KeyboardListener listener;
    private int height;

    public KeyboardHelper(Activity act) {
        decor = act.getWindow().getDecorView();
    }

    public void start() {
        decor.setOnApplyWindowInsetsListener((v, insets) -> {
            onHeight(imeHeight(insets));
            return v.onApplyWindowInsets(insets);
        });
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void release() {
        decor.setOnApplyWindowInsetsListener(null);
        listener = null;
    }

    // Before API 30 the keyboard is the part of the bottom inset that the stable inset (bars only) leaves out.
    private static int imeHeight(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return insets.getInsets(WindowInsets.Type.ime()).bottom;
        }
        return Math.max(0, insets.getSystemWindowInsetBottom() - insets.getStableInsetBottom());
    }

    // A new height while shown is told as a show; the hide carries the height the keyboard had.
    private void onHeight(int h) {
        int old = height;
        height = h;
        if (h == old || listener == null) {
            return;
        }
        if (h > 0) {
            listener.onKeyboardShow(h);
        } else {
            listener.onKeyboardHide(old);
        }
    }
}
