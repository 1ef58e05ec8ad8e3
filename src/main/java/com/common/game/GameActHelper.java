/*
 * Static entry points the game engine calls, each forwarding to an app-side helper (LoginHelper,
 * AgeHelper, StatisticUtils, GameCallbackBridge, a GivenGiftProvider route) or reading and writing
 * a preference. Version tracking uses two keys: InsVerName, written once, and PreVerName,
 * rewritten on every getPreviousVersion call. The H5 and U3D start signals share one path that
 * marks loading complete and removes the welcome background.
 */
package com.common.game;

import android.app.Activity;

import app.callback.GameCallbackBridge;

import com.common.common.BaseActivityHelper;
import com.common.common.ConfigHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActivityStack;
import com.common.common.act.v2.BaseAdaptAct;
import com.common.common.utils.DevicePerformanceHelper;
import com.common.common.utils.DoubleUtils;
import com.common.common.utils.LogUtils;
import com.common.common.utils.StatisticUtils;
import com.common.route.givengift.GivenGiftProvider;

import java.util.HashMap;
import java.util.Locale;

import age.AgeHelper;
import core.AppInitializer;
import platform.LoginHelper;

/**
 * 游戏界面相关的静态服务
 */
public class GameActHelper {
    private static final String TAG = "COM-GameActHelper";

    //设备性能评分 0-100
    public static int gameGetDevicePerformanceScore() {
        return DevicePerformanceHelper.getInstance().getScore();
    }

    //应用内评价：本应用以商店页评价
    public static void inAppReviewStatic() {
        BaseActivityHelper.showComment((Activity) UserAppHelper.getInstance().getMainAct());
    }

    public static void initGame(Activity act) {
        MainGameAct.initGame();
    }

    //首次安装的版本号（InsVerName）
    public static void checkAndSaveFirstInstallVersion(Activity act) {
        // Written only while empty, so the first-run version sticks across upgrades: installed at
        // 1.0 and later updated to 1.2, it still reads 1.0.
        if (UserApp.getSharePrefParamValue(act, "InsVerName", "").isEmpty()) {
            UserApp.curApp().setSharePrefParamValue("InsVerName", UserApp.getVersionName(act));
        }
    }

    public static void initShareSDK(Activity act) {
        LogUtils.d(TAG, "initShareSDK");
    }

    //上次运行的版本号，并记下本次的
    public static String getPreviousVersion() {
        String cur = UserApp.getVersionName(UserApp.curApp());
        // With nothing stored, the default is the current version, so pre equals cur. Each call
        // then stores cur, so only the first call after an upgrade shows the old one. For example,
        // stored 1.0 and now 1.2: it returns 1.0 and stores 1.2, and a second call returns 1.2.
        String pre = UserApp.curApp().getSharePrefParamValue("PreVerName", cur);
        UserApp.curApp().setSharePrefParamValue("PreVerName", cur);
        return pre;
    }

    public static void onEventDuration(String eventId, String label, int durationMs) {
        HashMap<String, Object> map = new HashMap<>();
        // The label becomes the map key, so label "load" with 1500 sends {load=1500} under
        // eventId.
        map.put(label, durationMs);
        StatisticUtils.onNewEvent(eventId, map);
    }

    //在线参数 realTimeShowBigAds 为1时实时展示大图广告
    public static boolean realTimeShowBigAds() {
        // A missing or non-numeric value falls back to 0 through parseIntOrDefault, so only
        // exactly 1 turns this on.
        return DoubleUtils.parseIntOrDefault(BaseActivityHelper.getOnlineConfigParams("realTimeShowBigAds"), 0) == 1;
    }

    public static boolean delayPlayInterstital() {
        return ConfigHelper.getBoolean("delayPlayInterstital", false);
    }

    //软键盘高度告知游戏
    public static void setKeyBoardHeight(int height) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("height", height);
        GameCallbackBridge.sendMapCallback("setKeyBoardHeight", map);
    }

    //引擎告知游戏已开始：加载完成，去掉欢迎图
    public static void startGameForH5Static() {
        gameStarted();
    }

    public static void u3DGameStart() {
        gameStarted();
    }

    /**
     * Loading is marked complete in every case; the background is removed only when the stacked
     * game activity is a MainGameAct, and runOnUiThread lets callers on any thread reach its
     * views.
     */
    private static void gameStarted() {
        UserAppHelper.setAppLoadingComplate();
        final BaseAdaptAct act = ActivityStack.getInstance().getGameAct();
        if (act instanceof MainGameAct) {
            act.runOnUiThread(((MainGameAct) act)::removeWeclomeBg);
        }
    }

    public static void pullCloudArchive(String key) {
        LoginHelper.pullCloudArchive(key);
    }

    public static void uploadCloudArchive(String key, String value) {
        LoginHelper.uploadCloudArchive(key, value);
    }

    //赠送礼品：查询结果回调游戏 getQryGivenGiftCallback
    public static void getQryGivenGiftStatic() {
        // With no GivenGiftProvider registered the query is dropped and the game gets no callback.
        GivenGiftProvider provider = AppInitializer.getInstance().getProvider(GivenGiftProvider.class);
        if (provider != null) {
            // The method reference evaluates getCallbackHooks() now and routes the provider's
            // result to onQryGivenGift.
            provider.queryGifts(UserGameHelper.getCallbackHooks()::onQryGivenGift);
        }
    }

    public static void upSendGivenGiftResultStatic(String result) {
        GivenGiftProvider provider = AppInitializer.getInstance().getProvider(GivenGiftProvider.class);
        if (provider != null) {
            provider.sendResult(result);
        }
    }

    public static int getUnderAgeLimitLevelStatic() {
        return AgeHelper.getUnderAgeLimitLevel();
    }

    //游客绑定账号
    public static void serverTouristBindThridLoginStatic() {
        LoginHelper.bindAccount();
    }

    public static String getLocaleOnlyLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
