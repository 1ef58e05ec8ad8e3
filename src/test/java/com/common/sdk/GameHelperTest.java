/*
 * Exercises the static GameHelper API the way the game calls it, with a Game subclass of
 * MainGameAct running so that results sent back to the game are captured by callback name. Each
 * test resets the UnionAdsManager singleton and builds a fresh game activity. Tests that swap the
 * billing service or fill the static product table restore them in finally blocks, so later tests
 * see the default unpaid billing and no products. Asynchronous answers are awaited by draining the
 * main looper or by polling with waitFor.
 */
package com.common.sdk;

import static com.ads.controllers.S2SBiddingTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.ViewGroup;

import com.appsflyer.AppsFlyerLib;
import com.common.common.UserApp;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.game.MainGameAct;
import com.common.route.pay.PayProvider;
import com.common.route.statistic.af.AppsFlyerProvider;
import com.google.gson.Gson;
import com.jh.manager.UnionAdsManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import billing.BillingService;
import core.AppInitializer;
import pay.PayProviderImpl;

/** The game API as the game calls it, with the game activity running; the game hears the results. */
@RunWith(RobolectricTestRunner.class)
public class GameHelperTest {
    /** The game: the callbacks it gets, by name. */
    public static class Game extends MainGameAct {
        /**
         * Keyed by callback type and holding only the latest map or list for it; a repeat callback
         * of the same type overwrites the earlier one. A concurrent map lets a waitFor poll read
         * it while callbacks are put into it.
         */
        final Map<String, Object> got = new ConcurrentHashMap<>();

        @Override
        public String commonCallbackByMap(String type, HashMap<String, Object> map) {
            got.put(type, map);
            // The game's reply is an empty string; the tests look only at what was stored.
            return "";
        }

        @Override
        public String commonCallbackByList(String type, List<Map<String, String>> list) {
            got.put(type, list);
            return "";
        }
    }

    private Game game;

    @Before
    public void setUp() throws Exception {
        // Resets the ads manager singleton before the new activity is built, so ad state from an
        // earlier test does not carry over.
        Field ads = UnionAdsManager.class.getDeclaredField("instance");
        ads.setAccessible(true);
        ads.set(null, null);
        game = Robolectric.buildActivity(Game.class).setup().get();
        // Drains tasks posted during activity setup so each test starts from a settled state.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // Pops the next intent started by the game activity; each call consumes one, so calls must
        // match starts one for one.
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void languageCodes() {
        // Each setQualifiers call changes the locale for the calls after it. Region matters as
        // well as language: zh-rCN gives 1 but zh-rTW gives 2.
        assertEquals(0, GameHelper.getSystemLanguage());
        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertEquals(1, GameHelper.getSystemLanguage());
        RuntimeEnvironment.setQualifiers("zh-rTW");
        assertEquals(2, GameHelper.getSystemLanguage());
        RuntimeEnvironment.setQualifiers("pt-rBR");
        assertEquals(13, GameHelper.getSystemLanguage());
        RuntimeEnvironment.setQualifiers("nb-rNO");
        assertEquals(15, GameHelper.getSystemLanguage());
    }

    @Test
    public void appDeviceAndTimeInfoAndOnlineParameters() {
        assertEquals("com.wedobest.dl", GameHelper.getPackageName());
        assertEquals("official", GameHelper.getAppChannel());
        assertFalse(GameHelper.getDeviceId().isEmpty());
        assertTrue(GameHelper.getStartNum() >= 1);
        assertEquals(1, GameHelper.getNetworkingStateStatic());
        assertEquals("MOBILE", GameHelper.getNetworkTypeStatic());
        assertEquals(0, GameHelper.getNotchHeightStatic());
        // The duration is read from the stored liveTime string, so the stored "42" comes back as
        // the number 42.
        SharedPreferencesUtil.getInstance().setString(game, "liveTime", "42");
        assertEquals(42, GameHelper.getDurationTimeStatic());

        // Online parameters are read from the online_config preferences, so writing a key there is
        // enough for getOnlineConfigParams to return it.
        RuntimeEnvironment.getApplication().getSharedPreferences("online_config", Context.MODE_PRIVATE).edit()
                .putString("level_cap", "30").apply();
        assertEquals("30", GameHelper.getOnlineConfigParams("level_cap"));

        TimeZone zone = TimeZone.getDefault();
        try {
            // With the default zone at GMT-05:30, server-zone time minus plain server time should
            // be about -5.5 h, that is -19,800,000 ms. Adding 5.5 * 3,600,000 brings the gap to
            // near zero, and a margin under one second covers the two calls reading the clock at
            // slightly different moments.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:30"));
            long gap = GameHelper.getServerTimeByServerTimeZoneStatic() - GameHelper.getServerTimeStatic();
            assertTrue(Math.abs(gap + 5.5 * 3600_000) < 1000);
        } finally {
            // Restores the JVM-wide default zone so later tests are not affected.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void bannerInterstitialAndVideo() {
        GameHelper.showBannerStatic(1);
        ViewGroup content = game.findViewById(android.R.id.content);
        // The banner container is taken to be the last child added to the content view by
        // showBannerStatic.
        ViewGroup banner = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // Waits until the container and its first child both have children, meaning an ad view has
        // been filled in. Hiding must then leave the container empty.
        waitFor(() -> banner.getChildCount() > 0 && ((ViewGroup) banner.getChildAt(0)).getChildCount() > 0);
        GameHelper.hideBannerStatic();
        assertEquals(0, banner.getChildCount());

        // The interstitial is shown only once it is ready. showInterstitialResult returning true
        // means it was shown, and the close callback reaches the game later.
        waitFor(() -> GameHelper.isInterstitialReadyStatic("game", ""));
        assertTrue(GameHelper.showInterstitialResult("game", "pause", ""));
        waitFor(() -> game.got.containsKey("onInterstitialCloseCallback"));

        waitFor(() -> GameHelper.getVideoStatus() == 2);
        GameHelper.showVideoStatic(3);
        waitFor(() -> game.got.containsKey("onVideoRewardedCallback"));
        // The afterVideo callback echoes the flag passed to showVideoStatic, 3, together with
        // result 1.
        assertEquals(Map.of("videoFlag", 3, "result", 1), game.got.get("afterVideo"));
    }

    @Test
    public void purchaseIsAnsweredUnpaidAndListedAsFailed() {
        assertTrue(GameHelper.isSupportZhichiQianStatic());
        GameHelper.newOrderInfoByGameStatic("o1", "{\"productId\":\"gold\"}");
        idle();
        // With the default billing answering unpaid, the pay result reaches the game with code -1
        // once the looper is drained.
        assertEquals(-1, ((Map<?, ?>) game.got.get("onPayResultCallback")).get("code"));
        GameHelper.getFailedOrdersByPlatStatic();
        // The unpaid order is then listed as failed, with its id and the productId parsed from the
        // order JSON, and is not counted as unfinished.
        assertEquals(List.of(Map.of("orderId", "o1", "productId", "gold")), ((Map<?, ?>) game.got.get("getFailedOrdersByPlatCallback")).get("FailedOrderList"));
        assertFalse(GameHelper.hasUnFinishOrderStatic("o1"));
    }

    /** The one exception to the billing stand-in's unpaid answer, made here among the tests. */
    private static void billingAnswersPaid() throws Exception {
        // Replaces the private billing field of the registered PayProviderImpl with a service
        // whose purchase reports success synchronously, so order results happen inside
        // newOrderInfoByGameStatic without idling. Callers must re-register a fresh
        // PayProviderImpl afterwards.
        Field billing = PayProviderImpl.class.getDeclaredField("billing");
        billing.setAccessible(true);
        billing.set(AppInitializer.getInstance().getProvider(PayProvider.class), new BillingService(UserApp.curApp()) {
            @Override
            public void purchase(android.app.Activity act, String productId, PurchaseListener listener) {
                listener.onPurchaseResult(true, "paid");
            }
        });
    }

    @Test
    public void aPaidOrderWaitsForDeliveryAndIsRestored() throws Exception {
        billingAnswersPaid();
        try {
            GameHelper.newOrderInfoByGameStatic("o2", "{\"productId\":\"vip\"}");
            // A paid order stays unfinished until the game confirms delivery, and meanwhile it
            // appears in the fix-order list.
            assertTrue(GameHelper.hasUnFinishOrderStatic("o2"));
            GameHelper.getFixOrdersByPlatStatic();
            assertEquals(List.of(Map.of("orderId", "o2", "productId", "vip")), ((Map<?, ?>) game.got.get("getFixOrdersByPlatCallback")).get("FixOrderList"));
            // Confirming delivery removes the order from both the unfinished check and the fix
            // list. It still counts for the subscription result and is returned by restore.
            GameHelper.buySuccessCallBackFormUserStatic("o2");
            assertFalse(GameHelper.hasUnFinishOrderStatic("o2"));
            GameHelper.getFixOrdersByPlatStatic();
            assertEquals(List.of(), ((Map<?, ?>) game.got.get("getFixOrdersByPlatCallback")).get("FixOrderList"));
            GameHelper.getSubscriptionResultStatic("vip", "");
            assertEquals(1, ((Map<?, ?>) game.got.get("getSubscriptionResultCallBack")).get("result"));
            GameHelper.startRestoreStatic();
            assertEquals(List.of(Map.of("orderId", "o2", "productId", "vip")), game.got.get("startRestoreStaticCallback"));
        } finally {
            // Registers a new provider so the paid billing does not leak into other tests.
            AppInitializer.getInstance().register(PayProvider.class, new PayProviderImpl());
        }
    }

    @Test
    public void productDetailsComeFromTheBillingService() throws Exception {
        // Fills the static table the billing service answers product queries from; the table is
        // cleared in finally because it outlives the test.
        BillingService.products.put("gold", new BillingService.Product("gold", "Gold", 0.99, "USD"));
        BillingService.products.put("vip", new BillingService.Product("vip", "VIP", 4.99, "EUR"));
        try {
            // Entries are comma separated, and " vip" with a leading space still resolves. An id
            // with no product gives an empty string.
            GameHelper.loadProductInfoStatic("gold, vip,none");
            idle();
            JSONObject gold = new JSONObject(GameHelper.getProductInfoStatic("gold"));
            assertEquals(List.of("gold", "Gold", 0.99, "USD"), List.of(gold.get("id"), gold.get("title"), gold.get("price"), gold.get("currency")));
            assertEquals("EUR", new JSONObject(GameHelper.getProductInfoStatic("vip")).get("currency"));
            assertEquals("", GameHelper.getProductInfoStatic("none"));
        } finally {
            BillingService.products.clear();
        }
    }

    @Test
    public void aPaidPurchaseReportsItsPriceAsRevenue() throws Exception {
        // Initialises the AppsFlyer provider so the purchase is reported to AppsFlyerLib's
        // recorded events.
        AppInitializer.getInstance().getProvider(AppsFlyerProvider.class).initialize(UserApp.curApp(), false);
        BillingService.products.put("gems", new BillingService.Product("gems", "Gems", 2, "USD"));
        billingAnswersPaid();
        try {
            GameHelper.loadProductInfoStatic("gems");
            idle();
            GameHelper.newOrderInfoByGameStatic("o3", "{\"productId\":\"gems\"}");
            // Takes the last recorded event, so the purchase report must be the most recent one
            // sent.
            Map.Entry<String, Map<String, Object>> sent = AppsFlyerLib.events.get(AppsFlyerLib.events.size() - 1);
            assertEquals("in_app_purchase", sent.getKey());
            // Revenue is the price times 0.7 as a float: 2 * 0.7 gives 1.4f. Writing the expected
            // value as 2f * 0.7f keeps the same float rounding.
            assertEquals(2f * 0.7f, sent.getValue().get("af_revenue"));
            assertEquals(List.of("gems", "USD"), List.of(sent.getValue().get("af_content_id"), sent.getValue().get("af_currency")));
        } finally {
            BillingService.products.clear();
            AppInitializer.getInstance().register(PayProvider.class, new PayProviderImpl());
        }
    }

    @Test
    public void filesAndAssets() throws Exception {
        String cache = GameHelper.getCacheDirectoryPath();
        assertTrue(GameHelper.assetExists("terms.html"));
        assertFalse(GameHelper.assetExists("none.html"));
        assertTrue(GameHelper.readAssetFile("terms.html").contains("Terms of Service"));
        new File(cache, "a").mkdirs();
        String copy = GameHelper.copyAssetToCache("terms.html", cache + "/a/terms.html");
        // After one copy, the size of directory a equals the copied file's length, so getFileSize
        // sums the files inside. The five bytes of save.bak later raise it by 5.
        assertEquals(new File(copy).length(), GameHelper.getFileSize(cache + "/a"));
        // save.dat goes to internal files storage; copyFileToCache reads it by name and writes to
        // a target path relative to the cache directory.
        try (FileOutputStream out = game.openFileOutput("save.dat", Context.MODE_PRIVATE)) {
            out.write("12345".getBytes());
        }
        assertTrue(GameHelper.copyFileToCache("save.dat", "a/save.bak"));
        assertEquals(new File(copy).length() + 5, GameHelper.getFileSize(cache + "/a"));
        // The listing is a JSON array of names, compared as a set so its order does not matter.
        assertEquals(Set.of("save.bak", "terms.html"), new HashSet<>(new Gson().fromJson(GameHelper.getFilesFromDirectory(cache + "/a"), List.class)));
        assertTrue(GameHelper.deleteCacheDirectory(cache + "/a"));
        assertFalse(new File(cache, "a").exists());
        // A directory that no longer exists lists as an empty JSON array.
        assertEquals("[]", GameHelper.getFilesFromDirectory(cache + "/a"));
    }

    @Test
    public void shareRateFeedbackToastVibrateSettingsAndStore() throws Exception {
        // No installed package is given, so the game starts a chooser wrapping the send intent.
        // The shared text is the message followed by the app's store link.
        GameHelper.shareApp(0, "Join me", "Play DL", "", new String[]{"com.example.chat"}, 0);
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Play DL market://details?id=com.wedobest.dl", share.getStringExtra(Intent.EXTRA_TEXT));
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Share");
        // Registers an activity in the target package that accepts text/plain sends. The second
        // share then skips the absent first package and targets it directly.
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(chat, send);
        GameHelper.shareApp(0, "Join me", "Play DL", "", new String[]{"com.example.none", "com.example.chat"}, 0);
        assertEquals("com.example.chat", started().getPackage());
        RuntimeEnvironment.getApplication().getSharedPreferences("online_config", Context.MODE_PRIVATE).edit()
                .putString("ShareUrl", "https://dl.example/s").apply();
        assertEquals("https://dl.example/s", GameHelper.getShareUrl());

        GameHelper.showEvaluate();
        // The store page is opened from posted work, hence the idle before its intent is checked.
        idle();
        assertEquals("market://details?id=com.wedobest.dl", started().getDataString());
        GameHelper.showFeedback();
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());

        GameHelper.showToast("saved");
        idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        GameHelper.vibrateStatic(10, 2);
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(60, shadowOf(vibrator).getMilliseconds());

        GameHelper.jumpToAppSetting();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // checkActivities(true) makes startActivity throw when no activity resolves the intent.
        // With no store installed, gotoAppStore falls back to the no-market hint toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        GameHelper.gotoAppStore("market://details?id=com.wedobest.dl");
        idle();
        assertEquals(game.getString(com.wedobest.dl.R.string.no_market_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPagesGdprAndAge() {
        // Each policy page opens an activity whose title and url extras point at a bundled asset.
        GameHelper.gotoPrivacyPolicyStatic();
        Intent page = started();
        assertEquals("Privacy Policy", page.getStringExtra("title"));
        assertEquals("file:///android_asset/privacy.html", page.getStringExtra("url"));
        GameHelper.gotoTermsServiceStatic();
        assertEquals("file:///android_asset/terms.html", started().getStringExtra("url"));

        // The default locale gives false, while a German region gives true.
        assertFalse(GameHelper.isRequestLocationInEeaOrUnknownStatic());
        RuntimeEnvironment.setQualifiers("de-rDE");
        assertTrue(GameHelper.isRequestLocationInEeaOrUnknownStatic());

        GameHelper.showGDPRDialogStatic();
        idle();
        AlertDialog gdpr = ShadowAlertDialog.getLatestAlertDialog();
        // Declining the dialog stores 0 under gdpr_consent. The -1 default would show that nothing
        // was written.
        gdpr.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, SharedPreferencesUtil.getInstance().getInt(game, "gdpr_consent", -1));

        GameHelper.showEligibleAgeAlertStatic();
        AlertDialog age = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(com.wedobest.dl.R.string.age_tip_msg), shadowOf(age).getMessage().toString());
        assertEquals(8, GameHelper.getUnderAgeLimitLevelStatic());
    }

    @Test
    public void loginUserAndDataThroughTheSignInService() {
        // Login and the other sign-in calls answer the game through posted callbacks, so the
        // looper is drained before their results are checked. Here the user info and data fields
        // come back empty.
        GameHelper.serverLoginAppStatic();
        idle();
        assertEquals(Map.of("code", 0, "userInfo", ""), game.got.get("loginCallback"));
        assertEquals(0, GameHelper.serverLoginStateStatic());
        assertEquals("", GameHelper.serverLoginGetUserInfoStatic());
        assertEquals("[]", GameHelper.serverLoginSupportItemInfoStatic());
        GameHelper.serverLoginUploadDataStatic("level", "3");
        GameHelper.serverLoginGetDataStatic("level");
        GameHelper.doAccountLoginOffStatic();
        GameHelper.serverLoginExitStatic();
        idle();
        assertEquals(Map.of("code", 0, "key", "level"), game.got.get("loginUploadUserDataCallback"));
        assertEquals(Map.of("code", 0, "key", "level", "info", ""), game.got.get("loginGetUserDataCallback"));
        assertEquals(Map.of("code", 0), game.got.get("loginOffCallback"));
        // Logging out answers code 1, while the other sign-in calls answer 0.
        assertEquals(Map.of("code", 1), game.got.get("loginOutCallback"));
    }

    @Test
    public void sensitiveWordCheckAnswersTheGame() {
        // Empty text is answered with the string {}, while other text comes back unchanged.
        GameHelper.checkThirdSensitiveInfoStatic(1, "", "chat");
        assertEquals(Map.of("result", "{}"), game.got.get("checkThirdSensitiveInfoCallback"));
        GameHelper.checkThirdSensitiveInfoStatic(1, "hello", "chat");
        assertEquals(Map.of("result", "hello"), game.got.get("checkThirdSensitiveInfoCallback"));
    }

    @Test
    public void cloudSaveAndGiftsAnswerTheGame() {
        // All three calls are answered after a single idle, and the gift query answers with an
        // empty list.
        GameHelper.pullCloudArchive("slot1");
        GameHelper.uploadCloudArchive("slot1", "{}");
        GameHelper.getQryGivenGiftStatic();
        idle();
        assertEquals(0, ((Map<?, ?>) game.got.get("pullCloudArchiveCallback")).get("code"));
        assertEquals("slot1", ((Map<?, ?>) game.got.get("uploadCloudArchiveCallback")).get("key"));
        assertEquals(new ArrayList<>(), game.got.get("getQryGivenGiftCallback"));
    }

    @Test
    public void eventsAndTheOnceOnlyEvent() {
        GameHelper.onNewEvent("level_up", "{\"level\":3}");
        GameHelper.onNewEventOnlyOnce("tutorial_done", "");
        GameHelper.onNewEventOnlyOnce("tutorial_done", "");
        int levelUp = 0;
        int tutorial = 0;
        // Counts log lines under the statistics tag. The JSON parameters are logged in map form,
        // and the once-only event is logged a single time although it was sent twice.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("COM-StatisticUtils")) {
            levelUp += item.msg.equals("new event level_up {level=3}") ? 1 : 0;
            tutorial += item.msg.startsWith("new event tutorial_done") ? 1 : 0;
        }
        assertEquals(1, levelUp);
        assertEquals(1, tutorial);
    }
}
