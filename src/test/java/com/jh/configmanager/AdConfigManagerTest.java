/*
 * Tests AdConfigManager's loading of the ad config under Robolectric. Each test first clears the
 * singletons, loads the config shipped with the app, and checks the zone map and the
 * SdkConfigStore lookups built from it. Other tests cover MaxBiddingManager's mapping of bidding
 * child ids, the config file written to the files dir, the backup kept by modifyNetConfig, and
 * malformed input. Files and shared preferences survive newProcess within one test, so some tests
 * can stage files for the next load.
 */
package com.jh.configmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import co.AdConfig;
import co.AdPlatConfig;
import co.AdzConfig2;
import co.AdzConfig3;
import co.BidAdConfig;

import com.common.common.utils.SharedPreferencesUtil;
import com.jh.sdk.SdkConfigStore;
import com.jh.utils.MaxBiddingManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {
    /**
     * A config with a single VIDEO zone (platform 726, ids "net,1002") and cfgVer "2". Tests write
     * it over the config file or pass it to modifyNetConfig, and they swap its appId to test the
     * app-id checks.
     */
    private static final String NET_CONFIG = "{\"appId\":\"dl-wedobest\",\"country\":\"OTHER\",\"cfgVer\":\"2\","
            + "\"adzs\":[{\"zoneType\":4,\"zkey\":\"VIDEO\",\"adzId\":\"201\",\"idsInfo\":[{\"platformId\":726,"
            + "\"idVals\":\"net,1002\",\"priority\":1}]}]}";
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Runs before every test, so configs loaded by one test never reach the next.
        newProcess();
    }

    /** A new launch of the app: the singletons start empty, as in a new process. */
    private static void newProcess() throws Exception {
        // Each class must hold its singleton in a static field named instance; otherwise
        // getDeclaredField throws and every test fails in setUp.
        for (Class<?> c : new Class<?>[]{AdzConfigManager.class, AdConfigManager.class, SdkConfigStore.class, MaxBiddingManager.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            // The field is static, so the target object passed is null.
            field.set(null, null);
        }
    }

    private static List<Integer> platIds(List<?> configs) {
        List<Integer> ids = new ArrayList<>();
        for (Object config : configs) {
            // Any entry that is neither AdPlatConfig nor BidAdConfig throws ClassCastException;
            // list order is kept, so the assertions also check order.
            ids.add(config instanceof AdPlatConfig ? ((AdPlatConfig) config).platId : ((BidAdConfig) config).platId);
        }
        return ids;
    }

    private File configFile(String name) {
        return new File(context.getFilesDir(), name);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void loadConfigGivesEachControllerItsZone() {
        Map<String, AdConfig> configs = AdConfigManager.getInstance().loadConfig(context);

        // The shipped config has 8 zones, keyed by zone name.
        assertEquals(8, configs.size());
        AdConfig banner = configs.get("BANNER");
        assertEquals(List.of(108, 642, 141, 647, 259), platIds(banner.platConfigs));
        // Bidding platforms are kept in bidPlatConfigs, apart from platConfigs.
        assertEquals(List.of(859, 235, 228, 256, 257, 298, 661), platIds(banner.bidPlatConfigs));
        assertEquals("dl-admob-banner", banner.platConfigs.get(0).adIdVals);
        assertEquals(List.of(642, 141), platIds(configs.get("INTERSTITAL").platConfigs));
        assertEquals(List.of(207), platIds(configs.get("INTERSTITAL").outPlatConfigs));

        SdkConfigStore store = SdkConfigStore.getInstance();
        // assertSame: the store returns the very objects in the map, not equal copies.
        assertSame(banner, store.getBannerConfig(AdConfigManager.ADS_TYPE_BANNER, 0));
        assertSame(configs.get("BANNER2"), store.getBannerConfig(AdConfigManager.ADS_TYPE_BANNER, 1));
        assertSame(configs.get("INTERSTITAL"), store.getIntersConfig(AdConfigManager.ADS_TYPE_INTERS, 0));
        assertSame(configs.get("VIDEO"), store.getVideoConfig(AdConfigManager.ADS_TYPE_VIDEO, 0));
        // Splash and icon zones are checked only for their type.
        assertTrue(store.getSplashConfig(AdConfigManager.ADS_TYPE_SPLASH, 1) instanceof AdzConfig2);
        assertTrue(store.getIconConfig(AdConfigManager.ADS_TYPE_ICON) instanceof AdzConfig3);
        // An index with no zone gives null rather than throwing.
        assertNull(store.getIntersConfig(AdConfigManager.ADS_TYPE_INTERS, 3));
        assertEquals("dl-wedobest", store.appId);
    }

    @Test
    public void childIdsOfBiddingPlatformsMapToChildConfigs() {
        Map<String, AdConfig> configs = AdConfigManager.getInstance().loadConfig(context);

        // MAX (859): by the unit id of the slot and the child's placement
        MaxBiddingManager manager = MaxBiddingManager.getInstance();
        // The pid returned here is the key for the unit-id lookup below, so the two calls must run
        // in this order.
        String reportPid = manager.getMaxBiddingReportPid("Unity", "dl-max-child-unity", configs.get("BANNER"), "dl-max-banner");
        assertEquals(642, manager.getMaxVirIdsByUnitid(reportPid, "dl-max-banner").platformId);
        // The child placement is stored under its own id, with MAX (859) as its parent.
        assertEquals(859, SdkConfigStore.getInstance().maxChildConfigs.get("dl-max-child-unity").parentPlatformId);
        // LevelPlay (235): by the zone and the instance that served
        assertEquals(642, manager.getVirIdsByUnitid(configs.get("INTERSTITAL"), "UnityAds", "dl-levelplay-child-unity", 235).platformId);
        // The same instance asked for in a zone that does not hold it gives null, so the lookup
        // depends on the zone passed.
        assertNull(manager.getVirIdsByUnitid(configs.get("VIDEO"), "UnityAds", "dl-levelplay-child-unity", 235));
    }

    @Test
    public void firstLaunchCopiesTheAssetAndLaterLaunchesReadTheCopy() throws Exception {
        AdConfigManager.getInstance().loadConfig(context);
        String asset = read(configFile(AdzConfigManager.ADZ_CONFIG_FILE));
        // The first load, with no file yet, writes the config file, and that file carries the
        // shipped appId.
        assertTrue(asset.contains("\"dl-wedobest\""));

        Files.write(configFile(AdzConfigManager.ADZ_CONFIG_FILE).toPath(), NET_CONFIG.getBytes(StandardCharsets.UTF_8));
        // Needed so that the next load counts as a later launch and reads the file.
        SharedPreferencesUtil.getInstance().setInt("user_launcher_count", 1);
        newProcess();
        // Only VIDEO, the one zone of NET_CONFIG, comes back, which proves the file was read.
        assertEquals(List.of("VIDEO"), new ArrayList<>(AdConfigManager.getInstance().loadConfig(context).keySet()));

        // a copy of another app's config is not used
        Files.write(configFile(AdzConfigManager.ADZ_CONFIG_FILE).toPath(), NET_CONFIG.replace("dl-wedobest", "other").getBytes(StandardCharsets.UTF_8));
        newProcess();
        // The launch count set above still holds, yet the file's foreign appId makes the load fall
        // back to the 8-zone shipped config.
        assertEquals(8, AdConfigManager.getInstance().loadConfig(context).size());
    }

    @Test
    public void modifyNetConfigKeepsTheOldConfigAsBackupAndTheNextLoadUsesTheNewOne() throws Exception {
        AdConfigManager.getInstance().loadConfig(context);
        String old = read(configFile(AdzConfigManager.ADZ_CONFIG_FILE));
        // a temp file left by an earlier failed download
        Files.write(configFile(AdzConfigManager.ADZ_CONFIG_FILE_TEMP).toPath(), "{\"appId\":".getBytes(StandardCharsets.UTF_8));

        // A truncated temp file left from before must not stop the update.
        assertTrue(AdzConfigManager.getInstance().modifyNetConfig(context, NET_CONFIG));

        // The config in place before the update is kept byte for byte as the backup.
        assertEquals(old, read(configFile(AdzConfigManager.ADZ_CONFIG_FILE_BK)));
        Map<String, AdConfig> configs = AdConfigManager.getInstance().loadConfig(context);
        assertEquals("net,1002", configs.get("VIDEO").platConfigs.get(0).adIdVals);
        // A new load in the same process picks up the new config and its cfgVer.
        assertEquals("2", SdkConfigStore.getInstance().cfgVer);
    }

    @Test
    public void getAdzConfigAppIdGivesTheConfiguredAppId() {
        assertEquals("dl-wedobest", AdzConfigManager.getAdzConfigAppId(context));

        AdConfigManager.getInstance().jsonBeanToConfig(NET_CONFIG.replace("dl-wedobest", "dl-net"));
        // Parsing a config with another appId changes what getAdzConfigAppId reports.
        assertEquals("dl-net", AdzConfigManager.getAdzConfigAppId(context));
    }

    @Test
    public void malformedConfigGivesNoMapAndKeepsTheLoadedOne() {
        Map<String, AdConfig> configs = AdConfigManager.getInstance().loadConfig(context);

        assertNull(AdConfigManager.getInstance().jsonBeanToConfig("{\"appId\":\"dl-wedobest\",\"adzs\":[{"));
        // Input that is truncated, or that lacks appId, gives null.
        assertNull(AdConfigManager.getInstance().jsonBeanToConfig("{\"adzs\":[]}"));
        // text without "appId" is taken as encrypted and is not decoded: it stays as it was
        String encrypted = "bm90IGEgY29uZmln";
        assertEquals(encrypted, AdzConfigManager.getInstance().getDecryptConfig(encrypted));
        // Passed to jsonBeanToConfig, such text gives null as well.
        assertNull(AdConfigManager.getInstance().jsonBeanToConfig(encrypted));
        // Failed parses leave the BANNER config loaded earlier in the store.
        assertSame(configs.get("BANNER"), SdkConfigStore.getInstance().getBannerConfig(AdConfigManager.ADS_TYPE_BANNER, 0));
    }
}
