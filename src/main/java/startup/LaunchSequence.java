package startup;

import com.common.common.act.WelcomeHelperFactory;
import com.common.tasker.TaskerDispatcher;
import com.common.tasks.AgeShowTask;
import com.common.tasks.AnrMonitorTask;
import com.common.tasks.AppLaunchTask;
import com.common.tasks.AppStartTask;
import com.common.tasks.BuglySDKTask;
import com.common.tasks.DevicePerformanceTask;
import com.common.tasks.DoConfigTask;
import com.common.tasks.EnterConfirmPageTask;
import com.common.tasks.EnterGameTask;
import com.common.tasks.FirebaseInitTask;
import com.common.tasks.GDPRInitTask;
import com.common.tasks.StartLayoutTask;
import com.common.tasks.StatisticInitTask;

/**
 * 启动顺序（唯一的一处）：应用阶段由UserApp.onCreate启动，欢迎阶段由WelcomeActHelper.initAppTask启动
 */
public class LaunchSequence {

    public static void startAppStage() {
        WelcomeHelperFactory.instance = new WelcomeHelperFactory();
        new TaskerDispatcher(
                new AppLaunchTask(),
                new BuglySDKTask(),
                new FirebaseInitTask(),
                // 广告：AdsInitTask（随广告模块加入）
                new DevicePerformanceTask(),
                new DoConfigTask(),
                new AnrMonitorTask()
        ).start();
    }

    public static void startWelcomeStage() {
        new TaskerDispatcher(
                new StartLayoutTask(),
                new EnterConfirmPageTask(),
                new GDPRInitTask(),
                new AgeShowTask(),
                // 广告：同意隐私后的AdsAgreeTask（随广告模块加入）
                new StatisticInitTask(),
                new AppStartTask(),
                // 开屏广告：WelcomeHelperTask（随广告模块加入）
                new EnterGameTask()
        ).start();
    }
}
