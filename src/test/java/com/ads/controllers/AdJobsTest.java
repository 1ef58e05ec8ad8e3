/*
 * Loads ad zones from ads_test_config.json and drives the banner, interstitial, video and hot
 * splash controllers over AppLovin MAX adapters, recording each listener call as a name in Events.
 * AppLovinSdk's static revenue map gives the revenue for a unit id, and displayFails lists unit
 * ids whose display fails. Together they let tests pick the bidding or waterfall winner and force
 * display errors. Tests wait with waitFor from S2SBiddingTest and move Robolectric's main looper
 * clock by hand where timeouts, refreshes or retries must run.
 */
package com.ads.controllers;

import static com.ads.controllers.S2SBiddingTest.find;
import static com.ads.controllers.S2SBiddingTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import co.AdConfig;
import co.AdzConfig2;
import co.BannerAdConfig;
import co.InterstitialAdConfig;
import co.VideoAdConfig;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.jh.adapters.ApplovinInitManager;
import com.jh.adapters.MaxVideoAdapter;
import com.jh.configmanager.AdConfigManager;

import listener.AdListener2;
import listener.VideoListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/**
 * The ad jobs driven as UnionAdsManager drives them: a controller per zone from the parsed
 * config, the app-facing listener, and the AppLovin MAX adapters under it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    private Activity activity;
    private Map<String, AdConfig> zones;
    private final Events events = new Events();
    /**
     * Banner controllers made by a test, kept so tearDown can stop their executors.
     */
    private final List<DAUWaterFallController> banners = new ArrayList<>();

    /**
     * Each test parses fresh zones, so edits such as emptied unit ids stay in one test. The static
     * revenue and failure sets are cleared for the same reason, and the looper is idled so the SDK
     * init completes first.
     */
    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("ads_test_config.json")) {
            zones = AdConfigManager.getInstance().jsonBeanToConfig(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        AppLovinSdk.revenue.clear();
        AppLovinSdk.displayFails.clear();
        ApplovinInitManager.getInstance().initSDK(activity, "", null);
        ShadowLooper.idleMainLooper();
    }

    /** Banner rounds go on on their own thread; they end with the test. */
    @After
    public void tearDown() {
        for (DAUWaterFallController banner : banners) {
            banner.bannerExecutor.shutdownNow();
        }
    }

    /**
     * The banner view is put into a layout after show. A 30 s refresh must swap in a new
     * MaxAdView, and close must hide the view until 20 s of looper time pass.
     */
    @Test
    public void bannerLoadsShowsRefreshesAndHidesOnClose() {
        BannerController banner = new BannerController((BannerAdConfig) zones.get("BANNER"), activity, events);
        banners.add(banner);
        banner.load();
        waitFor(() -> events.has("loaded"));
        banner.show();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        container.addView(banner.getAdView());
        waitFor(() -> events.has("show"));
        MaxAdView first = child(banner, MaxAdView.class);
        assertNotNull(first);
        Button close = child(banner, Button.class);
        assertNotNull(close);

        // The next banner is preloaded on the banner thread after the show; the clock jumps only
        // once it is cached, or its request would time out and retry after 30 s of real time.
        waitFor(() -> events.after("show").contains("loaded"));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        waitFor(() -> child(banner, MaxAdView.class) != first && child(banner, MaxAdView.class) != null);
        assertNotSame(first, child(banner, MaxAdView.class));

        // Close hides the view at once and reports close; after 20 s of looper time it is visible
        // again.
        child(banner, Button.class).performClick();
        assertEquals(View.GONE, banner.getAdView().getVisibility());
        assertTrue(events.has("close"));
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, banner.getAdView().getVisibility());
    }

    /**
     * After the show the ad is used up, so isLoaded turns false.
     */
    @Test
    public void interstitialLoadsShowsAndCloses() {
        InterstitialController inters = new InterstitialController((InterstitialAdConfig) zones.get("INTERSTITAL"), activity, events);
        inters.load();
        waitFor(inters::isLoaded);
        assertTrue(events.has("loaded"));
        inters.show();
        waitFor(() -> events.has("close"));
        assertTrue(events.has("show"));
        assertFalse(inters.isLoaded());
    }

    /**
     * A failed display still ends with close, so the app is not left waiting.
     */
    @Test
    public void interstitialThatFailsToDisplayCloses() {
        AppLovinSdk.displayFails.add("max-inters");
        InterstitialController inters = new InterstitialController((InterstitialAdConfig) zones.get("INTERSTITAL"), activity, events);
        inters.load();
        waitFor(inters::isLoaded);
        inters.show();
        waitFor(() -> events.has("close"));
    }

    /**
     * videoFailed is taken out before comparing, so only the show sequence after the load is
     * checked; clearing the list then checks that a new load follows the close.
     */
    @Test
    public void videoRewardsClosesAndLoadsTheNext() {
        VideoController video = new VideoController((VideoAdConfig) zones.get("VIDEO"), activity, events);
        video.load();
        waitFor(video::isLoaded);
        video.show();
        waitFor(() -> events.has("videoClosed"));
        List<String> shown = events.after("videoLoaded");
        shown.remove("videoFailed");
        assertEquals(List.of("videoStarted", "videoCompleted", "rewarded", "videoClosed"), shown);
        events.list.clear();
        waitFor(() -> events.has("videoLoaded"));
        assertTrue(video.isLoaded());
    }

    /** A MAX interstitial in the waterfall, shown as a rewarded video. */
    @Test
    public void interstitialVideoLoadsInTheWaterfallAndRewards() {
        loadedVideo("VIDEO3").show();
        waitFor(() -> events.has("videoClosed"));
        assertTrue(events.has("rewarded"));
    }

    @Test
    public void interstitialVideoThatFailsToDisplayClosesWithoutReward() {
        AppLovinSdk.displayFails.add("max-inters-video");
        loadedVideo("VIDEO3").show();
        waitFor(() -> events.has("videoClosed"));
        assertFalse(events.has("rewarded"));
    }

    /**
     * The hot splash gets its own FrameLayout container and ends with show, then close.
     */
    @Test
    public void hotSplashShowsOnResume() {
        HotSplashController hotSplash = new HotSplashController(new FrameLayout(activity), (AdzConfig2) zones.get("SPLASH2"), activity, events);
        hotSplash.load();
        waitFor(hotSplash::isLoaded);
        hotSplash.show();
        waitFor(() -> events.has("close"));
        assertTrue(events.has("show"));
    }

    /**
     * Show comes before load; a 0.8 revenue on the native unit lets its bid win, and the rendered
     * native view carries an Install button.
     */
    @Test
    public void nativeBannerBidsRendersAndShows() {
        AppLovinSdk.revenue.put("max-native", 0.8);
        BannerController banner = new BannerController((BannerAdConfig) zones.get("BANNER3"), activity, events);
        banners.add(banner);
        banner.show();
        banner.load();
        waitFor(() -> events.has("show") && child(banner, MaxNativeAdView.class) != null);
        assertEquals(145, banner.getBidWinAdapter().getAdPlatId());
        assertEquals("Install", find(child(banner, MaxNativeAdView.class), Button.class).getText().toString());
    }

    /**
     * The bid unit at 2.0 beats the waterfall unit at 1.0; the winner's lose price is the
     * waterfall's 1.0, and show plays the bid adapter.
     */
    @Test
    public void higherClientBidWinsAndIsShown() {
        AppLovinSdk.revenue.put("max-video", 1.0);
        AppLovinSdk.revenue.put("max-video-bid", 2.0);
        VideoController video = loadedVideo("VIDEO");
        assertEquals(BaseController.STATE_BIDDING_WIN, video.AdState);
        assertEquals(1.0, video.getBidWinAdapter().getLosePrice(), 0.001);
        video.show();
        assertEquals(859, video.currentAdapter.getAdPlatId());
        waitFor(() -> events.has("videoClosed"));
    }

    /**
     * A 0.5 bid loses to the 1.0 waterfall unit. The state is waterfall win and the bid is marked
     * failed. The shown adapter carries the losing bid's 0.5 as its lose price.
     */
    @Test
    public void lowerClientBidLosesToTheWaterfall() {
        AppLovinSdk.revenue.put("max-video", 1.0);
        AppLovinSdk.revenue.put("max-video-bid", 0.5);
        VideoController video = loadedVideo("VIDEO");
        assertEquals(BaseController.STATE_WATERFALL_WIN, video.AdState);
        assertTrue(video.isBidFail());
        video.show();
        assertEquals(760, video.currentAdapter.getAdPlatId());
        assertEquals(0.5, video.currentAdapter.getLosePrice(), 0.001);
        waitFor(() -> events.has("videoClosed"));
    }

    /**
     * Both units fail to display, so whichever wins, the video closes without a reward.
     */
    @Test
    public void videoThatFailsToDisplayClosesWithoutReward() {
        AppLovinSdk.displayFails.addAll(List.of("max-video", "max-video-bid"));
        VideoController video = new VideoController((VideoAdConfig) zones.get("VIDEO"), activity, events);
        video.load();
        waitFor(video::isLoaded);
        video.show();
        waitFor(() -> events.has("videoClosed"));
        assertFalse(events.has("rewarded"));
    }

    /**
     * 63 s of looper time lets every group of VIDEO2 run out, after which the app hears
     * videoFailed and nothing stays loaded.
     */
    @Test
    public void everyGroupFailingTellsTheApp() {
        VideoController video = new VideoController((VideoAdConfig) zones.get("VIDEO2"), activity, events);
        video.load();
        ShadowLooper.idleMainLooper(63, TimeUnit.SECONDS);
        waitFor(() -> events.has("videoFailed"));
        assertFalse(video.isLoaded());
    }

    /**
     * The test itself moves no clock, so the three failures must come without the timeouts running
     * out.
     */
    @Test
    public void adaptersThatCannotStartFailWithoutWaitingForTheTimeouts() {
        // an empty unit id: the adapter cannot start its request
        new VideoController((VideoAdConfig) zones.get("VIDEO2"), activity, events).load();
        InterstitialAdConfig inters = (InterstitialAdConfig) zones.get("INTERSTITAL");
        inters.platConfigs.get(0).adIdVals = "";
        Events intersEvents = new Events();
        new InterstitialController(inters, activity, intersEvents).load();
        AdzConfig2 hotSplash = (AdzConfig2) zones.get("SPLASH2");
        hotSplash.platConfigs.get(0).adIdVals = "";
        Events hotSplashEvents = new Events();
        new HotSplashController(new FrameLayout(activity), hotSplash, activity, hotSplashEvents).load();
        waitFor(() -> events.has("videoFailed") && intersEvents.has("failed") && hotSplashEvents.has("failed"));
    }

    /**
     * Handle returns false, so this adapter gives no answer; only the group timeout, reached by
     * idling 63 s, can end the round with videoFailed.
     */
    @Test
    public void groupTimeoutEndsTheRoundOfAnAdapterThatNeverAnswers() {
        VideoAdConfig zone = (VideoAdConfig) zones.get("VIDEO2");
        VideoController video = new VideoController(zone, activity, events);
        // an adapter that never answers, not even by its own timeout
        video.newPlatAdapters.put(760, new MaxVideoAdapter(activity, zone, zone.platConfigs.get(0), video) {
            @Override
            public boolean handle(int registerOrder) {
                return false;
            }
        });
        video.requestAdaptersByGroup(1);
        ShadowLooper.idleMainLooper(63, TimeUnit.SECONDS);
        assertTrue(events.has("videoFailed"));
    }

    /**
     * Waits until the video is loaded and AdState has moved off -1, so the bid outcome is settled
     * before the test inspects it.
     */
    private VideoController loadedVideo(String zone) {
        VideoController video = new VideoController((VideoAdConfig) zones.get(zone), activity, events);
        video.load();
        waitFor(() -> video.isLoaded() && video.AdState != -1);
        return video;
    }

    /**
     * First direct child of the banner view with that type, or null when there is no view or no
     * such child; only one level is searched.
     */
    private static <T extends View> T child(BannerController banner, Class<T> type) {
        if (banner.getAdView() == null) {
            return null;
        }
        for (int i = 0; i < banner.getAdView().getChildCount(); i++) {
            if (type.isInstance(banner.getAdView().getChildAt(i))) {
                return type.cast(banner.getAdView().getChildAt(i));
            }
        }
        return null;
    }


    /**
     * Synchronized because callbacks can come from the banner thread while the test thread polls.
     * after(e) copies what followed the first e: with [loaded, show, loaded], after("show") is
     * [loaded]. When e is missing, indexOf gives -1 and the whole list is copied.
     */
    static class Events implements AdListener2, VideoListener, listeners.InterstitialListener, listeners.SplashListener {
        final List<String> list = new ArrayList<>();

        synchronized boolean has(String e) { return list.contains(e); }
        synchronized List<String> after(String e) { return new ArrayList<>(list.subList(list.indexOf(e) + 1, list.size())); }
        synchronized void add(String e) { list.add(e); }

        public void onReceiveAdSuccess() { add("loaded"); }
        public void onReceiveAdFailed(String error) { add("failed"); }
        public void onShowAd() { add("show"); }
        public void onClickAd() { add("click"); }
        public void onCloseAd() { add("close"); }
        public void onVideoAdLoaded() { add("videoLoaded"); }
        public void onVideoAdFailedToLoad(String error) { add("videoFailed"); }
        public void onVideoStarted() { add("videoStarted"); }
        public void onVideoCompleted() { add("videoCompleted"); }
        public void onVideoRewarded(String reward) { add("rewarded"); }
        public void onVideoAdClick() { add("videoClick"); }
        public void onVideoAdClosed() { add("videoClosed"); }
    }
}
