/*
 * Drives the AppsFlyer provider registered by MainProviderRegistrar and checks what reaches
 * AppsFlyerLib, whose static events and conversion data and whose launched, key, id and consent
 * fields record the calls. Each test sets preferences, channel or settings and calls initialize or
 * runs StatisticInitTask. It then idles the main looper so posted work finishes before the
 * asserts. Events are compared by name and order through sent; Firebase-side reporting is checked
 * through log lines.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.common.common.BaseActivityHelper;
import com.common.common.ConfigHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.DeviceInfoHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.StatisticUtils;
import com.common.common.utils.ThirdPartySdkHelper;
import com.common.route.statistic.af.AppsFlyerProvider;
import com.common.tasks.StatisticInitTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import app.providers.MainProviderRegistrar;
import core.AppInitializer;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTrackingTest {
    private final AppsFlyerLib af = AppsFlyerLib.getInstance();
    private Application app;
    private AppsFlyerProvider provider;

    @Before
    public void setUp() {
        app = UserApp.curApp();
        new MainProviderRegistrar().registerProviders();
        provider = AppInitializer.getInstance().getProvider(AppsFlyerProvider.class);
        // The AppsFlyerLib state is static and would carry events, conversion data and the
        // launched flag from one test into the next.
        AppsFlyerLib.events.clear();
        AppsFlyerLib.conversionData.clear();
        af.launched = false;
    }

    /**
     * Runs everything posted to the main looper; SDK start and reporting are checked only after
     * this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Names of the recorded events, in the order they were sent.
     */
    private static List<String> sent() {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : AppsFlyerLib.events) {
            names.add(e.getKey());
        }
        return names;
    }

    /**
     * True if any log line under the tag contains the text.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startStartsTheSdkWithTheSettingsKeyAndTheDeviceIds() {
        // The online switch for app_open goes into the online_config preferences before the init
        // task reads it.
        app.getSharedPreferences("online_config", 0).edit().putString("report_appopen_to_af", "1").apply();
        new StatisticInitTask().run();
        idle();
        assertTrue(af.launched);
        assertEquals("dl-local-dev-key", af.devKey);
        assertEquals(DeviceInfoHelper.getDeviceId() + "|", af.customerUserId);
        // the channel is not google: the ids are handed over by the app
        assertEquals(DeviceInfoHelper.getAndroidId(), af.androidIdData);
        // app_open is marked for AppsFlyer by the online switch
        assertTrue(sent().contains("app_open"));
    }

    /**
     * The large qualifier makes Robolectric report a tablet. A stored pad filter of 2 keeps the
     * SDK from starting, and 1 lets it start.
     */
    @Test
    @Config(qualifiers = "large")
    public void aTabletKeepsItsSample() {
        SharedPreferencesUtil.getInstance().setInt(app, "dbt_appsflyer_pad_filtered", 2);
        provider.initialize(app, false);
        idle();
        assertFalse(af.launched);
        SharedPreferencesUtil.getInstance().setInt(app, "dbt_appsflyer_pad_filtered", 1);
        provider.initialize(app, false);
        idle();
        assertTrue(af.launched);
    }

    @Test
    public void conversionDataIsStoredAndReported() {
        // The media source is stored URL-encoded and must come back decoded as "ad net"; the
        // tuiguang log joins media, campaign and site id with underscores.
        AppsFlyerLib.conversionData.put("media_source", "ad%20net");
        AppsFlyerLib.conversionData.put("campaign", "spring");
        AppsFlyerLib.conversionData.put("af_siteid", "site1");
        AppsFlyerLib.conversionData.put("af_status", "Non-organic");
        provider.initialize(app, false);
        idle();
        assertEquals("ad net", UserAppHelper.getAppsflyerMedia());
        assertEquals("spring", UserAppHelper.getAppsflyerCamp());
        assertEquals(af.getAppsFlyerUID(app), UserAppHelper.getAppsflyerId());
        assertTrue(logged("COM-FirebaseHelper", "user=Purchasers"));
        assertTrue(logged("COM-FirebaseHelper", "tuiguang=ad net_spring_site1"));
    }

    /**
     * The channel is swapped by reflection and set back in finally so later tests still run on
     * "official". No conversion data is given, and the stored UTM source must come back as
     * "utm1|".
     */
    @Test
    public void aFailedConversionStillReportsTheAdSourceOnGoogleChannels() throws Exception {
        Field channel = ChannelHelper.class.getDeclaredField("channel");
        channel.setAccessible(true);
        channel.set(ChannelHelper.getInstance(), "google");
        try {
            SharedPreferencesUtil.getInstance().setString("google_api_ad_utm_source", "utm1");
            provider.initialize(app, false);
            idle();
            assertEquals("utm1|", SharedPreferencesUtil.getInstance().getString("ApiAdsMediaSource", null));
        } finally {
            channel.set(ChannelHelper.getInstance(), "official");
        }
    }

    /**
     * Two calls on install day send day_1_start once. Moving the install day back one day gives
     * day_2_start. Moving it back seven gives the eighth day, past the seventh, so day_8_start is
     * not sent. retainAll keeps the send order.
     */
    @Test
    public void dayStartIsSentOncePerInstallDayUpToTheSeventh() {
        provider.initialize(app, false);
        BaseActivityHelper.onEventNextDayStart(app);
        BaseActivityHelper.onEventNextDayStart(app);
        int today = SharedPreferencesUtil.getInstance().getInt("install_first_day", 0);
        SharedPreferencesUtil.getInstance().setInt("install_first_day", today - 1);
        BaseActivityHelper.onEventNextDayStart(app);
        SharedPreferencesUtil.getInstance().setInt("install_first_day", today - 7);
        BaseActivityHelper.onEventNextDayStart(app);
        List<String> sent = sent();
        sent.retainAll(List.of("day_1_start", "day_2_start", "day_8_start"));
        assertEquals(List.of("day_1_start", "day_2_start"), sent);
        assertTrue(SharedPreferencesUtil.getInstance().getBoolean("tt_register_day_2_start", false));
    }

    /**
     * With 60 000 ms played, under four minutes, delay mode starts nothing and sends nothing.
     * Adding 3 600 000 ms starts the SDK. The two revenue calls yield one in_app_purchase, with
     * af_revenue 5 from 10 times the 0.5 proportion. liveTime 3660 is the 60 + 3600 seconds
     * played.
     */
    @Test
    public void delayModeHoldsTheEventsUntilFourMinutesOfPlayThenTheyFlow() {
        app.getSharedPreferences("online_config", 0).edit().putString("revenue_proportion", "0.5").apply();
        provider.initialize(app, true);
        BaseActivityHelper.onEventNextDayStart(app);
        StatisticUtils.onEventRevenueProtected(app, 10f, "ad", "banner", "USD");
        StatisticUtils.onPlayTime(app, 60_000);
        idle();
        assertFalse(af.launched);
        assertEquals(List.of(), sent());

        StatisticUtils.onPlayTime(app, 3_600_000);
        StatisticUtils.onEventRevenueProtected(app, 10f, "ad", "banner", "USD");
        BaseActivityHelper.onNewEvent("level_up", "{\"att\":true}");
        idle();
        assertTrue(af.launched);
        assertEquals(List.of("day_1_start", "af_level_achieved", "time_level_1", "in_app_purchase", "level_up"), sent());
        assertEquals(5f, AppsFlyerLib.events.get(3).getValue().get("af_revenue"));
        assertEquals("3660", SharedPreferencesUtil.getInstance().getString("liveTime", null));
    }

    /**
     * Play time adds up. 700 000 ms is about 11.7 minutes, past 10 but not 40. Adding 2 000 000 ms
     * makes 2 700 000 ms, 45 minutes, which crosses 40 although the second step alone is under 40.
     */
    @Test
    public void playTimeMilestonesAreReportedWhenCrossedEvenInOneStep() {
        provider.initialize(app, false);
        StatisticUtils.onPlayTime(app, 700_000);
        assertTrue(SharedPreferencesUtil.getInstance().getBoolean("tt_register_play_10min", false));
        assertFalse(SharedPreferencesUtil.getInstance().getBoolean("tt_register_play_40min", false));
        StatisticUtils.onPlayTime(app, 2_000_000);
        assertTrue(SharedPreferencesUtil.getInstance().getBoolean("tt_register_play_40min", false));
    }

    /**
     * The settings are a static Properties reached by reflection, so AppLocation and the delay
     * flag are put back in finally. The consent values go into the default shared preferences
     * before the init task reads them.
     */
    @Test
    public void abroadTheDelayEndsWithTheGdprAnswerAndTheConsentGoesToTheSdk() throws Exception {
        Field field = ConfigHelper.class.getDeclaredField("props");
        field.setAccessible(true);
        Properties settings = (Properties) field.get(null);
        settings.setProperty("AppLocation", "1");
        settings.setProperty("AppsFlyerDelay", "true");
        try {
            android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_PurposeConsents", "1110").apply();
            new StatisticInitTask().run();
            idle();
            assertTrue(af.launched);
            assertTrue(af.consent.isUserSubjectToGDPR);
            assertTrue(af.consent.hasConsentForDataUsage);
            assertFalse(af.consent.hasConsentForAdsPersonalization);
        } finally {
            settings.remove("AppLocation");
            settings.setProperty("AppsFlyerDelay", "false");
        }
    }
}
