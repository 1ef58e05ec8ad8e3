/*
 * Beyond its own bidding tests, it holds the static helpers the other network test classes import:
 * loadZones, find, waitForView and waitFor. Each test starts a fresh OpenRTB server, sets its bid
 * price and stores its URL in the online config before building a controller from the net8 zones.
 * Assertions read the last bid request and count the win, loss, billing and impression notices the
 * server received. tearDown stops banner executors and the server.
 */
package com.ads.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import co.AdConfig;
import co.BannerAdConfig;
import co.InterstitialAdConfig;
import co.VideoAdConfig;

import com.jh.biddingkit.remote.RemoteBidAction;
import com.jh.configmanager.AdConfigManager;
import com.jh.view.NativeBannerView;


import org.json.JSONObject;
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
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import ortb.OrtbServer;

/**
 * Server-side bidding as the controllers run it: the OpenRTB request reaches the local bidder, its
 * bid competes with the waterfall, the winner is shown from its markup and the win, loss and
 * billing notices reach their URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class S2SBiddingTest {
    Activity activity;
    Map<String, AdConfig> zones;
    /**
     * A new server per test, so its notice counts and last bid request belong to that test alone.
     */
    OrtbServer server;
    final AdJobsTest.Events events = new AdJobsTest.Events();
    /** Banner rounds go on on their own thread; they end with the test. */
    final List<DAUWaterFallController> banners = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = OrtbServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences("online_config", 0).edit().putString(RemoteBidAction.SERVER_URL_KEY, server.getUrl()).commit();
        zones = loadZones("net8_test_config.json");
    }

    @After
    public void tearDown() {
        for (DAUWaterFallController banner : banners) {
            banner.bannerExecutor.shutdownNow();
        }
        server.stop();
    }

    @Test
    public void htmlBannerIsShownFromItsMarkupWithWinAndBillingNotices() throws Exception {
        // A price of 2 comes back in the billing notice as 2000, the notice's units being a
        // thousand times the bid price.
        server.price = 2;
        BannerController banner = new BannerController((BannerAdConfig) zones.get("BANNER"), activity, events);
        banners.add(banner);
        banner.show();
        banner.load();
        WebView web = waitForView(banner::getAdView, WebView.class);
        JSONObject imp = server.lastBidRequest.getJSONArray("imp").getJSONObject(0);
        // The impression id "298" comes from the zone config and is also written into the click
        // URL of the served markup.
        assertEquals("298", imp.getString("id"));
        assertTrue(imp.has("banner"));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("/click?imp=298"));
        // The shadow WebView never finishes loading by itself, so the test calls onPageFinished
        // before waiting for the win and billing notices.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        waitFor(() -> server.count("/win") >= 1 && server.count("/bill") >= 1);
        assertEquals("/bill?imp=298&price=2000", server.first("/bill"));
        assertTrue(events.has("show"));
    }

    @Test
    public void nativeBannerIsDrawnFromTheNativeMarkup() {
        server.price = 1;
        BannerController banner = new BannerController((BannerAdConfig) zones.get("BANNER3"), activity, events);
        banners.add(banner);
        banner.show();
        banner.load();
        NativeBannerView view = waitForView(banner::getAdView, NativeBannerView.class);
        // The title text comes from the native markup the server returned for impression 302.
        assertEquals("Ad 302", find(view, TextView.class).getText().toString());
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(banner.getAdView());
        // The native banner counts its impression only once attached, so the view goes into a real
        // content root first.
        waitFor(() -> server.count("/imp") >= 1 && server.count("/bill") >= 1 && server.count("/win") >= 1);
        assertTrue(events.has("show"));
    }

    @Test
    public void htmlInterstitialShowsOverTheActivityAndCloses() {
        server.price = 1;
        InterstitialController inters = new InterstitialController((InterstitialAdConfig) zones.get("INTERSTITAL"), activity, events);
        inters.load();
        waitFor(() -> events.has("loaded"));
        inters.show();
        // The interstitial adds its WebView under the activity's content view, so both lookups
        // search from there.
        View content = activity.findViewById(android.R.id.content);
        WebView web = waitForView(() -> content, WebView.class);
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        waitFor(() -> events.has("show") && server.count("/bill") == 1);
        // The first Button under the content is the close control; once closed the WebView must be
        // gone.
        find(content, Button.class).performClick();
        waitFor(() -> events.has("close"));
        assertEquals(null, find(content, WebView.class));
    }

    @Test
    public void vastBidAboveTheWaterfallPlaysAndRewards() {
        server.price = 3;
        VideoController video = loadedVideo();
        // At price 3 the bid beats the waterfall, so the controller shows the VAST ad.
        assertEquals(BaseController.STATE_BIDDING_WIN, video.AdState);
        video.show();
        VideoView player = waitForView(() -> activity.findViewById(android.R.id.content), VideoView.class);
        // Completing playback triggers the reward and one impression notice, with win and billing
        // following.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        waitFor(() -> events.has("rewarded") && server.count("/imp") == 1 && server.count("/win") >= 1 && server.count("/bill") >= 1);
    }

    @Test
    public void vastPlaybackFailingAfterTheDisplayStillCloses() {
        server.price = 3;
        VideoController video = loadedVideo();
        video.show();
        VideoView player = waitForView(() -> activity.findViewById(android.R.id.content), VideoView.class);
        waitFor(() -> events.has("videoStarted"));
        // An error after playback has started still ends in videoClosed, and the player is removed
        // from the content.
        shadowOf(player).getOnErrorListener().onError(null, 1, 0);
        waitFor(() -> events.has("videoClosed"));
        assertEquals(null, find(activity.findViewById(android.R.id.content), VideoView.class));
    }

    /** The bid competes at its price times the platform's rate (0.5): 1.5 loses to the waterfall's 1. */
    @Test
    public void bidBelowTheWaterfallAfterTheRateGetsTheLossNotice() {
        server.price = 1.5;
        VideoController video = loadedVideo();
        assertEquals(BaseController.STATE_WATERFALL_WIN, video.AdState);
        waitFor(() -> server.count("/loss") == 1);
        // The loss notice carries the impression 804 and a reason with its macro filled in, so no
        // "${" remains, and no win is sent.
        assertTrue(server.first("/loss").startsWith("/loss?imp=804&reason="));
        assertFalse(server.first("/loss").contains("${"));
        assertEquals(0, server.count("/win"));
    }

    @Test
    public void noBidLeavesTheWaterfall() {
        // A price of 0 means no bid: the single /s2s request gets no win or loss notice and the
        // waterfall platform 258 is shown.
        server.price = 0;
        VideoController video = new VideoController((VideoAdConfig) zones.get("VIDEO"), activity, events);
        video.load();
        waitFor(() -> video.isLoaded() && video.isBidFail());
        video.show();
        assertEquals(258, video.currentAdapter.getAdPlatId());
        assertEquals(1, server.count("/s2s"));
        assertEquals(0, server.count("/loss") + server.count("/win"));
    }

    /**
     * Loads the VIDEO zone and waits until it is loaded and its AdState has moved off -1, so the
     * bid outcome is known.
     */
    private VideoController loadedVideo() {
        VideoController video = new VideoController((VideoAdConfig) zones.get("VIDEO"), activity, events);
        video.load();
        waitFor(() -> video.isLoaded() && video.AdState != -1);
        return video;
    }

    /**
     * Reads the whole resource as one string and parses it into zones keyed by the names the tests
     * use.
     */
    static Map<String, AdConfig> loadZones(String resource) throws Exception {
        try (InputStream in = S2SBiddingTest.class.getClassLoader().getResourceAsStream(resource)) {
            return AdConfigManager.getInstance().jsonBeanToConfig(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /**
     * Depth-first, checking the view itself before its children, so the first match in pre-order
     * wins; leaves and non-matching groups give null.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The supplier is called on every poll, since the root may still be null or may be replaced
     * while the ad loads.
     */
    static <T extends View> T waitForView(Supplier<View> root, Class<T> type) {
        waitFor(() -> root.get() != null && find(root.get(), type) != null);
        return find(root.get(), type);
    }

    /** Runs the main looper, a little fake time at a step, while the ad threads and the server work. */
    public static void waitFor(BooleanSupplier done) {
        // The fake clock moves no faster than the real one, so a timeout posted on the main
        // looper cannot fire before the background work it guards has had its real time.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            // Each step moves fake time 10 ms and sleeps 10 ms of real time; 1500 steps give the
            // background work at least 15 real seconds.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted sleep aborts the wait instead of letting the loop carry on.
                throw new RuntimeException(e);
            }
        }
        // Checks once more after the loop, so a condition met on the last step passes and a
        // timeout fails the test with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }
}
