/*
 * Marks the "welcome" launcher task complete through UserAppHelper when the welcome flow ends.
 */
package welcome;

import com.common.common.UserAppHelper;

/**
 * 欢迎流程（开屏）结束：记入启动任务登记
 */
public class WelcomeNotifier {
    public static void notifyWelcomeFinish() {
        UserAppHelper.getInstance().notifyComplateLauncherTask("welcome", true);
    }
}
