/*
 * The main game Activity, which ties the app's shared helpers (ads, pay, lifecycle, permissions,
 * image picking, Bluetooth) into the Android lifecycle. onCreate records launch timing and
 * initializes the app and helpers. It then covers the content with a full-screen welcome image and
 * starts ads and pay; the cover is faded out once the window gains focus and loading is marked
 * complete. The lifecycle, activity-result and permission-result callbacks pass each event on to
 * the same helpers, so those helpers depend on the setup done in onCreate. Image-pick requests
 * store their state and callback in fields that onActivityResult later hands back to the picker
 * helper.
 */
package com.common.game;

import gameapi.GameActInterface;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.ad.PayManagerTemplate;
import com.common.common.AppForeBackgroundListener;
import com.common.common.AppType;
import com.common.common.BaseActivityHelper;
import com.common.common.ConfigHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActivityStack;
import com.common.common.act.v2.BaseAdaptAct;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.permission.PermissionResultDispatcher;
import com.common.common.statistic.StatisticDebugSwitch;
import com.common.common.utils.ActivityStackHelper;
import com.common.common.utils.LaunchRecordStore;
import com.common.common.utils.DoubleUtils;
import com.common.common.utils.LogUtils;
import com.common.common.utils.GameActStartHelper;
import com.common.common.utils.ScreenConfigUtils;
import com.common.common.utils.StartRunHelper;
import com.wedobest.dl.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gamesupport.GameLifecycleHelper;
import gamesupport.EarlyInitHelper;
import gamesupport.FeedAdsHelper;
import gamesupport.BluetoothGameHelper;
import gamesupport.ActivityResultHelper;

import imagepicker.ImagePickCallback;
import imagepicker.PermissionCallback;

public class MainGameAct extends BaseAdaptAct implements GameActInterface {

    /**
     * Static, so it is shared by every instance; when true, onKeyDown consumes every key except
     * the two volume keys, back included, so the superclass never handles them.
     */
    public static boolean isGameManageBackKey = true;
    /**
     * Pick state kept between the pick request and onActivityResult; a later request overwrites
     * it, so only the most recent pick's state reaches ImagePickHelper.handleActivityResult.
     */
    private int pickRequestType;
    private int pickResultType;
    private boolean cameraAlbumFlag;
    /**
     * Null until a pick is requested; passed to the picker helper on every activity result.
     */
    private ImagePickCallback pendingImagePickCallback;
    /**
     * Full-screen cover added near the end of onCreate; removeWeclomeBg fades it out and detaches
     * it.
     */
    private ImageView welcomeImageView;
    private AppForeBackgroundListener foreBackgroundListener;
    /**
     * Checked in dispatchKeyEvent, which runs before onKeyDown, so while true both the down and
     * the up events of back are swallowed.
     */
    private boolean forbiddenBackPress;
    /**
     * A single shared slot: overlapping album and camera permission requests report to whichever
     * callback was stored last.
     */
    private PermissionCallback permissionCallback;
    /**
     * Read from the "isBluetoothGames" config in onCreate; it gates Bluetooth helper init, result
     * forwarding and release.
     */
    private boolean bluetoothGamesEnabled = false;//是否接入蓝牙游戏
    /**
     * Set in onStop when the app goes to the background and cleared in the next onStart.
     */
    private boolean leftAppByHome = false;
    /**
     * Makes the feed ad position setup in onResume run only on the first resume of this instance.
     */
    private boolean feedAdsLoaded = false;
    private KeyboardHelper keyboardHelper;
    /**
     * Limits the auto-test display log to one per instance.
     */
    private boolean autoTestDisplayReported = false;//上报自动化测试埋点
    /**
     * Set when the welcome image is added; removeWeclomeBg subtracts it to report startup time for
     * Unity apps.
     */
    private long launchStartTime;

    public static void initGame() {
        UserApp.LogD("init Game");
    }

    /**
     * In-app review is used only when both the local CommentType (default 0) and the online
     * CommentType (parsed with a default of 1) equal 1. For example, local 1 with no online value
     * gives 1 and 1, so review runs and afterComment is called without waiting for a result.
     * Otherwise afterComment runs only when BaseActivityHelper.showComment returns true.
     */
    public static void showCommentForResult(Activity activity) {
        int commentType = ConfigHelper.getInt("CommentType", 0);
        int commentTypeOnline = DoubleUtils.parseIntOrDefault(BaseActivityHelper.getOnlineConfigParams("CommentType"), 1);
        UserApp.LogD("COM-MainGameAct", "commentType:" + commentType + ",commentTypeOnline:" + commentTypeOnline);
        if (commentType == 1 && commentTypeOnline == 1) {
            GameActHelper.inAppReviewStatic();
            UserGameHelper.afterComment();
        } else {
            if (BaseActivityHelper.showComment(activity)) {
                UserGameHelper.afterComment();
            }
        }
    }

    public static void showFeedback(Context context) {
        BaseActivityHelper.showFeedback(context);
    }

    /**
     * Starts and resumes the app, then registers this activity as the main activity with both
     * UserAppHelper and UserApp. It returns true here; an override returning false makes onCreate
     * stop right after super.onCreate.
     */
    protected boolean initApp() {
        BaseActivityHelper.initGameStatic(getAct());
        UserApp.curApp().onAppStart();
        UserApp.curApp().onAppResume();
        UserAppHelper.getInstance().setMainAct(getAct());
        UserApp.curApp().setMainAct(getAct());
        return true;
    }

    public void addWelcomeImageView() {
        // An earlier cover is taken off at once: removeWeclomeBg does nothing until app loading
        // completes, and its delayed removal reads the field, which then holds the new view.
        if (welcomeImageView != null && welcomeImageView.getParent() instanceof ViewGroup) {
            ((ViewGroup) welcomeImageView.getParent()).removeView(welcomeImageView);
        }
        launchStartTime = System.currentTimeMillis();
        UserApp.LogD("COM-MainGameAct", "addWeclomeBg");
        // True for portrait, which selects the drawables without the "2" suffix.
        boolean orientation = BaseActivityHelper.isPortrait(getAct());
        welcomeImageView = new ImageView(getAct());
        // Returning true consumes every touch, so the game underneath gets no input while the
        // cover is up.
        welcomeImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // overseasChannel is true when the channel contains "google" or "foreign"; those channels get
        // the centered drawables.
        boolean overseasChannel = UserApp.curApp().getAppChannel().contains("google");
        if (!overseasChannel) {
            if (UserApp.curApp().getAppChannel().contains("foreign")) {
                overseasChannel = true;
            }
        }
        if (overseasChannel) {
            welcomeImageView.setBackgroundResource(orientation ? R.drawable.drawable_welcome_center : R.drawable.drawable_welcome_center2);
        } else {
            welcomeImageView.setBackgroundResource(orientation ? R.drawable.drawable_welcome : R.drawable.drawable_welcome2);
        }
        // MATCH_PARENT for both width and height, so the image covers the whole content area.
        addContentView(welcomeImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 申请相册权限，兼容android6.0
     */
    public void checkAlbumPermission(PermissionCallback callback) {
        // Stored before the check so onRequestPermissionsResult can deliver the outcome when a
        // request is made. Below API 23 there is no runtime request, and the result of the check
        // is delivered at once.
        this.permissionCallback = callback;
        boolean hasPermission = imagepicker.ImagePickHelper.hasAlbumPermission(getAct(), imagepicker.ImagePickHelper.REQUEST_ALBUM);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //如果有权限直接回调，如果没有，则申请权限。
            if (hasPermission) {
                if (this.permissionCallback != null) {
                    this.permissionCallback.onPermissionResult(hasPermission);
                }
            } else {
                imagepicker.ImagePickHelper.requestAlbumPermission(getAct(), imagepicker.ImagePickHelper.REQUEST_ALBUM);
            }
        } else {
            if (this.permissionCallback != null) {
                this.permissionCallback.onPermissionResult(hasPermission);
            }
        }
    }

    /**
     * 申请拍照权限
     */
    public void checkCameraPermission(PermissionCallback callback) {
        // Same flow as checkAlbumPermission: below API 23, or when already granted, the callback
        // fires at once; otherwise the answer comes through onRequestPermissionsResult.
        this.permissionCallback = callback;
        boolean hasPermission = imagepicker.ImagePickHelper.hasCameraPermission(getAct(), imagepicker.ImagePickHelper.REQUEST_CAMERA);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //如果有权限直接回调，如果没有，则申请权限。
            if (!hasPermission) {
                imagepicker.ImagePickHelper.requestCameraPermission(getAct(), imagepicker.ImagePickHelper.REQUEST_CAMERA);
            } else {
                if (this.permissionCallback != null) {
                    this.permissionCallback.onPermissionResult(hasPermission);
                }
            }
        } else {
            if (this.permissionCallback != null) {
                this.permissionCallback.onPermissionResult(hasPermission);
            }
        }
    }

    //----优化对按键事件处理---开始-------
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is checked here rather than in onKeyDown because this runs first and sees both the
        // down and the up events.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (forbiddenBackPress) {
                    LogUtils.log("COM-MainGameAct", "游戏禁用返回按键");
                    return true;
                }
                break;
        }//end switch
        return super.dispatchKeyEvent(event);
    }//end method

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is shown to the pay manager first; its return value is ignored, so it can
        // observe touches but not consume them.
        PayManagerTemplate.getInstance().dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    //----优化对按键事件处理---结束-------

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void finishAct() {
        // The ad and pay managers are torn down before the superclass finishes; the exit dialog's
        // confirm button takes this path.
        AdsManagerHelper.getInstance().onDestory();
        PayManagerTemplate.getInstance().onDestroy();
        super.finishAct();
    }

    public GLSurfaceView getGameGLSurfaceView() {
        // Returns a new surface that is not attached on each call; the caller must add it to a
        // layout.
        return new GLSurfaceView(getAct());
    }

    /**
     * 从相册中选择图片
     */
    public void getImgPathFromActionPick(ImagePickCallback pickCallback) {
        // An album pick clears the camera flag and sets both types to 1, so onActivityResult
        // passes the result on as an album pick.
        cameraAlbumFlag = false;
        this.pickRequestType = 1;
        this.pickResultType = 1;
        this.pendingImagePickCallback = pickCallback;
        imagepicker.ImagePickHelper.pickFromAlbum(getAct(), pickCallback);
    }

    public FrameLayout getUnityFrameLayout() {
        return new FrameLayout(getAct());
    }

    protected void initCommonView() {
        // On a restored app the ads are initialized again before the request starts. This runs
        // last in onCreate, after the welcome cover is added.
        if (UserApp.curApp().isRestored()) {
            AdsManagerHelper.getInstance().initAds(getAct());
        }
        AdsManagerHelper.getInstance().startRquestAds(getAct());
        PayManagerTemplate.getInstance().init(getAct());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.log("COM-MainGameAct", "onActivityResult---requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
        // The result goes out in a fixed order: ads, pay, Bluetooth (only when enabled), the image
        // picker with the saved pick state, the superclass, then the activity-callback and result
        // helpers.
        AdsManagerHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        PayManagerTemplate.getInstance().onActivityResult(requestCode, resultCode, data);
        if (bluetoothGamesEnabled) {
            BluetoothGameHelper.onActivityResult(requestCode, resultCode, data);
        }
        imagepicker.ImagePickHelper.handleActivityResult(cameraAlbumFlag, pickRequestType, pickResultType, pendingImagePickCallback, getAct(), requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        //activity回调
        actcallback.ActivityCallbackHelper.onActivityResult(requestCode, resultCode, data);

        ActivityResultHelper.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        AdsManagerHelper.getInstance().onConfigurationChanged(getAct(), configuration);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.log("MainGameAct", "DesignResolutionInfo:{package=" + UserAppHelper.curApp().getPackageName() + ",appType=" + UserAppHelper.getAppType() + "}");
        // Registered in the activity stack before any other setup, including super.onCreate.
        ActivityStack.getInstance().addActivity(this);
        //记录创建到起来的耗时
        launchtrace.LaunchTrace.markStart(launchtrace.LaunchTrace.GAME_ACT);
        launchtrace.LaunchTrace.markEnd(launchtrace.LaunchTrace.START_ACT);
        // When a start_act time was recorded, it is reported as the _duration_ms of a game_act
        // event, along with the user launch count.
        Long startActTime = LaunchRecordStore.getInstance().getTime("start_act");
        if (startActTime != null) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("count", BaseActivityHelper.getUserLauncherCount());
            param.put("_duration_ms", startActTime);
            StatisticDebugSwitch.onEvent("game_act", param, 0);
        }
        //设置GameActivity创建时间
        LaunchRecordStore.getInstance().putLong("game_act", System.currentTimeMillis());
        //上报自动化测试埋点
        if (LogUtils.isAutoTest()) {
            LaunchRecordStore.getInstance().putLong("AUTOTEST_GAME_DISPLAY", System.currentTimeMillis());
        }
        // Markers and timestamps are recorded before this call, so they don't include the base
        // class's setup time.
        super.onCreate(savedInstanceState);
        if (!initApp()) {
            return;
        }
        // 游戏app启动逻辑
        if (AppType.UNITY3D_GAME_APP.equals(UserApp.getAppType())) {
            // Only Unity3D apps get the game init step.
            GameActHelper.initGame(getAct());
        }
        GameActHelper.checkAndSaveFirstInstallVersion(getAct());
        // Short-edges mode lets content extend into a display cutout on the short edges of the
        // screen.
        BaseActivityHelper.setDisplayCutoutMode(getAct(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        Configuration configuration = getResources().getConfiguration(); // 获取设置的配置信息
        int ori = configuration.orientation; // 获取屏幕方向
        //根据方向取消全屏
        if (ScreenConfigUtils.getScreenConfig(getAct()).exitFullScreenInPortrait && ori == Configuration.ORIENTATION_PORTRAIT) {
            BaseActivityHelper.quitFullScreen(getAct());
        }
        //禁止屏幕锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //游戏分享SDK初始化
        GameActHelper.initShareSDK(this);

        EarlyInitHelper.init();
        //初始化全面屏功能
        BaseActivityHelper.hideVirtualNavigation(getAct());

        bluetoothGamesEnabled = ConfigHelper.getBoolean("isBluetoothGames", false);
        if (bluetoothGamesEnabled) {
            BluetoothGameHelper.init(getAct());
        }
        // Translucent navigation is added after the navigation bar has been hidden.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        adapt.ScreenAdaptHelper.getInstance().init(getAct());

        //监听键盘弹出收起
        keyboardHelper = new KeyboardHelper(getAct());
        keyboardHelper.start();
        keyboardHelper.setKeyboardListener(keyboardListener);

        //activity回调
        actcallback.ActivityCallbackHelper.init(getAct());

        GameLifecycleHelper.init(getAct());

        //监听应用是否切入后台、切入前台
        ActivityStackHelper.getInstance(getAct().getApplicationContext()).registerForeBackground(foreBackgroundListener = new AppForeBackgroundListener() {
            @Override
            public void onAppForeground() {
                //进入前台
                UserGameHelper.onAppEnterForeground();
            }

            @Override
            public void onAppBackground() {
                //进入后台
                UserGameHelper.onAppEnterBackground();
            }
        });

        //获取上一版本版本号
        GameActHelper.getPreviousVersion();

        GameActStartHelper.onCreated();
        //欢迎图盖住游戏直到加载完成，广告与支付随游戏界面启动
        addWelcomeImageView();
        initCommonView();
    }

    @Override
    public void onDestroy() {
        // Bluetooth is released before super.onDestroy and the other cleanup runs after it;
        // doAppExit runs every time this activity is destroyed.
        if (bluetoothGamesEnabled) {
            BluetoothGameHelper.release();
        }
        super.onDestroy();
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
        ActivityStackHelper.getInstance(getAct().getApplicationContext()).unregisterForeBackground(foreBackgroundListener);
        AdsManagerHelper.getInstance().onGameActDestroy();
        UserApp.LogD("退出App前保存数据和清除数据");
        UserApp.curApp().doAppExit();

        GameLifecycleHelper.onDestroy();
    }

    public void onHomeKeyEvent() {
        // Asks for an interstitial unless the ad manager reports that none should play; the
        // long-home and recent-apps handlers use the same check.
        if (!AdsManagerHelper.getInstance().isNoPlayInterstitial()) {
            AdsManagerHelper.getInstance().willShowInterstitial();
        }
    }

    /**
     * 如果需要处理物理按键，重写本方法即可。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys adjust the music stream with the system volume UI and are consumed. Any
        // other key is consumed while isGameManageBackKey is true (the default), so pressing back
        // returns true here and the activity is not finished by the superclass.
        UserApp.LogD("onKeyDown:" + event.getRepeatCount());
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (isGameManageBackKey) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public void onLongHomeKeyEvent() {
        if (!AdsManagerHelper.getInstance().isNoPlayInterstitial()) {
            AdsManagerHelper.getInstance().willShowInterstitial();
        }
    }

    @Override
    public void onPause() {
        // The activity is marked inactive before the helpers pause, and the superclass pauses
        // last.
        UserAppHelper.getInstance().setGameActivityActive(false);
        AdsManagerHelper.getInstance().onPause();
        PayManagerTemplate.getInstance().onPause();

        GameLifecycleHelper.onPause();

        super.onPause();
    }

    public void onRecentAppsKeyEvent() {
        if (!AdsManagerHelper.getInstance().isNoPlayInterstitial()) {
            AdsManagerHelper.getInstance().willShowInterstitial();
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The stored permissionCallback goes only to the image picker; the pay manager, the
        // request manager and the dispatcher receive the raw result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagepicker.ImagePickHelper.handlePermissionsResult(getAct(), requestCode, permissions, grantResults, permissionCallback);
        PayManagerTemplate.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        com.common.common.utils.PermissionRequestManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionResultDispatcher.dispatch(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Marked active only after super.onResume; onPause clears the mark.
        UserAppHelper.getInstance().setGameActivityActive(true);//标记activity已经存在

        //上报自动化测试埋点：GameAct内部上报
        if (LogUtils.isAutoTest() && !autoTestDisplayReported) {
            autoTestDisplayReported = true;
            // Prints the time stored in onCreate under AUTOTEST_GAME_DISPLAY, together with the
            // package name.
            long time = LaunchRecordStore.getInstance().getTime("AUTOTEST_GAME_DISPLAY");
            LogUtils.log("com-autotest-Displayed", String.format("%s/.GameAct: +%sms", UserApp.getAppPkgName(UserApp.curApp()), time));
        }
        AdsManagerHelper.getInstance().onResume();
        PayManagerTemplate.getInstance().onResume();
        BaseActivityHelper.hideVirtualNavigation(getAct());//主界面onResume里隐藏虚拟按键

        // The next-day start event is reported on each resume unless the "onResumeReportDayStart"
        // config is false.
        if (ConfigHelper.getBoolean("onResumeReportDayStart", true)) {
            BaseActivityHelper.onEventNextDayStart(getAct());
        }

        // 首次onResume时初始化信息流广告位
        if (!feedAdsLoaded) {
            UserApp.LogD("Feed", "onResume 初始化豆腐块广告位、大图广告位");
            // The flag passed is the negation of realTimeShowBigAds().
            boolean showBigAds = !GameActHelper.realTimeShowBigAds();
            FeedAdsHelper.getInstance().initAdPositions(getAct(), showBigAds, false);
            feedAdsLoaded = true;
        }

        actcallback.ActivityCallbackHelper.onResume();
        GameLifecycleHelper.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the background mark and allows interstitials again; this undoes any earlier
        // setAllowShowInter(false).
        if (leftAppByHome) {
            UserApp.LogD("HomeKey", "应用切入前台");
            leftAppByHome = false;//标记应用重新切入前台了
        }
        UserApp.setAllowShowInter(true);//允许显示插屏广告
        PayManagerTemplate.getInstance().onStart();
    }

    @Override
    public void onStartRun() {
        super.onStartRun();
        StartRunHelper.getInstance().onStartRun();
    }

    @Override
    public void onStop() {
        super.onStop();
        PayManagerTemplate.getInstance().onStop();
        // Acts only when UserApp reports the app is in the background. The home interstitial is
        // then requested unless UserApp.setAllowShowInter(false) was called before the app left.
        if (UserApp.isBackground()) {
            UserApp.LogD("HomeKey", "应用切入后台");
            leftAppByHome = true;//标记应用切入后台了
            if (!UserApp.isAllowShowInter()) {//标记不允许显示插屏广告
                UserApp.LogD("HomeKey", "切入后台原因来自应用自身，不显示插屏广告");
            } else {
                UserApp.LogD("HomeKey", "即将显示插屏广告");
                this.onHomeKeyEvent();
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AdsManagerHelper.getInstance().onTrimMemory(level);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The launch time is uploaded when focus arrives while isIsWindowFocusFirst() is false.
        // Loading is then marked complete before removeWeclomeBg, which returns early unless
        // BaseActivityHelper reports that loading is complete.
        if (hasFocus && !UserApp.curApp().isIsWindowFocusFirst()) {//游戏创建的第一个窗口获得焦点
            UserApp.curApp().uploadLaunchCastTime();
        }
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            BaseActivityHelper.hideVirtualNavigation(getAct());
            //游戏界面显示，加载完成，去掉盖住游戏的欢迎图
            UserAppHelper.setAppLoadingComplate();
            removeWeclomeBg();
        }
    }

    public void removeWeclomeBg() {
        UserApp.LogD("COM-MainGameAct", "removeWeclomeBg");
        // Does nothing until loading is complete, so an early call leaves the cover in place.
        if (!BaseActivityHelper.getAppLoadingComplate()) {
            return;
        }
        if (welcomeImageView != null && welcomeImageView.getParent() != null && (welcomeImageView.getParent() instanceof ViewGroup)) {
            if(AppType.UNITY3D_GAME_APP.equals(UserApp.getAppType())) {
                // Reports the milliseconds since the cover was added, for example 3500 - 1000 =
                // 2500, cast to int.
                GameActHelper.onEventDuration("DBTPerformance", "qidongtime", (int) (System.currentTimeMillis() - launchStartTime));
            }
            // The fade goes from opaque to transparent over 100 ms; fillAfter keeps the view
            // transparent until it is removed.
            AlphaAnimation hideAction = new AlphaAnimation(1, 0);
            hideAction.setDuration(100);
            hideAction.setFillAfter(true);
            welcomeImageView.startAnimation(hideAction);
            // The Handler binds to the calling thread's looper. The 150 ms delay lets the 100 ms
            // fade finish, and the parent is checked again because the view may already have been
            // detached by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (welcomeImageView != null && welcomeImageView.getParent() != null && (welcomeImageView.getParent() instanceof ViewGroup)) {
                        ((ViewGroup) welcomeImageView.getParent()).removeView(welcomeImageView);
                        UserApp.LogD("COM-MainGameAct", "removeWeclomeBg2");
                    }
                }
            }, 150);
        }
    }

    public void requsetCameraAlbum(String cameraPhotoPath, boolean cameraAlbumFlag,
                                   int requestType, int resultType, ImagePickCallback pickCallback) {
        // The caller's flag and types are stored for onActivityResult; cameraPhotoPath goes only
        // to openCamera.
        this.cameraAlbumFlag = cameraAlbumFlag;
        this.pickRequestType = requestType;
        this.pickResultType = resultType;
        this.pendingImagePickCallback = pickCallback;
        imagepicker.ImagePickHelper.openCamera(getAct(), cameraPhotoPath);
    }

    public void setForbiddenBackPress(boolean forbidden) {
        this.forbiddenBackPress = forbidden;
    }

    public void setMultipleTouchEnabled(boolean touchEnabled) {
    }


    public void setWelcomeImageViewVisibility(int visibility) {
        // Takes effect only when delayPlayInterstital() is true. Once the view has been removed,
        // the field still points to the detached view, so changes no longer show.
        if (GameActHelper.delayPlayInterstital()) {
            if (welcomeImageView != null) {
                welcomeImageView.setVisibility(visibility);
            }
        }
    }

    public void showExitGame() {
        // Exit paths in order of precedence: the pay manager's own exit when supported, then an
        // exit interstitial when "ShowExitInterstitialAd" is set, then the built-in dialog. The
        // dialog logs its display and a confirm click.
        if (isFinishing()) {
            return;
        }
        if (PayManagerTemplate.getInstance().supportExit()) {
            PayManagerTemplate.getInstance().exit(getAct());
        } else if (ConfigHelper.getBoolean("ShowExitInterstitialAd", false)) {
            AdsManagerHelper.getInstance().exitInterstitial();
        } else {
            reportExitDialogEvent("exit_dialog_show");
            exitdialog.ExitDialog dialog = new exitdialog.ExitDialog(getAct(), R.style.policy_dialog_style);
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportExitDialogEvent("click_exit");
                    // Releases ad and pay managers and finishes the game; the dialog is dismissed afterwards.
                    finishAct();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            // The game is paused with stopGame while the dialog is showing and resumed with
            // startGame when it stops.
            dialog.setDialogStateListener(new exitdialog.DialogStateListener() {
                @Override
                public void onStart() {
                    stopGame();
                }

                @Override
                public void onStop() {
                    startGame();
                }
            });
            dialog.show();
        }
    }

    /**
     * 子类实现开始处理游戏的逻辑
     */
    public void startGame() {

    }

    /**
     * 子类实现暂停处理游戏的逻辑
     */
    public void stopGame() {

    }

    /**
     * 第三方sdk延迟初始化
     */
    public void delayInitThirtySDK() {

    }

    /**
     * The shown height is passed to GameActHelper; hiding only logs, so the last shown height
     * stays stored.
     */
    private KeyboardHelper.KeyboardListener keyboardListener = new KeyboardHelper.KeyboardListener() {

        @Override
        public void onKeyboardShow(int height) {
            UserApp.LogD("COM-KeyboardHelper", "虚拟按键显示了:" + height);
            GameActHelper.setKeyBoardHeight(height);
        }

        @Override
        public void onKeyboardHide(int height) {
            UserApp.LogD("COM-KeyboardHelper", "虚拟按键隐藏了:" + height);
        }
    };

    /**
     * On ACTION_CLOSE_SYSTEM_DIALOGS the "reason" extra is compared ignoring case. "homekey" calls
     * onHomeKeyEvent and "assist" calls onLongHomeKeyEvent; any other reason, "recentapps"
     * included, calls no handler. An empty reason is ignored.
     */
    private final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_ASSIST_KEY = "assist";
        String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (!TextUtils.isEmpty(reason)) {
                    UserApp.LogD("COM-MainGameAct", String.format("广播, action:%s, reason:%s", action, reason));
                    if (reason.compareToIgnoreCase(SYSTEM_HOME_KEY) == 0) {
                        //表示按了home键,程序到了后台
                        MainGameAct.this.onHomeKeyEvent();
                    } else if (reason.compareToIgnoreCase(SYSTEM_ASSIST_KEY) == 0) {
                        //表示长按home键
                        MainGameAct.this.onLongHomeKeyEvent();
                    } else {
                        reason.compareToIgnoreCase(SYSTEM_RECENT_APPS);
                    }
                }
            }
        }
    };
    //退出弹窗显示和点击打点
    private void reportExitDialogEvent(String eventName) {
        // Logged as an "exit_dialog" event with type "common" and the given name as its result.
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "common");
        map.put("result", eventName);
        StatisticDebugSwitch.onEvent("exit_dialog", map, 1);
    }

    /**
     * Both callbacks return an empty string for any input in this class.
     */
    public String commonCallbackByMap(String type, HashMap<String,Object> map) {
        return "";
    }

    public String commonCallbackByList(String type, List<Map<String,String>> list) {
        return "";
    }
}
