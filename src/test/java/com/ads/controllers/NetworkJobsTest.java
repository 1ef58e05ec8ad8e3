/*
 * setUp starts a local OpenRTB server bidding 1, points the online config's bid URL at it, loads
 * the net8 zones, zeroes the NetMarvel client-side price and starts the LINE, NetMarvel and
 * zMaticoo SDKs before any test runs. Helpers load, show and close a banner, an interstitial or a
 * rewarded video and wait for the matching events in the shared record. The server is also checked
 * for the bid request it received and the win notices it was sent. tearDown stops the banner
 * executors and the server and clears the zMaticoo show-failure switch.
 */
package com.ads.controllers;

import static com.ads.controllers.S2SBiddingTest.find;
import static com.ads.controllers.S2SBiddingTest.loadZones;
import static com.ads.controllers.S2SBiddingTest.waitFor;
import static com.ads.controllers.S2SBiddingTest.waitForView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.AdConfig;
import co.BannerAdConfig;
import co.InterstitialAdConfig;
import co.VideoAdConfig;

import com.five_corp.ad.FiveAdCustomLayout;
import com.jh.adapters.DAUBannerAdapter;
import com.jh.adapters.DAUInterstitialAdapter;
import com.jh.adapters.LineInitManager;
import com.jh.adapters.NetMarvelInitManager;
import com.jh.adapters.ZMaticooInitManager;
import com.jh.biddingkit.remote.RemoteBidAction;
import com.jh.view.NativeBannerView;
import com.maticoo.sdk.ad.banner.BannerAd;
import com.maticoo.sdk.ad.video.RewardedVideoAd;
import com.net.api.NetAdSDK;
import com.net.api.NetBannerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ortb.OrtbServer;

/** The LINE Five, NetMarvel and zMaticoo adapters, each through its controller as the app creates it. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
    private Activity activity;
    private Map<String, AdConfig> zones;
    private OrtbServer server;
    private final AdJobsTest.Events events = new AdJobsTest.Events();
    private final List<DAUWaterFallController> banners = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = OrtbServer.start();
        server.price = 1;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Writing the server URL before any controller exists is what sends the S2S bid requests
        // to the local server.
        activity.getSharedPreferences("online_config", 0).edit().putString(RemoteBidAction.SERVER_URL_KEY, server.getUrl()).commit();
        zones = loadZones("net8_test_config.json");
        // The fake NetMarvel price is static; tests that need a client-side bid raise it
        // themselves.
        NetAdSDK.ecpm = 0;
        LineInitManager.getInstance().initSDK(activity, "line-app", null);
        NetMarvelInitManager.getInstance().initSDK(activity, "nm-app", null);
        ZMaticooInitManager.getInstance().initSDK(activity, "zm-app", null);
        // Idling delivers the start callbacks posted by the three inits, so the adapters find
        // their SDKs started.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        for (DAUWaterFallController banner : banners) {
            banner.bannerExecutor.shutdownNow();
        }
        server.stop();
        RewardedVideoAd.showFails = false;
    }

    private BannerController shownBanner(String zone) {
        BannerController banner = new BannerController((BannerAdConfig) zones.get(zone), activity, events);
        banners.add(banner);
        // Show is requested before load here; the banner view is attached to a fresh content root
        // only after "loaded".
        banner.show();
        banner.load();
        waitFor(() -> events.has("loaded"));
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(banner.getAdView());
        waitFor(() -> events.has("show"));
        return banner;
    }

    private InterstitialController showInterstitial(String zone) {
        InterstitialController inters = new InterstitialController((InterstitialAdConfig) zones.get(zone), activity, events);
        inters.load();
        // Waits for both the event and the controller's own flag, since either can come first.
        waitFor(() -> events.has("loaded") && inters.isLoaded());
        inters.show();
        waitFor(() -> events.has("show") && events.has("close"));
        return inters;
    }

    /** Loads, shows and closes a rewarded video; the platform shown. */
    private int rewardedVideo(String zone) {
        VideoController video = new VideoController((VideoAdConfig) zones.get(zone), activity, events);
        video.load();
        // Waits for the load and also for AdState to move off -1, so the bid against waterfall
        // outcome is settled before show.
        waitFor(() -> video.isLoaded() && video.AdState != -1);
        video.show();
        // Read right after show, while currentAdapter still names the platform that was shown.
        int shown = video.currentAdapter.getAdPlatId();
        waitFor(() -> events.has("rewarded") && events.has("videoClosed"));
        return shown;
    }

    /** Loads a rewarded video whose show then fails in the SDK: the caller still hears the close. */
    private void videoWhoseShowFails(String zone) {
        VideoController video = new VideoController((VideoAdConfig) zones.get(zone), activity, events);
        video.load();
        waitFor(() -> video.isLoaded() && video.AdState != -1);
        // Set only after the load so that just the show fails in the SDK.
        RewardedVideoAd.showFails = true;
        video.show();
        waitFor(() -> events.has("videoClosed"));
        assertFalse(events.has("rewarded"));
    }

    @Test
    public void lineBanner() {
        assertTrue(find(shownBanner("LINE_BANNER").getAdView(), FiveAdCustomLayout.class) != null);
    }

    /** The adapter's cache is cleared, then it loads and shows again. */
    @Test
    public void lineBannerReportsItsImpressionAfterItsCacheWasCleared() {
        // The controller's adapter field is the adapter that won the round; clearing its cache and
        // calling handle(0) makes it load anew.
        DAUBannerAdapter line = (DAUBannerAdapter) shownBanner("LINE_BANNER").adapter;
        line.onFinishClearCache();
        events.list.clear();
        line.handle(0);
        waitFor(() -> events.has("loaded"));
        line.startShowBannerAd();
        waitFor(() -> events.has("show"));
    }

    @Test
    public void lineInterstitial() {
        showInterstitial("LINE_INTERS");
    }

    /** The adapter's cache is cleared, then it loads and shows again. */
    @Test
    public void lineInterstitialClosesAfterItsCacheWasCleared() {
        InterstitialController inters = showInterstitial("LINE_INTERS");
        ((DAUInterstitialAdapter) inters.newPlatAdapters.get(141)).onFinishClearCache();
        events.list.clear();
        inters.load();
        waitFor(() -> events.has("loaded") && inters.isLoaded());
        inters.show();
        waitFor(() -> events.has("close"));
    }

    @Test
    public void netMarvelBanner() {
        assertTrue(find(shownBanner("NM_BANNER").getAdView(), NetBannerView.class) != null);
    }

    @Test
    public void netMarvelInterstitialBidsClientSide() {
        NetAdSDK.ecpm = 1500;
        showInterstitial("NM_INTERS");
    }

    @Test
    public void netMarvelVideoBidBeatsItsWaterfall() {
        NetAdSDK.ecpm = 2000;
        // With this client-side price the NetMarvel bid wins, and platform 228 is the one shown.
        assertEquals(228, rewardedVideo("NM_VIDEO"));
    }

    @Test
    public void zMaticooNativeBanner() {
        assertTrue(find(shownBanner("ZM_BANNER").getAdView(), NativeBannerView.class) != null);
    }

    @Test
    public void zMaticooVideo() {
        assertEquals(258, rewardedVideo("ZM_VIDEO"));
    }

    @Test
    public void zMaticooVideoWhoseShowFailsCloses() {
        videoWhoseShowFails("ZM_VIDEO");
    }

    @Test
    public void zMaticooS2SBannerLoadsTheWonRequest() throws Exception {
        BannerController banner = shownBanner("ZM_S2S_BANNER");
        assertTrue(find(banner.getAdView(), BannerAd.class) != null);
        JSONObject ext = server.lastBidRequest.getJSONArray("imp").getJSONObject(0).getJSONObject("ext");
        assertEquals("zm-s2s-banner", ext.getString("placementId"));
        // The token ends with an underscore and the request's own timestamp; a timestamp of 42
        // would give a token ending "_42".
        assertTrue(ext.getString("token").endsWith("_" + ext.getLong("timestamp")));
        // The win notice is sent after the show, so the test waits for it rather than checking at
        // once.
        waitFor(() -> server.count("/win") >= 1);
    }

    @Test
    public void zMaticooS2SNativeBanner() throws Exception {
        assertTrue(find(shownBanner("ZM_S2S_NATIVE").getAdView(), NativeBannerView.class) != null);
        // The S2S native request names bidder "163" in the impression's ext.
        assertEquals("163", server.lastBidRequest.getJSONArray("imp").getJSONObject(0).getJSONObject("ext").getString("bidderId"));
        waitFor(() -> server.count("/win") >= 1);
    }

    /** Closing the banner destroys its native ad: a click on the view it drew reaches the adapter no more. */
    @Test
    public void zMaticooS2SNativeBannerAdIsDestroyedOnClose() {
        BannerController banner = shownBanner("ZM_S2S_NATIVE");
        // The first TextView in the banner, taken before close so the click can be made on a view
        // that belongs to the destroyed ad.
        TextView title = find(banner.getAdView(), TextView.class);
        banner.close();
        // Clearing the log first keeps the earlier click-free show logs out of the check below.
        ShadowLog.clear();
        title.performClick();
        ShadowLooper.idleMainLooper();
        // Once the native ad is destroyed, no click report is logged.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg != null && log.msg.contains("notifyClickAd")));
    }

    @Test
    public void zMaticooS2SInterstitial() {
        showInterstitial("ZM_S2S_INTERS");
        waitFor(() -> server.count("/win") >= 1);
    }

    @Test
    public void zMaticooS2SVideo() throws Exception {
        assertEquals(256, rewardedVideo("ZM_S2S_VIDEO"));
        assertEquals("163", server.lastBidRequest.getJSONArray("imp").getJSONObject(0).getJSONObject("ext").getString("bidderId"));
        waitFor(() -> server.count("/win") >= 1);
    }

    @Test
    public void zMaticooS2SVideoWhoseShowFailsCloses() {
        videoWhoseShowFails("ZM_S2S_VIDEO");
    }
}
