/*
 * Robolectric checks of rules the ad controllers apply outside any network SDK: platform ids
 * resolve to adapter classes and bid types, splash zones that cannot show end their round with one
 * failure, request counts are capped per platform and per zone, and a subclass of
 * AppBaseInitManager shows how SDK starts are shared. The splash tests build a SplashController
 * through showSplash and poll the main looper until a failure arrives. The init test drives a
 * throwaway AppBaseInitManager whose start fails or succeeds on a shared flag.
 */
package com.ads.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import co.AdConfig;
import co.AdPlatConfig;
import co.AdzConfig2;
import co.VideoAdConfig;

import com.jh.adapters.AppBaseInitManager;
import com.jh.adapters.MaxVideoAdapter;
import com.jh.utils.NumCountManager;
import com.utils.AdsBidType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    @Test
    public void platformIdsResolveByTheAdaptersOwnConstants() {
        // The controller is only built, never loaded, so the null listener is not reached by these
        // registry lookups.
        VideoController video = new VideoController(new VideoAdConfig(), RuntimeEnvironment.getApplication(), null);
        // Platform 760 resolves to MaxVideoAdapter and bids as WTF, 859 bids as C2S, and both 145
        // and the ORTB material pair (9, 4) resolve to no class.
        assertEquals(MaxVideoAdapter.class, video.getAdapterClass(760));
        assertEquals(AdsBidType.WTF, video.getPlatIdBidType(760));
        assertEquals(AdsBidType.C2S, video.getPlatIdBidType(859));
        assertNull(video.getAdapterClass(145));
        assertNull(video.getClassByOrtbMaterial(9, 4));
    }

    @Test
    public void splashWithoutAnAdapterTellsTheApp() throws InterruptedException {
        AdzConfig2 zone = new AdzConfig2();
        zone.adzType = 2;
        // A splash zone (adzType 2) with no platform configs still answers the app, with exactly
        // one onReceiveAdFailed.
        assertEquals(List.of("failed"), showSplash(zone));
    }

    @Test
    public void splashTieWithoutWeightsEndsItsRound() throws InterruptedException {
        AdzConfig2 zone = new AdzConfig2();
        zone.adzType = 2;
        // Two platforms, both at priority 1 and with no weights set, tie; the round must still end
        // with a single failure report.
        for (int platId : new int[]{1, 2}) {
            AdPlatConfig plat = new AdPlatConfig();
            plat.platId = platId;
            plat.priority = 1;
            zone.platConfigs.add(plat);
        }
        assertEquals(List.of("failed"), showSplash(zone));
    }

    /**
     * Records only failures, then polls at most 100 times, idling the main looper and sleeping 10
     * ms each step, about one second in all, and returns as soon as any call is recorded.
     */
    private static List<String> showSplash(AdzConfig2 zone) throws InterruptedException {
        final List<String> calls = new ArrayList<>();
        new SplashController(null, zone, RuntimeEnvironment.getApplication(), new listeners.SplashListener() {
            public void onReceiveAdSuccess() { }
            public void onReceiveAdFailed(String error) { calls.add("failed"); }
            public void onShowAd() { }
            public void onClickAd() { }
            public void onCloseAd() { }
        }).show();
        // the zone's waterfall runs on the controller's thread
        for (int i = 0; i < 100 && calls.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return calls;
    }

    @Test
    public void limitsCountPerPlatformAndPerZone() {
        AdConfig zone = new AdConfig();
        zone.adzType = 4;
        zone.adzId = "rules";
        // The zone-wide limit string; in this test its third entry, 3, is the one that is hit.
        zone.reqLimit = "0,0,3,0";
        // getInstance returns one shared counter; the zone id "rules" gives these keys their own
        // prefix.
        NumCountManager counts = NumCountManager.getInstance();
        counts.setNumCount("4_rules_760_0");
        // One count on key 4_rules_760_0 is below the first platform limit entry, 2, so 760 may
        // still request.
        assertTrue(counts.canReqMaxNum(zone, "2,0,0,0", 760));
        counts.setNumCount("4_rules_760_0");
        // A second count meets that limit of 2, so 760 is refused, while 859, never counted, stays
        // allowed.
        assertFalse(counts.canReqMaxNum(zone, "2,0,0,0", 760));
        assertTrue(counts.canReqMaxNum(zone, "2,0,0,0", 859));
        // Three counts on the zone key 4_rules_all_2 meet the zone limit 3, so even with an empty
        // platform limit 859 is refused.
        for (int i = 0; i < 3; i++) {
            counts.setNumCount("4_rules_all_2");
        }
        assertFalse(counts.canReqMaxNum(zone, "", 859));
    }

    @Test
    public void initRunsOnceTellsEveryWaiterAndRetriesAfterAFailure() {
        final List<String> calls = new ArrayList<>();
        final boolean[] fail = {true};
        AppBaseInitManager manager = new AppBaseInitManager() {
            @Override
            public void initPlatforSDK(android.content.Context context) {
                // FIRSTID holds the id of the call that started this attempt, so the recorded line
                // shows which caller triggered it.
                calls.add("init " + FIRSTID);
                if (fail[0]) {
                    OnInitFaile("down");
                } else {
                    OnInitSuccess("");
                }
            }
        };
        // First attempt fails; its waiter hears "fail" and isInit stays false, leaving the manager
        // free to try again.
        manager.initSDK(null, "a", listener(calls));
        ShadowLooper.idleMainLooper();
        assertFalse(manager.isInit());
        fail[0] = false;
        manager.initSDK(null, "b", listener(calls));
        // Call "c" arrives before the looper is idled, so it joins the start begun by "b":
        // initPlatforSDK runs once and both waiters hear "ok".
        manager.initSDK(null, "c", listener(calls));
        ShadowLooper.idleMainLooper();
        assertTrue(manager.isInit());
        assertEquals(List.of("init a", "fail", "init b", "ok", "ok"), calls);
    }

    /**
     * Maps each outcome to a fixed word in the shared list and ignores the object passed with it.
     */
    private static AppBaseInitManager.OnInitListener listener(final List<String> calls) {
        return new AppBaseInitManager.OnInitListener() {
            public void onInitSucceed(Object o) { calls.add("ok"); }
            public void onInitFail(Object o) { calls.add("fail"); }
        };
    }
}
