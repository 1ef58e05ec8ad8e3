package consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.common.common.UserApp;

/**
 * Consent state as an IAB TCF v2 consent tool keeps it in the app's default preferences.
 */
public class ConsentManager {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isTcfEnabled() {
        return !TextUtils.isEmpty(prefs(UserApp.curApp()).getString("IABTCF_TCString", ""));
    }

    public static boolean isInEea() {
        return prefs(UserApp.curApp()).getInt("IABTCF_gdprApplies", 0) == 1;
    }

    public static boolean hasConsentForDataUsage(Context context) {
        return hasPurposes(context, 1);
    }

    public static boolean hasConsentForAdsPersonalization(Context context) {
        return hasPurposes(context, 3, 4);
    }

    //purpose n is the n-th character of the consent string, '1' when granted
    private static boolean hasPurposes(Context context, int... purposes) {
        String consents = prefs(context).getString("IABTCF_PurposeConsents", "");
        for (int purpose : purposes) {
            if (consents.length() < purpose || consents.charAt(purpose - 1) != '1') {
                return false;
            }
        }
        return true;
    }
}
