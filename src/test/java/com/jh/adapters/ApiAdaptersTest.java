/*
 * In setUp the local house-ad server is started and set as the "adsapi" host, a plain activity is
 * built, and the AdzConfig_OTHER.json asset is parsed into a map of zone configs by key, which the
 * icon test reads as "ICON". Ad callbacks are recorded in order as single words. waitFor moves the
 * fake clock only in step with real sleeps, and tearDown stops the server and clears the host.
 */
package com.jh.adapters;

import static com.ads.controllers.S2SBiddingTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.AdConfig;
import co.AdzConfig3;

import com.adv.core.AdsManager;
import com.common.common.act.WelcomeAct;
import com.common.common.net.HostConfigManager;
import com.common.game.MainGameAct;
import com.ixnovio.api.view.InterstitialAdView;
import com.jh.configmanager.AdConfigManager;
import com.jh.manager.UnionAdsManager;

import listener.IconAdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import houseads.HouseAdServer;

/**
 * The icon zone of the config asset through UnionAdsManager, and the splash of the welcome flow,
 * over the house-ad adapters and the local house-ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiAdaptersTest {
    private HouseAdServer server;
    private Activity act;
    private Map<String, AdConfig> zones;
    private final List<String> events = new ArrayList<>();

    /**
     * Turns each icon callback into one word, so the order of callbacks can be compared as a list.
     */
    private class Events implements IconAdListener {
        public void onReceiveAdSuccess() { events.add("loaded"); }
        public void onReceiveAdFailed(String error) { events.add("failed"); }
        public void onShowAd() { events.add("show"); }
        public void onClickAd() { events.add("click"); }
        public void onCloseAd() { events.add("close"); }
    }

    @Before
    public void setUp() throws Exception {
        server = HouseAdServer.start();
        HostConfigManager.getInstance().setBizHost("adsapi", server.getHost());
        act = Robolectric.buildActivity(Activity.class).setup().get();
        try (InputStream in = act.getAssets().open("AdzConfig_OTHER.json")) {
            // The "\\A" delimiter makes the Scanner return the whole asset as one token.
            zones = AdConfigManager.getInstance().jsonBeanToConfig(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    @After
    public void tearDown() {
        server.stop();
        HostConfigManager.getInstance().setBizHost("adsapi", "");
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The fake clock moves no faster than the real one, so a timeout posted on the main
        // looper cannot fire before the background work it guards has had its real time.
        for (int i = 0; i < 2500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void iconWallShowsTheServersTilesOpensTheStoreAndCloses() throws Exception {
        AdsManager ads = UnionAdsManager.getInstance();
        ads.initIcon((AdzConfig3) zones.get("ICON"), act, new Events());
        ads.loadIconAds();
        waitFor(ads::isIconReady);
        ads.showIconAds();
        ViewGroup content = act.findViewById(android.R.id.content);
        // The tiles sit in the first child of the RecyclerView that showIconAds added to the
        // content frame.
        ViewGroup tiles = (ViewGroup) find(content, RecyclerView.class).getChildAt(0);
        assertEquals(4, tiles.getChildCount());

        ((ViewGroup) tiles.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("market://details?id=com.example.dl_icon_4", shadowOf(act).getNextStartedActivity().getDataString());
        // The wall is the last view in the content frame, and the first child of its first child
        // closes it.
        ViewGroup wall = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ((ViewGroup) wall.getChildAt(0)).getChildAt(0).performClick();
        assertNull(wall.getParent());
        // One full round gives exactly these four callbacks in this order.
        assertEquals("[loaded, show, click, close]", events.toString());

        // After a close the wall loads again, and a second show works once it is ready.
        waitFor(ads::isIconReady);
        ads.showIconAds();
        assertEquals("show", events.get(events.size() - 1));
    }

    @Test
    public void splashAtStartShowsAHouseAdThenTheGameStarts() throws Exception {
        WelcomeAct welcome = Robolectric.buildActivity(WelcomeAct.class).setup().get();
        // Each round idles the looper, then presses the positive button of the dialog on top.
        for (int i = 0; i < 2; i++) { // the privacy page, then the age notice
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitFor(() -> find(welcome.findViewById(android.R.id.content), InterstitialAdView.class) != null);
        InterstitialAdView ad = find(welcome.findViewById(android.R.id.content), InterstitialAdView.class);
        // While the house ad is on screen, the game has not been started.
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        // Clicks every touchable "X" text of the ad, which closes it.
        for (View v : ad.getTouchables()) {
            if (v instanceof TextView && "X".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        assertNull(ad.getParent());
        // The game starts only after the splash ad has been closed.
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertEquals(MainGameAct.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
