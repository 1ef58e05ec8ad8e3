/*
 * Two task lists are handed to TaskerDispatcher. The app stage also installs a fresh
 * WelcomeHelperFactory, and the welcome stage's ad-consent task is chosen by channel. The order
 * written in each list is the order passed to the dispatcher.
 */
package startup;

import com.common.common.act.WelcomeHelperFactory;
import com.common.common.utils.ChannelHelper;
import com.common.tasker.Task;
import com.common.tasker.TaskerDispatcher;
import com.common.tasks.AdsAgreeGpTask;
import com.common.tasks.AdsAgreeOverseaTask;
import com.common.tasks.AdsAgreeTask;
import com.common.tasks.AdsInitTask;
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
import com.common.tasks.WelcomeHelperTask;

/**
 * 启动顺序（唯一的一处）：应用阶段由UserApp.onCreate启动，欢迎阶段由WelcomeActHelper.initAppTask启动
 */
public class LaunchSequence {

    public static void startAppStage() {
        // The factory is set before this stage's dispatcher is started.
        WelcomeHelperFactory.instance = new WelcomeHelperFactory();
        new TaskerDispatcher(
                new AppLaunchTask(),
                new BuglySDKTask(),
                new FirebaseInitTask(),
                new AdsInitTask(),
                new DevicePerformanceTask(),
                new DoConfigTask(),
                new AnrMonitorTask()
        ).start();
    }

    /**
     * The ad-consent task is listed after the confirmation page, GDPR and age tasks and before
     * statistics, start and entering the game.
     */
    public static void startWelcomeStage() {
        new TaskerDispatcher(
                new StartLayoutTask(),
                new EnterConfirmPageTask(),
                new GDPRInitTask(),
                new AgeShowTask(),
                adsAgreeTask(),
                new StatisticInitTask(),
                new AppStartTask(),
                new WelcomeHelperTask(),
                new EnterGameTask()
        ).start();
    }

    //同意隐私后初始化广告SDK：国内、Google Play、其他海外渠道
    private static Task adsAgreeTask() {
        // Domestic channels get AdsAgreeTask whatever the channel name is.
        if (!ChannelHelper.getInstance().isForeign()) {
            return new AdsAgreeTask();
        }
        // A case-sensitive substring test: "google_play" picks the Google Play task, while
        // "Google" falls through to the overseas one.
        if (ChannelHelper.getInstance().getChannel().contains("google")) {
            return new AdsAgreeGpTask();
        }
        return new AdsAgreeOverseaTask();
    }
}
