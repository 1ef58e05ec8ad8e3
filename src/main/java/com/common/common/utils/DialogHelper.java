/*
 * Shows alert dialogs on the given Context through one shared instance. The first form has a
 * single OK button that only dismisses. The second adds a caller-labelled positive button and a
 * Cancel button, each with its own listener.
 */
package com.common.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.wedobest.dl.R;

/**
 * 对话框: simple message dialogs.
 */
public class DialogHelper {
    private static final DialogHelper instance = new DialogHelper();

    public static DialogHelper getInstance() {
        return instance;
    }

    public void showMessage(Context ctx, String title, String message) {
        new AlertDialog.Builder(ctx).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }

    public void showMessage2(Context ctx, String title, String message, String ok,
                             DialogInterface.OnClickListener okl, DialogInterface.OnClickListener cl) {
        // Either listener may be null, and then that button only dismisses the dialog.
        new AlertDialog.Builder(ctx).setTitle(title).setMessage(message).setPositiveButton(ok, okl)
                .setNegativeButton(R.string.cancel, cl).show();
    }
}
