/*
 * Shows the privacy confirmation as a non-cancelable dialog unless agreement was saved earlier. It
 * reports through the PrivacyDelegate with code 1 for agree or 0 for disagree, each with its own
 * message. Only agreement is saved, as a boolean preference. The two goto methods forward to the
 * registered PrivacyBaseProvider and do nothing when none is registered.
 */
package privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.common.common.managers.PrivacyDelegate;
import com.common.route.privacy.PrivacyBaseProvider;
import com.common.common.utils.SharedPreferencesUtil;
import com.wedobest.dl.R;

import core.AppInitializer;

/**
 * 隐私确认页：同意后记住，以后启动直接回调；不同意时本次继续，下次启动再询问
 */
public class PrivacyHelper {
    private static final int CODE_AGREE = 1;
    private static final int CODE_DISAGREE = 0;
    private static final String KEY_AGREED = "privacy_confirm_agreed";

    public static void enterConfirmPage(final Activity act, final PrivacyDelegate delegate) {
        // When the saved flag is true, the delegate is called synchronously, before this method
        // returns, with the message "agreed before".
        if (SharedPreferencesUtil.getInstance().getBoolean(act, KEY_AGREED, false)) {
            delegate.onComplete(CODE_AGREE, "agreed before");
            return;
        }
        // Because the dialog is not cancelable, the delegate is called only from one of the two
        // buttons.
        new AlertDialog.Builder(act)
                .setTitle(R.string.privacy_confirm_title)
                .setMessage(R.string.privacy_confirm_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is saved before the delegate runs, so anything the delegate
                        // does already finds agreement stored.
                        SharedPreferencesUtil.getInstance().setBoolean(act, KEY_AGREED, true);
                        delegate.onComplete(CODE_AGREE, "agree");
                    }
                })
                .setNegativeButton(R.string.privacy_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is written, so the next call shows the dialog again.
                        delegate.onComplete(CODE_DISAGREE, "disagree");
                    }
                })
                .show();
    }

    public static void gotoTermsServiceStatic(Activity act) {
        PrivacyBaseProvider provider = AppInitializer.getInstance().getProvider(PrivacyBaseProvider.class);
        if (provider != null) {
            provider.gotoTermsService(act);
        }
    }

    public static void gotoPrivacyPolicyStatic(Activity act) {
        PrivacyBaseProvider provider = AppInitializer.getInstance().getProvider(PrivacyBaseProvider.class);
        if (provider != null) {
            provider.gotoPrivacyPolicy(act);
        }
    }
}
