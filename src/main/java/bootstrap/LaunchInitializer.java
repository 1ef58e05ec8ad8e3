/*
 * Holds two startup steps that run on the calling thread. stageOne registers a launcher task named
 * "welcome". stageTwo stores, under UserApp.APP_LAUNCH, the milliseconds since the stored
 * "app_open" time.
 */
package bootstrap;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.LaunchRecordStore;

/**
 * 启动初始化的两个阶段：一阶段登记欢迎流程（WelcomeNotifier通知完成），二阶段记录应用启动耗时
 */
public class LaunchInitializer {
    public static final Runnable stageOne = new Runnable() {
        @Override
        public void run() {
            UserAppHelper.getInstance().registerLauncherTask("welcome", true);
        }
    };

    public static final Runnable stageTwo = new Runnable() {
        @Override
        public void run() {
            Long open = LaunchRecordStore.getInstance().getLong("app_open");
            // If "app_open" was never stored, 0 is written instead of a duration.
            LaunchRecordStore.getInstance().putLong(UserApp.APP_LAUNCH, open == null ? 0 : System.currentTimeMillis() - open);
        }
    };

    public static void run(Runnable stage) {
        stage.run();
    }
}
