/*
 * Defers the age tip until no GDPR dialog is open, then shows it once per type string. Each type
 * is remembered under its own preference key. The callback's first argument is true on both paths,
 * and the second tells whether the dialog was shown this time.
 */
package startup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.age.ShowAgeCallBack;
import com.wedobest.dl.R;

import privacy.GdprHelper;

/**
 * 适龄提示：GDPR答复之后显示，每种类型只显示一次；已显示过时直接回调(show=false)
 */
public class AgeDialogHelper {
    /**
     * The type is appended to this prefix, so type "launch" gives the key
     * "age_dialog_shown_launch".
     */
    private static final String KEY_SHOWN = "age_dialog_shown_";

    public static void showAgeDialog(final Activity act, final String type, final ShowAgeCallBack callBack) {
        // If a GDPR dialog is open, this Runnable waits in GdprHelper's queue and runs from that
        // dialog's click handler.
        GdprHelper.runAfterConsent(new Runnable() {
            @Override
            public void run() {
                if (SharedPreferencesUtil.getInstance().getBoolean(act, KEY_SHOWN + type, false)) {
                    callBack.ageFinish(true, false);
                    return;
                }
                new AlertDialog.Builder(act)
                        .setTitle(R.string.age_tip_title)
                        .setMessage(R.string.age_tip_msg)
                        .setCancelable(false)
                        .setPositiveButton(R.string.age_tip_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The flag is saved only when the button is pressed, so if the
                                // process dies while the dialog is open, the tip shows again.
                                SharedPreferencesUtil.getInstance().setBoolean(act, KEY_SHOWN + type, true);
                                callBack.ageFinish(true, true);
                            }
                        })
                        .show();
            }
        });
    }
}
