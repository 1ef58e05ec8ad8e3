/*
 * Forwards the age alert and the age-limit level to the AgeProvider registered in AppInitializer;
 * with no provider the alert is skipped and the level is 0.
 */
package age;

import android.app.Activity;

import com.common.route.age.AgeProvider;

import core.AppInitializer;

/**
 * 适龄提示与适龄等级：交给注册的 AgeProvider
 */
public class AgeHelper {
    private static AgeProvider provider() {
        return AppInitializer.getInstance().getProvider(AgeProvider.class);
    }

    public static void showEligibleAgeAlert(Activity act) {
        if (provider() != null) {
            provider().showEligibleAgeAlert(act);
        }
    }

    public static int getUnderAgeLimitLevel() {
        return provider() == null ? 0 : provider().getUnderAgeLimitLevel();
    }
}
