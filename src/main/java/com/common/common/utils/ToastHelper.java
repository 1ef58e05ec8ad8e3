/*
 * Shows toasts by posting each one to a handler bound to the main looper, so callers on any thread
 * can use it. Every short, long, boolean and InThread form funnels into show(Context, String,
 * int), which substitutes UserAppHelper.curApp() when the Context is null.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.common.common.UserAppHelper;

/**
 * Toasts; the forms without a Context use the Application, and each is shown on the main thread.
 */
public class ToastHelper {
    private static final ToastHelper instance = new ToastHelper();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ToastHelper getInstance() {
        return instance;
    }

    public void show(Context context, String msg, int duration) {
        // Resolved before posting because the lambda needs an effectively final value; the
        // String-only forms pass null and so always land here on the Application.
        final Context ctx = context != null ? context : UserAppHelper.curApp();
        // Even a caller already on the main thread gets the toast on a later loop turn, not
        // inline.
        handler.post(() -> Toast.makeText(ctx, msg, duration).show());
    }

    public void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public void show(String msg) {
        show(null, msg);
    }

    public void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public void showLong(String msg) {
        showLong(null, msg);
    }

    public void showEx(Context context, String msg, boolean bIsLong) {
        show(context, msg, bIsLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public void showInThread(Context context, String msg, boolean bIsLong) {
        showEx(context, msg, bIsLong);
    }
}
