/*
 * Keeps one stored consent answer per install and a queue of actions held while a consent dialog
 * is open. init shows the dialog only for the EEA or unknown regions, only when no answer is
 * stored and only when an activity is on top; ask shows it every time. Either button stores 1 or
 * 0, clears the asking flag and runs the queued actions in order. The overloads without a Context,
 * and showGdprDialog, use the GDPRProvider route instead of this local dialog.
 */
package privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActivityStack;
import com.common.common.utils.DeviceInfoHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.ValueCallback;
import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.NewGDPRDelegate;
import com.wedobest.dl.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import core.AppInitializer;

/**
 * GDPR：欧洲经济区（及未知地区）的用户首次启动时询问同意，答复记住；答复之前 runAfterConsent 的动作排队等待
 */
public class GdprHelper {
    /**
     * The answer is stored as an int: -1, the default read, means never answered, 1 means agreed
     * and 0 means refused.
     */
    private static final String KEY_CONSENT = "gdpr_consent";
    /**
     * Upper-case two-letter codes; the device's code is upper-cased before the lookup.
     */
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR",
            "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB", "CH");
    /**
     * Shared static state with no locking; the dialog click handlers that drain it run on the main
     * thread.
     */
    private static final List<Runnable> pending = new ArrayList<>();
    private static boolean asking;

    public static boolean isInEeaOrUnknown(Context context) {
        String country = DeviceInfoHelper.getOsCountryCode(context);
        // A null or empty code counts as unknown and is treated like the EEA. For example, "de"
        // becomes "DE" and matches.
        return country == null || country.isEmpty() || EEA.contains(country.toUpperCase());
    }

    public static void init(Context context) {
        // Checking asking first prevents a second dialog while one is open, and any stored answer,
        // 0 or 1, also stops it.
        if (asking || !isInEeaOrUnknown(context)
                || SharedPreferencesUtil.getInstance().getInt(context, KEY_CONSENT, -1) != -1
                || ActivityStack.getInstance().getTopAct() == null) {
            return;
        }
        // Set before the dialog is shown, so actions passed to runAfterConsent from now on wait
        // for the answer.
        asking = true;
        Activity act = ActivityStack.getInstance().getTopAct().getAct();
        new AlertDialog.Builder(act)
                .setTitle(R.string.gdpr_title)
                .setMessage(R.string.gdpr_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.gdpr_agree, answer(context, 1))
                .setNegativeButton(R.string.gdpr_refuse, answer(context, 0))
                .show();
    }

    private static DialogInterface.OnClickListener answer(final Context context, final int consent) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferencesUtil.getInstance().setInt(context, KEY_CONSENT, consent);
                asking = false;
                // The loop iterates over a snapshot, so actions that add to pending cannot disturb
                // it.
                List<Runnable> waiting = new ArrayList<>(pending);
                pending.clear();
                for (Runnable r : waiting) {
                    r.run();
                }
            }
        };
    }

    //GDPR询问中时等待答复，否则立即执行
    public static void runAfterConsent(Runnable action) {
        // When no dialog is open, including after an answer, the action runs at once on the
        // calling thread.
        if (asking) {
            pending.add(action);
        } else {
            action.run();
        }
    }

    //游戏的询问走GDPR route
    public static boolean isInEeaOrUnknown() {
        // Asks the registered GDPRProvider with the current application, not the local country
        // list.
        return AppInitializer.getInstance().getProvider(GDPRProvider.class).isInEeaOrUnknown(UserAppHelper.curApp());
    }

    public static void showGdprDialog(Context context, int type, String msg, NewGDPRDelegate delegate) {
        AppInitializer.getInstance().getProvider(GDPRProvider.class).showGdprDialog(context, type, msg, delegate);
    }

    //再次询问：答复记住，等待的动作执行，done 收到答复（1同意 0拒绝）
    public static void ask(Activity act, ValueCallback<Integer> done) {
        // No region or stored-answer check happens here, so the dialog always shows and the new
        // answer overwrites any earlier one.
        asking = true;
        new AlertDialog.Builder(act)
                .setTitle(R.string.gdpr_title)
                .setMessage(R.string.gdpr_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.gdpr_agree, tell(act, 1, done))
                .setNegativeButton(R.string.gdpr_refuse, tell(act, 0, done))
                .show();
    }

    private static DialogInterface.OnClickListener tell(Context context, final int consent, final ValueCallback<Integer> done) {
        // Reusing answer means storing, clearing the flag and running pending actions all happen
        // first; done receives 1 or 0 only afterwards.
        final DialogInterface.OnClickListener answer = answer(context, consent);
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                answer.onClick(dialog, which);
                done.onReceiveValue(consent);
            }
        };
    }
}
