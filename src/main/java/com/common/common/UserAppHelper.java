/*
 * Serves as the app-wide singleton that holds the Application given to init and forwards most
 * static utility calls to helper singletons such as ChannelHelper, DeviceInfoHelper,
 * GlobalParamManager and ToastHelper. init must run first: curApp() returns the stored
 * Application, so before init it is null, isAppExited reports true and saveAppInfo does nothing.
 * init also installs a Volley request interceptor that picks which hosts get network statistics
 * and passes start, success and failure events to StatisticReporter. Beside the delegates it keeps
 * process-wide state: launcher task flags (some persisted in shared preferences), permission
 * callbacks, the main activity, start and exit flags, and the debug level read by
 * getAppDebugStatic. doAppExit clears saved params, reports close events, marks the app exited and
 * then kills the processes named after the package.
 */
package com.common.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.android.volley.RequestIntercepter;
import com.android.volley.VolleySingleton;
import com.common.common.net.HostConfigManager;
import com.common.common.statistic.StatisticDebugSwitch;
import com.common.common.statistic.StatisticReporter;
import com.common.common.utils.ActivityStackHelper;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DeviceInfoHelper;
import com.common.common.utils.DialogHelper;
import com.common.common.utils.FileProviderHelper;
import com.common.common.utils.GlobalParamManager;
import com.common.common.utils.InstallHelper;
import com.common.common.utils.LogUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.StatisticUtils;
import com.common.common.utils.ThirdPartySdkHelper;
import com.common.common.utils.ThreadPoolManager;
import com.common.common.utils.ToastHelper;
import com.common.common.utils.VersionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import startup.AppInitializer;
import debug.DebugChecker;

/**
 * app全局帮助类
 */
@Keep
public class UserAppHelper {

    /**
     * Default log tag for the one-argument LogD, LogE and LogI overloads and for the debug-level
     * logs below.
     */
    public static final String TAG = "COM-UserAppHelper";
    public static boolean create = false;

    /**
     * Static, so it is shared by every caller; setMainAct turns it on the first time a main
     * activity is set and nothing shown turns it off.
     */
    protected static boolean appStarted = false; //app启动标记
    /**
     * Set by doAppExit and cleared by onAppStart; saveAppInfo reads it through isAppExited so
     * nothing is saved once exit has begun.
     */
    protected static boolean appExited = false; //app退出状态标记

    protected boolean gameActivityActive = false;

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * that is only partly built.
     */
    private static volatile UserAppHelper instance = null;

    /**
     * Set only by init; curApp() returns it, so every helper call that passes curApp() gets null
     * until init has run.
     */
    private Application app = null;
    /**
     * Static and written by onResume, so it holds the class name of the most recently resumed
     * activity across all instances.
     */
    public static String lastActName = "";

    /**
     * Defaults to true; only setGameApp changes it.
     */
    private boolean gameApp = true;
    private boolean initSDKResult = false;

    public static String g_dbt_devceid;

    /**
     * Replaced on every setMainAct call, so it always refers to the last context passed in.
     */
    protected Context mainActivity = null;//app主Act

    /**
     * One-way flag: setAppLoadingComplate sets it to true and no shown code resets it for the life
     * of the process.
     */
    private static boolean appLoadingComplate = false;

    @Deprecated
    public static boolean checkAppKey(Context context, String key) {
        return CommonUtil.checkAppKey(context, key);
    }

    /**
     * 获取启动应用通道id
     */
    @Deprecated
    public static int getAppChannelIdStatic() {
        return ChannelHelper.getInstance().getAppChannelId();
    }

    /**
     * 获取应用通道
     */
    @Deprecated
    public static String getAppChannelStatic() {
        return ChannelHelper.getInstance().getChannel();
    }

    /**
     * 设置启动应用通道id
     */
    @Deprecated
    public static void setAppChannelIdStatic(int channelId) {
        ChannelHelper.getInstance().setAppChannelId(channelId);
    }

    public static boolean getAppLoadingComplate() {
        return appLoadingComplate;
    }

    public static void setAppLoadingComplate() {
        UserAppHelper.appLoadingComplate = true;
    }

    /**
     * Maps each registered launcher task name to whether it has finished; registerLauncherTask
     * seeds the value and notifyComplateLauncherTask flips it to true.
     */
    private Map<String, Boolean> taskMap = new HashMap<>();

    /**
     * Startup is treated as complete only when every registered task is marked true; with no tasks
     * registered it returns true at once.
     */
    public boolean checkAllTaskComplate() {
        if(taskMap.size() == 0) {
            LogD("COM-UserAppHelper", "没有注册启动任务");
            return true;
        }

        // HashMap order is unspecified, so when several tasks are unfinished, which one gets
        // logged can vary between runs.
        Iterator<Map.Entry<String, Boolean>> it = taskMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Boolean> entry = it.next();
            // A null value counts as unfinished, the same as false, and the loop stops at the
            // first such entry.
            if(entry.getValue() == null || !entry.getValue()) {
                if(entry.getKey() != null) {
                    LogD("COM-UserAppHelper", "启动任务未完成(taskName:"+entry.getKey()+")");
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Created lazily on first registration; listeners are only appended, never removed.
     */
    private List<PermissionListener> mPermissionListenerList;

    public interface PermissionListener {
        void onPermissionCallback();
    }

    /**
     * The list is created even when the listener is null, but a null listener is not stored, so it
     * is never called.
     */
    public void setPermissionRequestListener(PermissionListener listener) {
        if (mPermissionListenerList == null) {
            mPermissionListenerList = new ArrayList<>();
        }

        // No duplicate check: registering the same listener twice makes doPermissionCallback call
        // it twice.
        if (listener != null) {
            mPermissionListenerList.add(listener);
        }
    }

    /**
     * Calls the listeners in the order they were registered; before any registration the list is
     * null and the call does nothing.
     */
    public void doPermissionCallback() {
        if (mPermissionListenerList != null) {
            for (PermissionListener listener : mPermissionListenerList) {
                if (listener != null) {
                    listener.onPermissionCallback();
                }
            }
        }
    }

    /**
     * 初始化接入sdk组件
     */
    public void init(Application app) {
        // The Application is stored before the helpers below are initialised, because later calls
        // such as curApp() read this field.
        this.app = app;
        LogUtils.init(app);
        ChannelHelper.getInstance().init(this.app);
        AppInitializer.initialize();
        // The interceptor is process-wide: every Volley request after this point goes through
        // these callbacks for statistics.
        VolleySingleton.registerIntercepter(new RequestIntercepter() {
            @Override
            public boolean isNetworkReachable() {
                // The interceptor always reports the network as reachable, so it never blocks a
                // request for that reason.
                return true;
            }

            @Override
            public boolean isRequestOnIntercept(String host) {
                // A host is intercepted for statistics only when the reporter is enabled and its
                // mapped domain name is on the reporter's white list; otherwise the result is
                // false.
                if (StatisticReporter.getInstance().isEnabled()) {
                    String domain = HostConfigManager.getInstance().getHostName(host);
                    List<String> list = StatisticReporter.getInstance().getWhiteList();
                    // Remote config requests whose URL contains appUpgrade are excluded even if
                    // remotecfg is whitelisted; for example a host under remotecfg with an
                    // appUpgrade path returns false, while another remotecfg URL falls through to
                    // the white-list check.
                    if (domain != null && domain.equals("remotecfg")) {
                        LogUtils.d(TAG, "CONFIG URL = " + host);
                        if (host.contains("appUpgrade")) {
                            return false;
                        }
                    }
                    // A domain of null (host not known to HostConfigManager) never matches, so
                    // unknown hosts are not intercepted.
                    if (domain != null && list.contains(domain)) {
                        return true;
                    }
                    return false;
                } else {
                    return false;
                }
            }

            @Override
            public void networkOnStart(String host, String functionName) {
                // Each report callback maps the host to its configured domain name and turns null
                // or empty into an empty string, so StatisticReporter always gets a non-null
                // domain.
                String domain = HostConfigManager.getInstance().getHostName(host);
                if (TextUtils.isEmpty(domain)) {
                    domain = "";
                }

                StatisticReporter.getInstance().reportStart(host, domain, functionName);
            }

            @Override
            public void networkOnSuccess(String host, String functionName, int timeConsume) {
                String domain = HostConfigManager.getInstance().getHostName(host);
                if (TextUtils.isEmpty(domain)) {
                    domain = "";
                }

                StatisticReporter.getInstance().reportSuccess(host, domain, functionName, timeConsume);
            }

            @Override
            public void networkOnFail(String host, String functionName, String result, int timeConsume) {
                String domain = HostConfigManager.getInstance().getHostName(host);
                if (TextUtils.isEmpty(domain)) {
                    domain = "";
                }

                StatisticReporter.getInstance().reportFail(host, domain, functionName, result, timeConsume);
            }

            @Override
            public void networkOnTimeoutFail(String host, String functionName, String result, int timeConsume) {
                String domain = HostConfigManager.getInstance().getHostName(host);
                if (TextUtils.isEmpty(domain)) {
                    domain = "";
                }

                // This callback passes host, domain, result and time consumed; unlike the other
                // failure reports, the function name is not part of this call.
                StatisticReporter.getInstance().reportTimeoutFail(host, domain, result, timeConsume);
            }

            @Override
            public void networkOnCodeFail(String host, String functionName, String result, String code, int timeConsume) {
                String domain = HostConfigManager.getInstance().getHostName(host);
                if (TextUtils.isEmpty(domain)) {
                    domain = "";
                }

                StatisticReporter.getInstance().reportCodeFail(host, domain, functionName, result, code, timeConsume);
            }
        });
    }

    /**
     * 初始化全局参数
     */
    @Deprecated
    public void initGlobalParams() {
        // Loads the global parameter store; the instance methods below only forward to
        // GlobalParamManager.
        GlobalParamManager.getInstance().init();
    }

    /**
     * 应用信息是否已还原
     */
    protected boolean isRestored = false;

    /**
     * True once restoreAppInfo has run on this instance; restoreGParamMap does not set it.
     */
    public boolean isRestored() {
        return isRestored;
    }

    /**
     * Reads the name of the app type kept in AppTypeHolder; setAppType replaces that value, and
     * getAppKey and getThreadPool depend on it.
     */
    public static String getAppType() {
        return AppTypeHolder.appType.name;
    }

    public static boolean isDebugVersion() {
        return AppTypeHolder.debug;
    }

    public static void setAppType(AppType appType) {
        AppTypeHolder.appType = appType;
    }

    /**
     * 设置应用是否游戏
     * @param gameApp
     */
    public void setGameApp(boolean gameApp) {
        this.gameApp = gameApp;
    }

    public boolean isGameApp() {
        return gameApp;
    }

    /**
     * 设置游戏界面是否是活跃的(在前台)
     * @param gameActivityActive
     */
    public void setGameActivityActive(boolean gameActivityActive) {
        this.gameActivityActive = gameActivityActive;
    }

    public boolean isGameActivityActive() {
        return gameActivityActive;
    }

    @Deprecated
    public int getAdChannelId() {
        return ChannelHelper.getInstance().getAdChannelId();
    }

    @Deprecated
    public int getAppChannelId() {
        return ChannelHelper.getInstance().getAppChannelId();
    }

    /**
     * 获取应用信息保存的参数值
     */
    @Deprecated
    public String getGParamValue(String name) {
        return GlobalParamManager.getInstance().getParamValue(name);
    }

    /**
     * 获取应用信息保存的参数对象
     */
    @Deprecated
    public Object getGParamObject(String name) {
        return GlobalParamManager.getInstance().getParamObject(name);
    }

    /**
     * 设置应用信息保存的参数值
     */
    @Deprecated
    public void setGParamValue(String name, Object value) {
        GlobalParamManager.getInstance().setParam(name, value);
    }

    /**
     * 移除应用信息保存的参数值
     */
    @Deprecated
    public void removeGParam(String key) {
        GlobalParamManager.getInstance().removeParam(key);
    }

    /**
     * 获取应用信息保存的参数map
     */
    @Deprecated
    public Map<String, Object> getGParamMap() {
        return GlobalParamManager.getInstance().getParamMap();
    }

    /**
     * Clears the exit flag so that saveAppInfo saves again after a restart in the same process.
     */
    public void onAppStart() {
        appExited = false;
    }

    /**
     * Tasks run on every launch always start unfinished; one-time tasks take their finished state
     * from shared preferences under the key prefix dbt_launcher_task_ plus the task name, so a
     * one-time task finished in an earlier run registers as already done.
     */
    public void registerLauncherTask(String taskName, boolean isLaunchTask) {
        boolean taskState = false;
        // Reading shared preferences through curApp() means init must have run before a one-time
        // task is registered.
        if(!isLaunchTask) {
            taskState = SharedPreferencesUtil.getInstance().getBoolean(curApp(), "dbt_launcher_task_"+taskName, false);
        }
        // Registering an existing name again overwrites its state, so re-registering a finished
        // every-launch task resets it to false.
        taskMap.put(taskName, taskState);
        LogD("COM-UserAppHelper", "注册启动任务(任务名称:"+taskName+",是否每次启动任务:"+isLaunchTask+",是否完成:"+taskState+")");
    }

    /**
     * Marks the task finished in memory and, for one-time tasks, in shared preferences so later
     * launches see it as done when it is registered.
     */
    public void notifyComplateLauncherTask(String taskName, boolean isLaunchTask) {
        if(taskMap.containsKey(taskName)) {
            // Already-finished tasks return early, which avoids a second preferences write; a name
            // that was never registered is added as finished.
            if(taskMap.get(taskName)) {
                return;
            }
        }
        taskMap.put(taskName, true);
        // Every-launch tasks are kept only in memory, so after a restart they must be completed
        // again.
        if (!isLaunchTask) {
            SharedPreferencesUtil.getInstance().setBoolean(curApp(), "dbt_launcher_task_" + taskName, true);
        }
        LogD("COM-UserAppHelper", "启动任务通知完成(任务名称:"+taskName+",是否每次启动任务:"+isLaunchTask+")");
    }

    /**
     * 还原应用信息(只执行一次)
     */
    public void restoreAppInfo() {
        // Guarded by isRestored so the global params are loaded from storage only once per
        // instance, no matter how often this is called.
        if (!isRestored) {
            GlobalParamManager.getInstance().restore(curApp());
            isRestored = true;
            LogD("还原应用信息了");
        }
    }

    /**
     * 还原应用信息
     */
    @Deprecated
    public void restoreGParamMap()
    {
        // Unlike restoreAppInfo, this reloads every time and leaves isRestored unchanged.
        GlobalParamManager.getInstance().restore(curApp());
    }

    /**
     * 保存应用信息
     */
    public void saveAppInfo() {
        // Skipped after doAppExit has set the exit flag, or before init when curApp() is null, so
        // a save during shutdown cannot write the params that doAppExit just cleared.
        if (!isAppExited()) {
            GlobalParamManager.getInstance().save(curApp());
            LogD( "保存应用信息了");
        }
    }

    /**
     * 保存应用信息
     */
    @Deprecated
    public void saveGParamMap()
    {
        // Saves without the exit check that saveAppInfo applies.
        GlobalParamManager.getInstance().save(curApp());
    }

    /**
     * 清除保存应用信息
     */
    public void clearSaveAppInfo() {
        // doAppExit calls this first, so saved global params are wiped on a normal exit.
        GlobalParamManager.getInstance().clear(curApp());
    }

    @Deprecated
    public void clearSaveGParamMap()
    {
        GlobalParamManager.getInstance().clear(curApp());
    }

    /**
     * 设置主activity
     * @param mainAct
     */
    public void setMainAct(Context mainAct) {
        // appStarted is static, so the "app started" log appears only for the first main activity
        // even if setMainAct is called again.
        if (!appStarted) {
            LogD( "app started...");
            appStarted = true;
        }
        mainActivity = mainAct;

    }

    /**
     * 获取主activity
     */
    public Context getMainAct() {
        return mainActivity;
    }

    /**
     * 开启其他应用
     * @param pkg
     */
    @Deprecated
    public void openApp(String pkg) {
        CommonUtil.doOpenApp(curApp(), pkg);
    }

    @Deprecated
    public void  findPassword(Context context){
    }
    @Deprecated
    public boolean doOpenApp(String packageName) {
        return CommonUtil.doOpenApp(curApp(), packageName);
    }

    /**
     * 获取应用程序
     */
    public static Application curApp() {
        // Creates the singleton if needed; the result is null until init(Application) has been
        // called on it.
        return getInstance().app;
    }

    /**
     * 应用退出状态
     */
    public static boolean isAppExited() {
        // A missing Application counts as exited, so code that checks this before init treats the
        // app as not running.
        if(curApp() == null) {
            return true;
        }
        return appExited;
    }

    @Deprecated
    public boolean isEmulator(Context context) {
        return DeviceInfoHelper.isEmulator(context);
    }

    /**
     * 执行程序退出
     */
    public void doAppExit() {
        LogD( "app exit..");
        // The order matters: saved params are cleared and close events are reported while curApp()
        // and the statistics helpers are still usable, before the exit flag is set and the process
        // is killed.
        getInstance().clearSaveAppInfo();
        BaseActivityHelper.onEvent("app", "app_close");
    	BaseActivityHelper.onNewEvent("app_close");        
        StatisticUtils.onKillProcess(curApp());
        // Set before the kill so any saveAppInfo reached during shutdown is skipped.
        appExited = true;
        // The calling process is killed here if its name equals the package name; System.exit then
        // ends the process if it is still running.
        onKillProcess(curApp());
        System.exit(0);
    }

    /**
     * 上报应用错误
     */
    @Deprecated
    public static void onAppError(String error) {
        BaseActivityHelper.reportError(curApp(), error);
    }

    /**
     * Kills every running process whose name equals the package name; a null context does nothing
     * and any exception is caught and printed.
     */
    public static void onKillProcess(Context context) {
        if(context != null) {
            try {
                ActivityManager manager = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appProcessInfos = manager.getRunningAppProcesses();
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = null;
                // getRunningAppProcesses may return null or an empty list; then no iterator is
                // made and nothing is killed.
                if (appProcessInfos != null && !appProcessInfos.isEmpty()) {
                    iterator = appProcessInfos.iterator();
                }
                if (iterator != null) {
                    List<Integer> pidLs = new ArrayList<>();
                    String packageName = context.getPackageName();
                    while (iterator.hasNext()) {
                        ActivityManager.RunningAppProcessInfo appProcessInfo = iterator.next();
                        // Only exact name matches are collected, so a process named with a suffix
                        // after the package name, such as a ":remote" process, is not killed.
                        if (appProcessInfo.processName.equals(packageName)) {
                            pidLs.add(appProcessInfo.pid);
                        }
                    }
                    for (int pid : pidLs) {
                        // A pid of 0 is skipped, so no kill is sent for it.
                        if (pid != 0) {
                            LogUtils.d("COM-BaseActivity", "killProcess：" + pid);
                            Process.killProcess(pid);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 杀进程
     */
    public static void killProcess() {
        // System.exit normally stops the process, so the killProcess call after it takes effect
        // only if exit returns.
        System.exit(0);
        Process.killProcess(Process.myPid());
    }
    /**
     * 获取单例
     */
    public static UserAppHelper getInstance() {
        // Double-checked locking: the unlocked check avoids taking the lock once the instance
        // exists, and the second check inside the lock stops two threads from both creating one.
        if (instance == null){
            synchronized(UserAppHelper.class) {
                if(instance == null) {
                    instance = new UserAppHelper();
                }
            }
        }
        return instance;
    }

    @Deprecated
    public static String getCpuId() {
        return DeviceInfoHelper.getCpuId();
    }
    @Deprecated
    public static String getDeviceId(boolean includePrefix) {
        return DeviceInfoHelper.getDeviceId(includePrefix);
    }

    /**
     * 获取认证信息
     */
    public static int getCertificationInfo() {
        // Returns -2 when nothing has been stored under this key, which lets callers tell "never
        // set" from any stored value.
        return getSharePrefParamIntValue("DBTCertificationInfo", -2);
    }

    public static void setCertificationInfo(int info) {
        setSharePrefParamIntValue("DBTCertificationInfo", info);
    }

    /**
     * Chooses how the debug flag is derived: level 1 returns the stored value, level 2 follows
     * DebugChecker, level 3 needs both, and any other level gives 0.
     */
    public static int getAppDebugStatic(int debug) {
        int result = 0;
        switch (debug) {
            case 1:
                // The stored value comes back as is, so a value such as 2 written by
                // setAppDebugStatic is returned unchanged; the other levels only give 0 or 1.
                result = getSharePrefParamIntValue("COM-game-debug", 0);
                break;
            case 2:
                if(DebugChecker.isDebug()){
                    result = 1;
                } else {
                    result = 0;
                }
                break;
            case 3:
                // For example a stored 1 on a build where DebugChecker reports false gives 0 here
                // but 1 at level 1.
                int storedDebug = getSharePrefParamIntValue("COM-game-debug", 0);
                if(storedDebug == 1 && DebugChecker.isDebug()){
                    result = 1;
                } else {
                    result = 0;
                }
                break;
            default:
                result = 0;
                break;
        }

        LogUtils.d(TAG, "getAppDebugStatic---debugLevel:"+debug+",result:"+result);
        return result;
    }

    /**
     * Writes the value that levels 1 and 3 of getAppDebugStatic read back; it uses curApp(), so
     * init must have run.
     */
    public static void setAppDebugStatic(int debug) {
        LogUtils.d(TAG, "setAppDebugStatic---debug:"+debug);
        setSharePrefParamIntValue("COM-game-debug", debug);
    }

    @Deprecated
    public static String getUUID() {
        return DeviceInfoHelper.getUUID();
    }
    @Deprecated
    @TargetApi(21)
    public static String getPhoneInfo() {
        return DeviceInfoHelper.getPhoneInfo();
    }
    @Deprecated
    public static String getPhoneNo() {
        // Always returns an empty string; the same holds for getInstallInfo.
        return "";
    }
    @Deprecated
    @TargetApi(21)
    public static String getPhoneInfo2() {
        return DeviceInfoHelper.getPhoneInfo2();
    }
    @Deprecated
    public static String getInstallInfo() {
        return "";
    }
    @Deprecated
    public static String getOsVersion() {
        return DeviceInfoHelper.getOsVersion();
    }
    @Deprecated
    public static String getIMEI() {
        return DeviceInfoHelper.getIMEI();
    }
    @Deprecated
    public static String getIMSI() {
        return DeviceInfoHelper.getIMSI();
    }
    @Deprecated
    public static String getICCID() {
        return DeviceInfoHelper.getICCID();
    }
    @Deprecated
    public static String getLocalMacAddress() {
        return DeviceInfoHelper.getLocalMacAddress();
    }
    public static String getLocalMacAddress(Context context) {
        return DeviceInfoHelper.getLocalMacAddress(context);
    }
    @Deprecated
    public static String getMode() {
        return DeviceInfoHelper.getMode();
    }
    @Deprecated
    public static String getAndroidId() {
        return DeviceInfoHelper.getAndroidId();
    }
    @Deprecated
    public static String getOsTimeZone(Context context) {
        return DeviceInfoHelper.getOsTimeZone(context);
    }
    @Deprecated
    public static String getOsCountryCode(Context context) {
        return DeviceInfoHelper.getOsCountryCode(context);
    }
    @Deprecated
    public static String getOsLanguage(Context context) {
        return DeviceInfoHelper.getOsLanguage(context);
    }
    @Deprecated
    public static String getAppLanguage(Context context) {
        return DeviceInfoHelper.getAppLanguage(context);
    }
    @Deprecated
    public static boolean isTabletDevice(Context context) { return DeviceInfoHelper.isTabletDevice(context); }
    @Deprecated
    public static boolean isRootSystem() {
        return DeviceInfoHelper.isRootSystem();
    }
    @Deprecated
    public static String getCpuAbi() {
        return DeviceInfoHelper.getCpuAbi();
    }
    @Deprecated
    boolean isRunningInEmualtor() { return DeviceInfoHelper.isRunningInEmulator(); }
    @Deprecated
    public static String getLocalIpAddress() {
        return CommonUtil.getLocalIpAddress();
    }
    @Deprecated
    public static boolean isAllowShowInter() {
        return CommonUtil.isAllowShowInter();
    }
    @Deprecated
    public static void setAllowShowInter(boolean allow) {
        CommonUtil.setAllowShowInter(allow);
    }
    @Deprecated
    public static String getAndroidValue(String key) {
        return CommonUtil.getAndroidValue(key);
    }

    /**
     * This and the static methods from here on mostly forward to helper singletons; those that
     * pass curApp() need init to have run first.
     */
    public static String getUmengAppKey() {
        return ThirdPartySdkHelper.getInstance().getUmengAppKey();
    }

    @Deprecated
    public static boolean isShowLog() {
        return LogUtils.isShowLog();
    }
    @Deprecated
    public static void LogD(String tag, String msg) {
        LogUtils.d(tag, msg);
    }
    @Deprecated
    public static void LogE(String tag, String msg) {
        LogUtils.e(tag, msg);
    }
    @Deprecated
    public static void LogI(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    @Deprecated
    public static void LogD(String msg) {
        LogUtils.d(TAG, msg);
    }
    @Deprecated
    public static void LogE(String msg) { LogUtils.e(TAG, msg);
    }
    @Deprecated
    public static void LogI(String msg) {
        LogUtils.i(TAG, msg);
    }

    @Deprecated
    public static void showMessage(Context ctx, String title, String message) {
        DialogHelper.getInstance().showMessage(ctx, title, message);
    }
    @Deprecated
    public static void showMessage2(Context ctx, String title, String message, String ok, DialogInterface.OnClickListener okl, DialogInterface.OnClickListener cl) {
        DialogHelper.getInstance().showMessage2(ctx, title, message, ok, okl, cl);
    }

    @Deprecated
    public static void showToast(Context context, String message) {
        ToastHelper.getInstance().show(context, message);
    }
    @Deprecated
    public static void showToast(String message) {
        ToastHelper.getInstance().show(message);
    }
    @Deprecated
    public static void showToastLong(Context context, String message) {
        ToastHelper.getInstance().showLong(context, message);
    }
    @Deprecated
    public static void showToastLong(String message) {
        ToastHelper.getInstance().showLong(message);
    }
    @Deprecated
    public static void showToast(Context context, String message, int showTime) {
        ToastHelper.getInstance().show(context, message, showTime);
    }

    @Deprecated
    public static boolean checkInstallPkg(Context context, String pkgName) {
        return InstallHelper.getInstance().isInstalled(context, pkgName);
    }
    @Deprecated
    public static long getCurrentInstallTime() {
        return InstallHelper.getInstance().getInstallTime(curApp());
    }
    @Deprecated
    public static long getFirstInstallTime() {
        return InstallHelper.getInstance().getFirstInstallTime(curApp());
    }
    @Deprecated
    public static int  installApk(Context context, File installPkg) {
        return InstallHelper.getInstance().installApk(context, installPkg);
    }

    @Deprecated
    public static void showToastEx(final Context context, final String msg, final boolean bIsLong) {
        ToastHelper.getInstance().showEx(context, msg, bIsLong);
    }
    @Deprecated
    public static void showToastInThread(final Context gameAct, final String msg, final boolean bIsLong) {
        ToastHelper.getInstance().showInThread(gameAct, msg, bIsLong);
    }

    @Deprecated
    public static String getVersionName(Context context) {
        return VersionHelper.getInstance().getVersionName(context);
    }
    @Deprecated
    public static String getVersionNameOrg(Context context) {
        return VersionHelper.getInstance().getVersionNameOrg(context);
    }
    @Deprecated
    public static int getVersionCode(Context context) {
        return VersionHelper.getInstance().getVersionCode(context);
    }
    @Deprecated
    public static boolean isFirstStartVer(Context context) {
        return CommonUtil.isFirstStartVer(context);
    }
    @Deprecated
    public static void setLastVer(Context context) {
        VersionHelper.getInstance().setLastVer(context);
    }

    @Deprecated
    public static void setGlobeIntent(Intent intent) {
        GlobalParamManager.getInstance().setIntent(intent);
    }
    @Deprecated
    public static void setGlobeIntent(String clsName) {
        GlobalParamManager.getInstance().setIntentAction(clsName);
    }
    @Deprecated
    public static String getGlobeIntent() {
        return GlobalParamManager.getInstance().getGlobeIntent();
    }

    /**
     * 记录最近一次onResume的Activity类名
     *
     * @param act
     */
    public void onResume(Activity act) {
        // A null activity leaves the last recorded name unchanged.
        if (act != null) {
            lastActName = act.getClass().getName();
        }
    }

    @Deprecated
    public static void setUmengKey(Context context, String umengKey) {
        ThirdPartySdkHelper.setUmengKey(context, umengKey);
    }

    @Deprecated
    public static String getDBTUmengKey(Context context) {
        return ThirdPartySdkHelper.getUmengKey(context);
    }
    @Deprecated
    public static String getDeviceId() {
        return DeviceInfoHelper.getDeviceId();
    }
    /**
     * The key lookup depends on the app type, so setAppType must have run for the intended type
     * before this is called.
     */
    public static String getAppKey(Context context) {
        return CommonUtil.getAppKey(getAppType(), context);
    }
    @Deprecated
    public static String getAppChannel() {
        return ChannelHelper.getInstance().getChannel();
    }
    @Deprecated
    public static String getUmengChannel()
    {
        return ChannelHelper.getInstance().getUmengChannel();
    }
    @Deprecated
    public static String getAppVerType() {
        return CommonUtil.getAppVerType(curApp());
    }
    @Deprecated
    public static String getAppName(Context context) {
        return CommonUtil.getAppName(context);
    }
    @Deprecated
    public static String getAppPkgName(Context context) {
        return CommonUtil.getAppPkgName(context);
    }
    @Deprecated
    public static String getAppSecret(Context context) {
        return CommonUtil.getAppSecret(context);
    }
    @Deprecated
    public static String getAppRealPkgName(Context context) {
        return CommonUtil.getAppRealPkgName(context);
    }
    @Deprecated
    public static String getFileProviderAuthorities(Context context) {
        return FileProviderHelper.getAuthorities(context);
    }
    @Deprecated
    public static Uri getFileUri(Context context, File file) {
        return FileProviderHelper.getFileUri(context, file);
    }

    @Deprecated
    public static int getDesignMode(Context context) {
        return CommonUtil.getDesignMode(context);
    }

    @Deprecated
    private static String getToutiaoName(Context context) {
        return ThirdPartySdkHelper.getToutiaoName(context);
    }
    @Deprecated
    private static void setToutiaoName(Context context, String toutiaoName) {
        ThirdPartySdkHelper.setToutiaoName(context, toutiaoName);
    }
    @Deprecated
    private static int getToutiaoId(Context context) {
        return ThirdPartySdkHelper.getToutiaoId(context);
    }
    @Deprecated
    private static void setToutiaoId(Context context, String toutiaoId) {
        ThirdPartySdkHelper.setToutiaoId(context, toutiaoId);
    }

	@Deprecated
	private static void setToutiaoRegister(Context context, boolean isToutiaoRegister) {
        ThirdPartySdkHelper.setToutiaoRegister(context, isToutiaoRegister);
	}

	@Deprecated
	private static boolean getToutiaoRegister(Context context) {
        return ThirdPartySdkHelper.getToutiaoRegister(context);
	}

    @Deprecated
	private void toutiaoRegister(Context context) {
        ThirdPartySdkHelper.toutiaoRegister(context);
	}
    @Deprecated
    public static void setBuglyKey(Context context, String buglyKey) {
        ThirdPartySdkHelper.setBuglyKey(context, buglyKey);
    }
    @Deprecated
    public static String getBuglyKey(Context context) {
        return ThirdPartySdkHelper.getBuglyKey(context);
    }

    @Deprecated
    public static String getGameId() {
        return CommonUtil.getGameId(curApp());
    }

    @Deprecated
    public static String getAppsflyerId() {
        return ThirdPartySdkHelper.getAppsflyerId(curApp());
    }
    @Deprecated
    public static String getAppsflyerSetid() {
        return ThirdPartySdkHelper.getAppsflyerSetid(curApp());
    }
    @Deprecated
    public static String getAppsflyerCamp() {
        return ThirdPartySdkHelper.getAppsflyerCamp(curApp());
    }
    @Deprecated
    public static String getAppsflyerMedia() {
        return ThirdPartySdkHelper.getAppsflyerMedia(curApp());
    }
    @Deprecated
    public static Map<String, Object> getUrlParams(String url) {
        return GlobalParamManager.getInstance().getUrlParams(url);
    }

    @Deprecated
    public static void setDebugMode(boolean debug) {
        StatisticDebugSwitch.setEnabled(debug);
    }

    /**
     * 获取当前Activity对象
     */
    @Deprecated
    public static Activity getTopAct() {
        // The activity stack is reached through curApp(), so these calls depend on init as well.
        return ActivityStackHelper.getInstance(curApp()).getTopActivity();
    }

    @Deprecated
    public static List<Activity> getActivitiesList() {
        return ActivityStackHelper.getInstance(curApp()).getActivities();
    }

    /**
     * 判断应用是否在后台运行
     */
    @Deprecated
    public static boolean isBackground() {
        return ActivityStackHelper.getInstance(curApp()).isBackground();
    }

    @Deprecated
    public static String getProcessName(Context context, int pid) {
        return CommonUtil.getProcessName(context, pid);
    }

    /**
     * 注册前后台切换监听
     */
    @Deprecated
    public void registerAppForeBackground(AppForeBackgroundListener listener) {
        ActivityStackHelper.getInstance(curApp()).registerForeBackground(listener);
    }

    @Deprecated
    public int getLastGoBackDu() {
        return ActivityStackHelper.getInstance(curApp()).getLastGoBackDu();
    }

    /**
     * These shared preference wrappers use curApp() as the context; getCertificationInfo,
     * getAppDebugStatic and setAppDebugStatic are built on them.
     */
    @Deprecated
    public static void setSharePrefParamValue(String key, String val) {
        SharedPreferencesUtil.getInstance().setString(curApp(), key, val);
    }
    @Deprecated
    public static String getSharePrefParamValue(String key, String def) {
        return SharedPreferencesUtil.getInstance().getString(curApp(), key, def);
    }
    @Deprecated
    public static int getSharePrefParamIntValue(String key, int def) {
        return SharedPreferencesUtil.getInstance().getInt(curApp(), key, def);
    }
    @Deprecated
    public static void setSharePrefParamIntValue(String key, int val) {
        SharedPreferencesUtil.getInstance().setInt(curApp(), key, val);
    }
    @Deprecated
    public static boolean getSharePrefParamBooleanValue(String key, boolean def) {
        return SharedPreferencesUtil.getInstance().getBoolean(curApp(), key, def);
    }
    @Deprecated
    public static void setSharePrefParamBooleanValue(String key, boolean val) {
        SharedPreferencesUtil.getInstance().setBoolean(curApp(), key, val);
    }

    @Deprecated
    public static boolean isForeignChannel() {
        return ChannelHelper.getInstance().isForeign();
    }

    public static boolean isHWPPS() {
        boolean val = false;
        // True only when the channel name contains "huawei" (case-sensitive) and the HWAds config
        // value is true; any other channel gives false without reading the config.
        if(ChannelHelper.getInstance().getChannel().contains("huawei")) {
            val = ConfigHelper.getBoolean("HWAds", false);
        }

        return val;
    }

    /**
     * 获取应用线程池
     */
    @Deprecated
    public static ExecutorService getThreadPool() {
        // The executor is looked up by app type, so the pool returned depends on the value set
        // through setAppType.
        return ThreadPoolManager.getInstance(getAppType()).getExecutor();
    }
}
