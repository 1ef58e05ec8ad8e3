/*
 * Decides at launch whether to watch the main thread for hangs, and if so starts an ANRWatchDog
 * after a delay. run combines a local switch, a strict low-memory switch, an online switch and an
 * online memory threshold. initAnrMonitor reads the online precision and threshold and logs an
 * estimated filter rate. When the watchdog fires, doReleaseANRIntercept applies its guards, saves
 * the run time on low-memory devices, reports an app_exception event, flushes statistics and exits
 * the app 200 ms later.
 */
package com.common.tasks;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.common.common.AppType;
import com.common.common.BaseActivityHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActivityStack;
import com.common.common.net.NetworkHelper;
import com.common.common.statistic.CrashStateHelper;
import com.common.common.utils.ActivityStackHelper;
import com.common.common.utils.DeviceInfoHelper;
import com.common.common.utils.DoubleUtils;
import com.common.common.utils.LaunchRecordStore;
import com.common.common.utils.LogUtils;
import com.common.common.utils.MemoryHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.StatisticUtils;
import com.common.common.utils.ToastHelper;
import com.common.newstatistic.NewStatisticManager;
import com.common.tasker.ConditionalTask;
import com.github.anrwatchdog.ANRWatchDog;

import java.util.HashMap;

public class AnrMonitorTask extends ConditionalTask {

    public static final String TAG = "Launch-AnrMonitorTask";

    private final String version = "1.1.3";

    /**
     * Exception type code sent with the app_exception event when a hang is reported.
     */
    private final int ANR_MONITOR_ANR_TYPE = 7;

    /**
     * Preference key that holds the launch run time, in seconds, on low-memory devices.
     */
    private String ANR_MONITOR_RUN_TIME = "anrRunTime";

    private String APP_EXCEPTION_EVENT = "app_exception";
    private String DEVICE_LOW_MEMORY = "device_low_memory";
    private String DEVICE_MEMORY_SIZE = "device_memory_size";
    private String DEVICE_AVAIL_MEMORY_SIZE = "device_avail_memory_size";
    private String APP_EXCEPTION_EVENT_TYPE = "exception_type";

    private String TIPS_TITLE = "ANR拦截";
    private String TIPS_CONTENT = "检测到了主线程发生4.5S卡顿";

    /**
     * Stores a value only on a low-memory device and only when a launch record exists.
     */
    private void checkNextLaunchDelayAds() {
        if (!DeviceInfoHelper.isLowMemoryDevice(UserApp.curApp())) return;

        Long cost = LaunchRecordStore.getInstance().getLong(UserApp.APP_LAUNCH);
        if (cost == null) return;

        LogUtils.log(TAG, "当前设备内存小于3G, 存入当前应用运行时间 : " + cost);
        // Integer division truncates, so a cost of 12500 is stored as 12.
        SharedPreferencesUtil.getInstance().setLong(ANR_MONITOR_RUN_TIME, cost / 1000);
    }

    /**
     * Posts to the main looper because the dialog and the toast are UI work. It prefers the game
     * screen, then the welcome screen, and falls back to a toast when neither has a live activity.
     */
    private void doDebugANRIntercept() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity activity = null;
                if (ActivityStack.getInstance().getGameAct() != null) {
                    activity = ActivityStack.getInstance().getGameAct().getAct();

                } else if (ActivityStack.getInstance().getWelcomeAct() != null) {
                    activity = ActivityStack.getInstance().getWelcomeAct().getAct();
                }

                if (activity == null || activity.isFinishing()) {
                    ToastHelper.getInstance().show(TIPS_CONTENT);
                    return;

                } else {
                    new AlertDialog.Builder(activity)
                            .setTitle(TIPS_TITLE)
                            .setMessage(TIPS_CONTENT)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(true).create().show();
                    return;
                }
            }
        });
    }

    /**
     * Runs on the watchdog's thread. For any app type other than APP, it returns without reporting
     * in four cases: when offline, when in the background, after an earlier exception, or when a
     * main activity exists but the game activity is not active.
     */
    private void doReleaseANRIntercept() {
        if (!AppType.APP.name.equals(UserAppHelper.getAppType())) {
            if (!NetworkHelper.getInstance().isNetworkConnected(UserAppHelper.curApp())) {
                LogUtils.log(TAG, "当前处于断网状态，不进行ANR异常捕获");
                return;
            }

            if (ActivityStackHelper.getInstance(UserApp.curApp()).isBackground()) {
                LogUtils.log(TAG, "当前进程处于后台，不进行ANR异常捕获");
                return;
            }

            if (CrashStateHelper.hasException()) {
                LogUtils.log(TAG, "已发生异常，不进行ANR异常捕获");
                return;
            }

            if (UserAppHelper.getInstance().getMainAct() != null && !UserAppHelper.getInstance().isGameActivityActive()) {
                LogUtils.log(TAG, "GameAct不再前台，不进行ANR异常捕获");
                return;
            }
        }
        // The run time is saved and the event flushed before the exit is scheduled.
        checkNextLaunchDelayAds();
        reportNewEventCrash(ANR_MONITOR_ANR_TYPE);
        // Gives this worker thread its own looper so the delayed exit can be posted to it.
        // Looper.prepare throws if the thread already has a looper, and Looper.loop blocks here
        // until the exit runs.
        Looper.prepare();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UserAppHelper.getInstance().doAppExit();
            }
        }, 200);
        Looper.loop();
    }

    /**
     * The online key ignore_bugly_report sets ignoreBugly when non-zero. It defaults to the local
     * ignoreBuglyReport flag, which is true unless configured. Here the flag only chooses
     * delayReportTime: 0 when ignoring, else 200.
     */
    private void initAnrMonitor() {
        LogUtils.log(TAG, "本地ANR监控开关生效，即将开启ANR监控...");
        boolean ignoreBugly = false;
        boolean defaultIgnoreBugly = com.common.common.ConfigHelper.getBoolean("ignoreBuglyReport", true);
        int iIgnore = DoubleUtils.parseIntOrDefault(BaseActivityHelper.getOnlineConfigParams("ignore_bugly_report"), defaultIgnoreBugly ? 1 : 0);
        if (iIgnore != 0) {
            ignoreBugly = true;
        }

        LogUtils.log(TAG, "在线参数ANR监控开关生效，即将开启ANR监控...");
        int threshold = 4000;
        int precision = 1000;
        int delayReportTime = ignoreBugly ? 0 : 200;
        // The online setting has the form precision_threshold in milliseconds, so 500_3000 gives
        // precision 500 and threshold 3000. Any other shape keeps the defaults 1000 and 4000. If
        // only the second part is not a number, the parsed precision is kept and the threshold
        // stays at its default.
        String setting = DoubleUtils.getStringOrNull(BaseActivityHelper.getOnlineConfigParams("anr_monitor_setting"));
        if (!TextUtils.isEmpty(setting)) {
            String[] settingArray = setting.split("_");
            if (settingArray.length == 2) {
                try {
                    precision = Integer.parseInt(settingArray[0]);
                    threshold = Integer.parseInt(settingArray[1]);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // 理论计算过滤比率
        int filterRateTmp = 5000;
        // With the defaults and no delay: 4000+1000+0 = 5000, minus 5000 is 0, the ratio is 0, and
        // filterRate is 100. With a 200 ms delay: 5200-5000 = 200, the ratio is 0.2, realRatio is
        // 80, and filterRate is 80.
        double ratio = (Math.max(threshold + precision + delayReportTime, filterRateTmp) - filterRateTmp) * 1.0 / precision;
        double realRatio = (1.0 - Math.min(ratio, 1.0)) * 100.0;
        int filterRate = (int) Math.ceil(realRatio);

        LogUtils.log(TAG, "开启ANR监控，监控数据配置参数分别为：precision:" + precision + "(ms) threshold:" + threshold + "（ms） reportToBugly:" + !ignoreBugly + " delayReportTime:" + delayReportTime + "ms");
        LogUtils.log(TAG, "ANR监控理论过滤率：" + filterRate + "%");
        // setIgnoreDebugger(true) keeps reports coming while a debugger is attached. The listener
        // runs doReleaseANRIntercept on the watchdog's own thread.
        new ANRWatchDog(precision, threshold).setANRListener(new ANRWatchDog.ANRListener() {
            @Override
            public void onAppNotResponding() {
                LogUtils.log(TAG, "监控到了主线程ANR卡顿");
                doReleaseANRIntercept();
            }
        }).setIgnoreDebugger(true).start();
    }

    /**
     * Sends one app_exception event with the type, the low-memory flag, and total and available
     * memory divided by 1024 twice, so 3221225472 becomes 3072. It then flushes the statistics
     * queue.
     */
    private void reportNewEventCrash(int type) {
        HashMap<String, Object> param = new HashMap<>();
        param.put(APP_EXCEPTION_EVENT_TYPE, type);
        param.put(DEVICE_LOW_MEMORY, MemoryHelper.isLowMemory(UserAppHelper.curApp()));
        param.put(DEVICE_MEMORY_SIZE, (int) (DeviceInfoHelper.getTotalMemory(UserAppHelper.curApp()) / 1024 / 1024));
        param.put(DEVICE_AVAIL_MEMORY_SIZE, (int) (DeviceInfoHelper.getAvailMemory(UserAppHelper.curApp()) / 1024 / 1024));
        StatisticUtils.onNewEvent(APP_EXCEPTION_EVENT, param);
        NewStatisticManager.getInstance().flush();
    }

    @Override
    public void run() {
        // For non-APP types, the local switch is turned off unless the device counts as
        // low-memory.
        boolean enableAnrMonitor = com.common.common.ConfigHelper.getBoolean("enableAnrMonitor", false);
        LogUtils.log(TAG, "Current fetched Anr monitor switcher local " + enableAnrMonitor);
        if (enableAnrMonitor && !AppType.APP.name.equals(UserAppHelper.getAppType()) && !DeviceInfoHelper.isLowMemoryDevice(UserApp.curApp())) {
            LogUtils.log(TAG, "Anr monitor switcher local close for high memory device");
            enableAnrMonitor = false;
        }

        // This second local switch stays on only when the strict low-memory check also passes.
        boolean enableAnrMonitorInLowMemory = com.common.common.ConfigHelper.getBoolean("enableAnrMonitorInLowMemoryDevice", false);
        if (enableAnrMonitorInLowMemory) {
            if (DeviceInfoHelper.isLowMemoryDeviceStrict(UserApp.curApp())) {
                enableAnrMonitorInLowMemory = true;
            } else {
                enableAnrMonitorInLowMemory = false;
            }
        }
        LogUtils.log(TAG, "Current fetched Anr monitor switcher local in low memory device " + enableAnrMonitorInLowMemory);

        boolean anrOpen = false;
        // The local switches only form the default. Any online enable_anr_monitor value overrides
        // them, and non-zero means on.
        int defaultValue = (enableAnrMonitor || enableAnrMonitorInLowMemory) ? 1 : 0;
        int iOpen = DoubleUtils.parseIntOrDefault(BaseActivityHelper.getOnlineConfigParams("enable_anr_monitor"), defaultValue);
        if (iOpen != 0) {
            anrOpen = true;
        }

        if (anrOpen) {
            // A threshold of 0, including the default for a missing value, skips the memory check.
            // Otherwise the device must meet the threshold or the monitor stays off.
            int memoryThreshold = DoubleUtils.parseIntOrDefault(BaseActivityHelper.getOnlineConfigParams("anr_monitor_memory_threshold"), 0);
            if (memoryThreshold == 0 || DeviceInfoHelper.meetsMemoryThreshold(UserApp.curApp(), memoryThreshold)) {
                LogUtils.log(TAG, "Current fetched Anr monitor switcher online true");
            } else {
                LogUtils.log(TAG, "Anr monitor switcher close, current device memory mismatch memory threshold");
                anrOpen = false;
            }
        }

        if (anrOpen) {
            // 获取默认延迟时间,单位为秒。
            int defaultDelayTime = 25;
            if (enableAnrMonitorInLowMemory) {
                defaultDelayTime = 0;
            }
            int delayTime = com.common.common.ConfigHelper.getInt("anrMonitorDelaySec", defaultDelayTime);
            LogUtils.log(TAG, "Current fetched local delay time " + delayTime + "(s)");
            String delayInfo = BaseActivityHelper.getOnlineConfigParams("anr_monitor_delay_sec");
            delayTime = DoubleUtils.parseIntOrDefault(delayInfo, delayTime);
            LogUtils.log(TAG, "Current fetched online delay time " + delayTime + "(s)");
            // new Handler() binds to the calling thread's looper, so run needs a thread that has
            // one. The watchdog starts delayTime seconds later, and 25 becomes 25000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initAnrMonitor();
                }
            }, delayTime * 1000L);
        } else {
            LogUtils.log(TAG, "Current fetched Anr monitor switcher close,quit anr monitor");
            LogUtils.log(TAG, "当前ANR监控开关关闭，开启ANR监控失败");
        }
    }
}
