/*
 * Starts the app's statistics stack and sends the launch-time events in one pass of run. It first
 * initializes the open tracker, the statistics SDKs and the third-party stats helper. It then
 * reports the app open event in both an older string form and a newer map form, followed by an APM
 * open event, the welcome screen's start duration, a foreground event and a device performance
 * score. The open event reads the tracker's first-launch flags and open count, so the tracker is
 * initialized before it.
 */
package com.common.tasks;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.BaseActivityHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActivityStack;
import com.common.common.statistic.AdController;
import com.common.common.statistic.ApmStatistic;
import com.common.common.statistic.StatisticDebugSwitch;
import com.common.common.utils.AppOpenTracker;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.DoubleUtils;
import com.common.common.utils.IntentParamsHelper;
import com.common.common.utils.LaunchRecordStore;
import com.common.common.utils.LogUtils;
import com.common.common.utils.StatisticUtils;
import com.common.common.utils.ThreadPoolManager;
import com.common.game.GameActHelper;
import com.common.tasker.ConditionalTask;
import com.common.newstatistic.NewStatisticManager;

import java.util.HashMap;
import java.util.Map;

import support.ThirdPartyStats;

/**
 * 统计初始化任务
 *
 */
public class StatisticInitTask extends ConditionalTask {
    /**
     * Divisor that turns the millisecond start duration into whole seconds.
     */
    private final long MILLI_SECOND = 1000L;
    //TAG
    private String TAG = "Launch-StatisticInitTask";
    //旧事件key
    private String APP_OPEN_OLD_EVENT_KEY = "app";
    private String APP_FOREGROUND_EVENT_KEY = "app_foreground";
    //新事件key
    private String START_ACT_PERFORMANCE_EVENT_KEY = "start_act";
    /**
     * application开启事件
     */
    private void reportApmAppOpen() {
        ApmStatistic.reportEvent("app_open_apm", null);
    }

    /**
     * 上报启动事件
     */
    private void reportAppOpenEvent() {
        // The flags are read once and passed to both reports, so the old and new events describe
        // the same launch.
        boolean lifeFirst = AppOpenTracker.getInstance().isLifeFirst();
        boolean dayFirst = AppOpenTracker.getInstance().isDayFirst();

        //原先旧维度事件上报
        this.reportOldAppOpenEvent(lifeFirst, dayFirst);

        //new dimension report.
        AdController.getInstance().init(UserApp.curApp());
        this.reportNewAppOpenEvent(lifeFirst, dayFirst);
        // The new statistics manager is flushed once the open event has been handed to it.
        NewStatisticManager.getInstance().flush();
    }

    /**
     * report device level
     */
    private void reportDeviceLevel() {
        GameActHelper.gameGetDevicePerformanceScore();
    }

    /**
     * 首次进入前台上报
     */
    private void reportEnterForeground() {
        String channel = ChannelHelper.getInstance().getChannel();
        // Only channels whose name contains "google" log app_foreground; an empty or null channel
        // logs nothing.
        if(!TextUtils.isEmpty(channel) && channel.contains("google")) {
            LogUtils.d(TAG, "google channel add app_foreground event");
            StatisticDebugSwitch.logEvent(APP_FOREGROUND_EVENT_KEY, 0);
        }
    }

    /**
     * 新维度启动app事件
     * @param lifeFirst
     * @param dayFirst
     */
    private void reportNewAppOpenEvent(boolean lifeFirst, boolean dayFirst){
        HashMap<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("count", AppOpenTracker.getInstance().getOpenCount());
        eventMap.put("life_first", lifeFirst);
        eventMap.put("day_first", dayFirst);
        // The online value "report_appopen_to_af" is parsed as an integer with 0 as the default.
        // Any nonzero value, for example "1", adds att=true to the event.
        boolean needReportAfEvent = DoubleUtils.parseIntOrDefault(BaseActivityHelper.getOnlineConfigParams("report_appopen_to_af"), 0) != 0;
        if(needReportAfEvent) {
            eventMap.put("att", true);
        }

        //判断是否有第三方打开事件
        Activity activity = null;
        // While the welcome screen is showing, the launch intent is read from the last activity in
        // the stack; otherwise it comes from the top one. If the chosen one is null, the map gets
        // no open fields.
        if(ActivityStack.getInstance().isWelcomeShowing()){
            if(ActivityStack.getInstance().getLastAct() != null) {
                activity = ActivityStack.getInstance().getLastAct().getAct();
            }
        } else {
            if(ActivityStack.getInstance().getTopAct() != null) {
                activity = ActivityStack.getInstance().getTopAct().getAct();
            }
        }
        if(activity!= null) {
            Map<String, String> paramsMap = IntentParamsHelper.getOpenParams(activity.getIntent());
            if(paramsMap != null){
                String open_source = paramsMap.get("open_source");
                String open_uri = paramsMap.get("open_uri");
                // The open source and open URI are each added only when present and non-empty.
                if(!TextUtils.isEmpty(open_source)){
                    eventMap.put("open_source", open_source);
                }
                if(!TextUtils.isEmpty(open_uri)){
                    eventMap.put("open_uri", open_uri);
                }
            }
        }

        //上报事件
        StatisticUtils.onNewEvent("app_open", eventMap, new int[]{0});
    }

    /**
     * 统计启动app事件
     * @param lifeFirst
     * @param dayFirst
     */
    private void reportOldAppOpenEvent(boolean lifeFirst, boolean dayFirst){
        // The event value encodes both flags. A first launch ever that is also the first of the
        // day gives app_open_life_first_day_first, and neither gives plain app_open.
        StringBuffer sb = new StringBuffer("app_open");
        if(lifeFirst){
            sb.append("_life_first");
        }
        if(dayFirst) {
            sb.append("_day_first");
        }
        StatisticUtils.onEvent(APP_OPEN_OLD_EVENT_KEY, sb.toString());
    }


    /**
     * 上报启动页启动耗时
     */
    private void reportStartActPerformance() {
        Long duration = LaunchRecordStore.getInstance().getDuration("app_open", "start_act");
        // Integer division makes this a whole-second check: 9999 ms gives 9 and is reported, while
        // 10000 ms gives 10 and is dropped. A missing duration is skipped too.
        if(duration != null && duration / MILLI_SECOND < 10) {
            HashMap<String, Object> eventMap = new HashMap<String, Object>();
            eventMap.put("count", BaseActivityHelper.getUserLauncherCount());
            eventMap.put("_duration_ms", duration);
            StatisticDebugSwitch.onEvent(START_ACT_PERFORMANCE_EVENT_KEY, eventMap, 0);
        }
    }

    @Override
    public void run() {
        //初始化我们的打点封装器
        AppOpenTracker.getInstance().init(UserApp.curApp());
        //初始化第三方统计SDK
        StatisticUtils.initStatistics(UserApp.curApp(), ThreadPoolManager.getInstance(UserAppHelper.getAppType()).getChannelConfig());
        //开发分析包
        ThirdPartyStats.getInstance().init(UserAppHelper.curApp(), false);

        //先进行信息收集 begin
        StatisticUtils.onEventNextDayStart(UserApp.curApp());

        //最终用户打开应用事件上报，新旧维度一起上报
        reportAppOpenEvent();

        //APM 上报启动事件
        reportApmAppOpen();

        //上报启动页耗时统计
        reportStartActPerformance();

        //上报进入前台统计
        boolean showWelcome = ActivityStack.getInstance().isWelcomeShowing();
        // The foreground event is sent only when the welcome screen is not showing.
        if(!showWelcome) {
            reportEnterForeground();
        }

        //device level report
        reportDeviceLevel();
        //-------先进行信息收集 end
    }
}
