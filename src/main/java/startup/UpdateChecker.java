/*
 * Asks the registered ForceUpdateProvider to check for an update with the current app. Without a
 * provider, it only logs under the "Launch-UpdateChecker" tag.
 */
package startup;

import com.common.common.UserApp;
import com.common.common.utils.LogUtils;
import com.common.route.upgrade.ForceUpdateProvider;

import core.AppInitializer;

/**
 * 检查更新：交给注册的 ForceUpdateProvider
 */
public class UpdateChecker {
    public static void checkUpdate() {
        ForceUpdateProvider provider = AppInitializer.getInstance().getProvider(ForceUpdateProvider.class);
        if (provider == null) {
            LogUtils.log("Launch-UpdateChecker", "no ForceUpdateProvider");
            return;
        }
        provider.checkUpdate(UserApp.curApp());
    }
}
