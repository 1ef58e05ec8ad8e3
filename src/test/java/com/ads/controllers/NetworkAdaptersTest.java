/*
 * Runs each network job through the controller the app would create for the zone, against fake SDK
 * classes whose static switches set prices and failures. setUp builds an activity with a
 * FrameLayout screen, parses the zones from net7_test_config.json and clears the ironSource and
 * InMobi start singletons. Tests load and show, then wait with S2SBiddingTest.waitFor on the
 * shared Events record, the Robolectric log and the view tree. tearDown puts the static switches
 * back and stops the banner executors that the banner helper registered.
 */
package com.ads.controllers;

import static com.ads.controllers.S2SBiddingTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import co.AdConfig;
import co.BannerAdConfig;
import co.InterstitialAdConfig;
import co.VideoAdConfig;

import com.adv.core.AdsManager;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.common.common.helper.AdsManagerHelperTest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.jh.adapters.InmobiInitManager;
import com.jh.adapters.IronsourceInitManager;
import com.jh.adapters.TTInitManager;
import com.jh.adapters.UnityInitManager;
import com.jh.configmanager.AdConfigManager;
import com.jh.manager.UnionAdsManager;
import com.jh.view.NativeBannerView;
import com.unity3d.services.banners.BannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/**
 * The ironSource, Unity Ads, AdMob, InMobi, myTarget and Pangle jobs, each through the controller
 * the app creates for its zone, with the network's adapter picked from the registry.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdaptersTest {
    private Activity activity;
    private FrameLayout screen;
    private Map<String, AdConfig> zones;
    /**
     * Collects every listener callback from every controller in a test, in order, for the waits
     * and assertions.
     */
    private final AdJobsTest.Events events = new AdJobsTest.Events();
    /**
     * Every banner built through banner() is listed here so tearDown can stop its round thread.
     */
    private final List<DAUWaterFallController> banners = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new FrameLayout(activity);
        activity.setContentView(screen);
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("net7_test_config.json")) {
            // The \A delimiter makes the Scanner return the whole resource as one string for the
            // JSON parser.
            zones = AdConfigManager.getInstance().jsonBeanToConfig(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        // ironSource runs in one of two modes per process; each test starts as a fresh process would.
        AdsManagerHelperTest.reset(IronsourceInitManager.class, null, "instance", null);
        // an InMobi start that an earlier test left waiting for its looper answer
        AdsManagerHelperTest.reset(InmobiInitManager.class, null, "instance", null);
    }

    @After
    public void tearDown() {
        // These fake SDK fields are static and outlive a test, so each one goes back to its
        // default here.
        AdInfo.revenue = 0;
        AdValue.micros = 0;
        IronSource.showFails = false;
        for (DAUWaterFallController banner : banners) {
            // Without this the banner's refresh rounds keep running into the next test.
            banner.bannerExecutor.shutdownNow();
        }
    }

    @Test
    public void ironsourceDemandOnlyBannerShows() {
        BannerController banner = shownBanner("IS_BANNER");
        assertNotNull(child(banner.getAdView(), ISDemandOnlyBannerLayout.class));
        // The demand-only layout appearing goes with the manager having settled into demand mode.
        assertTrue(IronsourceInitManager.getInstance().isDemandMode());
    }

    @Test
    public void ironsourceC2SBannerBidsWithTheLevelPlayRevenue() {
        // The fake LevelPlay SDK reports this revenue, which the C2S banner uses as its bid.
        AdInfo.revenue = 1.2;
        IronsourceInitManager.getInstance().initIronsourceJhSDK(activity, "lp-key", null);
        // Idling runs the start callbacks posted to the main looper, so the banner below finds the
        // SDK started in mediation mode.
        ShadowLooper.idleMainLooper();
        BannerController banner = banner("LP_BANNER");
        banner.show();
        banner.load();
        waitFor(() -> child(banner.getAdView(), IronSourceBannerLayout.class) != null);
        // Platform 235 is the one that wins the bid and supplies the shown layout.
        assertEquals(235, banner.getBidWinAdapter().getAdPlatId());
        assertTrue(IronsourceInitManager.getInstance().isMediationMode());
    }

    @Test
    public void ironsourceC2SInterstitialShowsAndCloses() {
        AdInfo.revenue = 0.7;
        InterstitialController inters = new InterstitialController((InterstitialAdConfig) zones.get("LP_INTERS"), activity, events);
        inters.load();
        waitFor(inters::isLoaded);
        inters.show();
        waitFor(() -> events.has("close"));
        // A closed interstitial no longer reports itself loaded, so a new load is needed before
        // the next show.
        assertTrue(!inters.isLoaded());
    }

    @Test
    public void ironsourceC2SInterstitialWhoseShowFailsCloses() {
        AdInfo.revenue = 0.7;
        // The fake SDK now fails the show; the test still expects the close to reach the app.
        IronSource.showFails = true;
        InterstitialController inters = new InterstitialController((InterstitialAdConfig) zones.get("LP_INTERS"), activity, events);
        inters.load();
        waitFor(inters::isLoaded);
        inters.show();
        waitFor(() -> events.has("close"));
    }

    @Test
    public void ironsourceVideoRewardsThroughItsInstance() {
        // The instance path reports the reward after completion, whereas the C2S path below
        // reports it before completion.
        assertEquals(List.of("videoStarted", "videoCompleted", "rewarded", "videoClosed"), playVideo("IS_VIDEO"));
    }

    @Test
    public void ironsourceC2SVideoRewards() {
        AdInfo.revenue = 2.0;
        assertEquals(List.of("videoStarted", "rewarded", "videoCompleted", "videoClosed"), playVideo("LP_VIDEO"));
    }

    @Test
    public void ironsourceC2SVideoWhoseShowFailsCloses() {
        AdInfo.revenue = 2.0;
        IronSource.showFails = true;
        // Only the close survives playVideo's filter: the failed show produces no start and no
        // reward.
        assertEquals(List.of("videoClosed"), playVideo("LP_VIDEO"));
    }

    /** The interstitial starts the SDK; the banner finds it started. */
    @Test
    public void unityInterstitialAndBannerShareOneInit() {
        InterstitialController inters = new InterstitialController((InterstitialAdConfig) zones.get("UNITY_INTERS"), activity, events);
        inters.load();
        waitFor(inters::isLoaded);
        inters.show();
        waitFor(() -> events.has("close"));
        assertTrue(events.has("show"));
        events.list.clear();
        BannerController banner = shownBanner("UNITY_BANNER");
        assertNotNull(child(banner.getAdView(), BannerView.class));
        assertTrue(UnityInitManager.getInstance().isInit());
    }

    /** The first platform's empty placement fails in the SDK; the waterfall goes on to AdMob. */
    @Test
    public void failedPlatformGivesWayToAdmobWhosePaidEventIsReported() {
        // The fake AdMob paid event carries 1500000 micros, which must show up unchanged in the
        // log as showPrice.
        AdValue.micros = 1500000;
        BannerController banner = shownBanner("BANNER");
        // No Unity view, since its placement failed; the AdMob view took its place in the same
        // container.
        assertNull(child(banner.getAdView(), BannerView.class));
        assertNotNull(child(banner.getAdView(), AdView.class));
        waitFor(() -> logged("showPrice=1500000"));
        assertTrue(logged("ad_purchase"));
    }

    @Test
    public void admobCollapsibleBannerReportsItsPaidRevenueAndHidesAfterItsTime() {
        AdValue.micros = 2500000;
        // The class name's spelling is the one the code uses.
        CollaspBannerController collasp = new CollaspBannerController((BannerAdConfig) zones.get("BANNER2"), activity, events);
        collasp.load();
        waitFor(collasp::isLoaded);
        screen.addView(collasp.getAdView());
        collasp.show();
        waitFor(() -> events.has("show"));
        assertNotNull(child(collasp.getAdView(), AdView.class));
        waitFor(() -> logged("showPrice=2500000"));
        // Moving fake time 30 seconds lets the collapsible banner's own hide timer fire, which
        // detaches its view.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertNull(collasp.getAdView().getParent());
    }

    /** The collapsible banner and banner3 share UnionAdsManager's container: one at a time. */
    @Test
    public void unionAdsManagerShowsTheCollapsibleBannerThenInmobiBanner3AndHidesIt() throws Exception {
        // InMobi is started and its looper answer delivered before banner3, which loads from
        // InMobi, is created.
        InmobiInitManager.getInstance().initSDK(activity, "inmobi-account", null);
        ShadowLooper.idleMainLooper();
        // Clearing the singleton makes getInstance build a manager that takes the container given
        // below.
        AdsManagerHelperTest.reset(UnionAdsManager.class, null, "instance", null);
        AdsManager ads = UnionAdsManager.getInstance();
        RelativeLayout container = new RelativeLayout(activity);
        screen.addView(container);
        ads.initCollaspBanner((BannerAdConfig) zones.get("BANNER2"), activity, events, container);
        ads.initBanner3((BannerAdConfig) zones.get("BANNER3"), activity, events, container);
        ads.loadCollaspBanner();
        ads.loadBanner3();
        waitFor(() -> ads.isCollaspBannerReady() && ads.isBanner3Ready());

        ads.showCollaspBanner(1, false, 0);
        waitFor(() -> child((ViewGroup) container.getChildAt(0), AdView.class) != null);
        ads.showBanner3(1, false, 0);
        waitFor(() -> child((ViewGroup) container.getChildAt(0), NativeBannerView.class) != null);
        // Banner3 replaced the collapsible banner rather than stacking on it: the shared container
        // holds one child.
        assertEquals(1, container.getChildCount());
        child((ViewGroup) container.getChildAt(0), NativeBannerView.class).performClick();
        waitFor(() -> events.has("click"));

        ads.hiddenBanner3();
        // Hiding banner3 empties the container entirely.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void inmobiVideoRewards() {
        assertTrue(playVideo("INMOBI_VIDEO").contains("rewarded"));
    }

    @Test
    public void mytargetVideoRewards() {
        assertEquals(List.of("videoStarted", "videoCompleted", "rewarded", "videoClosed"), playVideo("MYTARGET_VIDEO"));
    }

    @Test
    public void mytargetVideoWithNoAdIsNotLoaded() {
        VideoAdConfig config = (VideoAdConfig) zones.get("MYTARGET_VIDEO");
        // These ad ids make the fake myTarget SDK answer onNoAd.
        config.platConfigs.get(0).adIdVals = "mt,0";
        VideoController video = new VideoController(config, activity, events);
        video.load();
        waitFor(() -> logged("onNoAd"));
        // The adapter stored under platform id 726 must not count as loaded after onNoAd.
        assertFalse(video.newPlatAdapters.get(726).isLoaded());
    }

    @Test
    public void pangleInterstitialRewardsWhenDismissedAfterShowing() {
        assertTrue(playVideo("PANGLE_VIDEO").contains("rewarded"));
    }

    @Test
    public void pangleIsToldThatAnEeaUserConsents() throws Exception {
        // IAB TCF keys in default preferences: GDPR applies, and the first four purposes are
        // consented.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_PurposeConsents", "1111").commit();
        AdsManagerHelperTest.reset(TTInitManager.class, null, "instance", null);
        TTInitManager.getInstance().initSDK(activity, "pangle-app", null);
        // Pangle's start must read those keys and pass consent 1 into PAGConfig.
        assertEquals(1, PAGConfig.getGDPRConsent());
    }

    /**
     * Plays one video zone from load to close and returns the video events and rewards seen after
     * "videoLoaded", in order.
     */
    private List<String> playVideo(String zone) {
        VideoController video = new VideoController((VideoAdConfig) zones.get(zone), activity, events);
        video.load();
        waitFor(video::isLoaded);
        video.show();
        waitFor(() -> events.has("videoClosed"));
        List<String> shown = events.after("videoLoaded");
        // Drops any event that neither starts with "video" nor is "rewarded", plus "videoLoaded"
        // and "videoFailed"; for example [videoStarted, show, rewarded, videoFailed, videoClosed]
        // becomes [videoStarted, rewarded, videoClosed].
        shown.removeIf(e -> !e.startsWith("video") && !e.equals("rewarded") || e.equals("videoLoaded") || e.equals("videoFailed"));
        return shown;
    }

    private BannerController banner(String zone) {
        // Registering the banner in banners is what lets tearDown stop its executor.
        BannerController banner = new BannerController((BannerAdConfig) zones.get(zone), activity, events);
        banners.add(banner);
        return banner;
    }

    private BannerController shownBanner(String zone) {
        BannerController banner = banner(zone);
        // Waits for "loaded" before showing, then attaches the view to the screen and waits for
        // "show".
        banner.load();
        waitFor(() -> events.has("loaded"));
        banner.show();
        screen.addView(banner.getAdView());
        waitFor(() -> events.has("show"));
        return banner;
    }

    /**
     * Scans every Robolectric log entry for the text, skipping entries with no message.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at direct children, unlike the recursive S2SBiddingTest.find; a null parent gives
     * null.
     */
    private static <T extends View> T child(ViewGroup parent, Class<T> type) {
        for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) {
                return type.cast(parent.getChildAt(i));
            }
        }
        return null;
    }

}
