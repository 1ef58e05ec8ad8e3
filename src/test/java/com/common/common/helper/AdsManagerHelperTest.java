/*
 * Runs banner, interstitial and video jobs through AdsManagerHelper against a Game activity that
 * records each callback as its type plus map text, e.g. "onVideoRewardedCallback{code=3}". setUp
 * clears singletons earlier tests left behind, sets the AppLovin revenue per ad unit, brings the
 * MAX SDK up and builds the game; tearDown destroys the ads and stops the game. Readiness is
 * polled with waitFor from S2SBiddingTest.
 */
package com.common.common.helper;

import static com.ads.controllers.S2SBiddingTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinSdk;
import com.common.common.utils.ActivityStackHelper;
import com.common.game.MainGameAct;
import com.jh.adapters.ApplovinInitManager;
import com.jh.adapters.InmobiInitManager;
import com.jh.manager.UnionAdsManager;
import com.jh.sdk.SdkConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The ad jobs as the game activity and the game API drive them, through AdsManagerHelper. */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerHelperTest {
    private final AdsManagerHelper ads = AdsManagerHelper.getInstance();
    private ActivityController<Game> game;

    /** The game: the callbacks it gets. */
    public static class Game extends MainGameAct {
        /**
         * Entries are type plus the map's toString, so checks compare exact text like
         * "afterVideo{result=1, videoFlag=3}".
         */
        final List<String> callbacks = new ArrayList<>();

        /**
         * Both methods synchronize on the activity, so a callback added on another thread is seen
         * by got during a waitFor poll.
         */
        @Override
        public synchronized String commonCallbackByMap(String type, HashMap<String, Object> map) {
            callbacks.add(type + map);
            return "";
        }

        synchronized boolean got(String callback) {
            return callbacks.contains(callback);
        }
    }

    /** Sets a field of a singleton that outlives the test, for a fresh start. */
    public static void reset(Class<?> type, Object target, String name, Object value) throws Exception {
        // For a static field pass null as target; setAccessible reaches private fields, and a
        // wrong name makes getDeclaredField throw NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Before
    public void setUp() throws Exception {
        reset(UnionAdsManager.class, null, "instance", null);
        // activities of earlier tests never stopped
        reset(ActivityStackHelper.class, ActivityStackHelper.getInstance(null), "startedCount", 0);
        // an InMobi start that an earlier test left waiting for its looper answer
        reset(InmobiInitManager.class, null, "instance", null);
        AppLovinSdk.revenue.clear();
        // Revenue per ad unit; the video unit's 2.5 is the eCPM theChosenAdsEcpmReachesTheGame
        // expects.
        AppLovinSdk.revenue.put("dl-max-banner", 1.0);
        AppLovinSdk.revenue.put("dl-max-inters", 1.0);
        AppLovinSdk.revenue.put("dl-max-video", 2.5);
        // the MAX SDK already up, as an earlier request leaves it (a banner request otherwise starts it and fails)
        ApplovinInitManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), "", null);
        // Runs what the SDK start posted to the main looper before the game activity is built.
        ShadowLooper.idleMainLooper();
        game = Robolectric.buildActivity(Game.class).setup();
    }

    @After
    public void tearDown() {
        ads.onDestory();
        game.pause().stop();
    }

    @Test
    public void bannerShowsAtTheBottomOrTopHidesAndShowsAgain() {
        ads.showBanner(1, false);
        View bottom = banner();
        // Position 1 aligns the banner to the parent's bottom, 2 to its top.
        assertEquals(RelativeLayout.TRUE, rule(bottom, RelativeLayout.ALIGN_PARENT_BOTTOM));

        ads.hideBanner();
        // Hiding detaches the banner view rather than only making it invisible.
        assertNull(bottom.getParent());

        ads.showBanner(2, false);
        View top = banner();
        assertEquals(RelativeLayout.TRUE, rule(top, RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(View.VISIBLE, top.getVisibility());
    }

    @Test
    public void interstitialShowsAndCloses() {
        waitForInterstitial();
        assertTrue(ads.showInterstitialResult("game", "pause", ""));
        waitFor(() -> game.get().got("onInterstitialCloseCallback{}"));
    }

    @Test
    public void interstitialShowsWhenTheAppComesBackFromTheBackground() {
        waitForInterstitial();
        // With an interstitial ready, stopping the game shows nothing; bringing it back through
        // restart, start and resume shows one, and its close callback arrives.
        game.pause().stop();
        assertFalse(game.get().got("onInterstitialCloseCallback{}"));
        game.restart().start().resume();
        waitFor(() -> game.get().got("onInterstitialCloseCallback{}"));
    }

    @Test
    public void videoRewardReachesTheGame() {
        waitFor(ads::isVideoReady);
        // Video flag 3 comes back as the reward callback's code and as afterVideo's videoFlag,
        // with result 1.
        ads.showVideo(3, "");
        waitFor(() -> game.get().got("onVideoRewardedCallback{code=3}"));
        assertTrue(game.get().got("afterVideo{result=1, videoFlag=3}"));
    }

    @Test
    public void removedAdsStopBannerAndInterstitialsUntilRestored() {
        waitForInterstitial();
        // After setRemoveAds the state is 1, interstitials are refused and a banner request leaves
        // the container empty; setRestoreAds sets 0 and the ready interstitial shows again.
        ads.setRemoveAds();
        assertEquals(1, ads.getRemoveAdsState());
        assertTrue(ads.isNoPlayInterstitial());
        assertFalse(ads.showInterstitialResult("game", "pause", ""));
        ads.showBanner(1, false);
        ViewGroup content = game.get().findViewById(android.R.id.content);
        assertEquals(0, ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildCount());

        ads.setRestoreAds();
        assertEquals(0, ads.getRemoveAdsState());
        assertTrue(ads.showInterstitialResult("game", "pause", ""));
    }

    @Test
    public void videoIsAllowedOnlyWithAVideoZone() {
        assertTrue(ads.isAllowShowVideo());
        // Removing the VIDEO entry from the SDK config map is enough to make isAllowShowVideo
        // false.
        SdkConfigStore.getInstance().adConfigs.remove("VIDEO");
        assertFalse(ads.isAllowShowVideo());
    }

    @Test
    public void theChosenAdsEcpmReachesTheGame() {
        waitFor(ads::isVideoReady);
        // adzType 4 with ecpm 2.5 matches the video unit's revenue set in setUp.
        waitFor(() -> game.get().got("AdECPMCallBack{adzType=4, ecpm=2.5}"));
    }

    /** Ready, and the load's success handed on (the MAX adapter hands it on 200 ms after the SDK's load). */
    private void waitForInterstitial() {
        // The first wait sees ready; one second of main-looper time then runs the adapter's 200 ms
        // delayed handoff, and the second wait confirms it is still ready.
        waitFor(() -> ads.interstitialIsReady("game", ""));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> ads.interstitialIsReady("game", ""));
    }

    /** The banner in the container over the game. */
    private View banner() {
        ViewGroup content = game.get().findViewById(android.R.id.content);
        // The last child of the content view is the ad container over the game, and it must hold
        // exactly the one banner.
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0);
    }

    private static int rule(View view, int verb) {
        // getRules is indexed by the verb, and RelativeLayout.TRUE marks an active alignment rule.
        return ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules()[verb];
    }

}
