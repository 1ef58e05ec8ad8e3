/*
 * Exercises the house-ad views (icon wall, interstitial and video) and AdRequester against a local
 * HouseAdServer, whose host is set as the "adsapi" host in setUp and cleared in tearDown. Listener
 * callbacks are recorded as short strings in a synchronized list, because loads answer on other
 * threads while the test thread reads the list. waitFor polls with real sleeps and main-looper
 * idles. The tests check the order of events, the fitted layout sizes, the store intents started
 * on click, and how many requests and tracking calls reached the server.
 */
package com.ixnovio.api.base;

import static com.ads.controllers.S2SBiddingTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.common.net.HostConfigManager;
import com.ixnovio.api.act.VideoAct;
import com.ixnovio.api.utils.AdData;
import com.ixnovio.api.utils.AdData2;
import com.ixnovio.api.utils.AdRequestCallback;
import com.ixnovio.api.view.IconAdView;
import com.ixnovio.api.view.InterstitialAdView;
import com.ixnovio.api.view.VideoAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import houseads.HouseAdServer;

@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
    private HouseAdServer server;
    private Activity act;
    /**
     * Synchronized because callbacks arrive on pool threads while the test thread reads the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final AdData listener = new AdData() {
        public void onRecieveSuccess(BaseView view, List<AdData2> list) {
            // Records "success" followed by each ad id in list order, for example "success
            // icon-wall-4 icon-wall-3".
            StringBuilder ids = new StringBuilder("success");
            for (AdData2 d : list) {
                ids.append(' ').append(d.getId());
            }
            events.add(ids.toString());
        }
        public void onRecieveFailed(BaseView view, String msg) { events.add("fail " + msg); }
        public void onShowAd(BaseView view) { events.add("show"); }
        public void onClickAd(BaseView view) { events.add("click"); }
        public void onCompleteAd(BaseView view) { events.add("complete"); }
        public void onClosedAd(BaseView view) { events.add("close"); }
        public void onClickIconView(String adId) { events.add("iconClick " + adId); }
        public void onShowIconView(String adId) { events.add("iconShow " + adId); }
    };

    @Before
    public void setUp() throws Exception {
        server = HouseAdServer.start();
        HostConfigManager.getInstance().setBizHost("adsapi", server.getHost());
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so that later tests do not send requests to a server that has stopped.
        HostConfigManager.getInstance().setBizHost("adsapi", "");
    }

    /**
     * Polls up to 500 × 10 ms, about 5 s, then checks once more so a timeout fails with "timed
     * out".
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    private void waitForEvent() throws Exception {
        // The size is read when the method is called, and the wait ends as soon as the list grows
        // past it.
        int n = events.size();
        waitFor(() -> events.size() > n);
    }

    private static void tap(View v) {
        // A single ACTION_UP at (1,1) is all the ad views receive as a tap in these tests.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static TextView closeButton(View root) {
        // Returns the first touchable TextView whose text is "X", or null when there is none.
        for (View v : root.getTouchables()) {
            if (v instanceof TextView && "X".contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        return null;
    }

    @Test
    public void iconWallShowsServerTilesOpensStoreAndCloses() throws Exception {
        IconAdView view = new IconAdView(act, 2, "icon-wall", "slot", listener);
        view.load();
        waitForEvent();
        // sorted by the priority the server gave (4, 3, 2, 1)
        assertEquals("success icon-wall-4 icon-wall-3 icon-wall-2 icon-wall-1", events.get(0));
        // a second load of the view gives the cached tiles once each, on a pool thread
        view.load();
        // The cached answer is delivered as an identical success event.
        waitFor(() -> events.size() > 1);
        assertEquals(events.get(0), events.get(1));

        view.showIconAds();
        View content = act.findViewById(android.R.id.content);
        RecyclerView grid = find(content, RecyclerView.class);
        assertEquals(4, ((ViewGroup) grid.getChildAt(0)).getChildCount());
        // Index 2 is the first of four iconShow events, one per tile, which is why the click is
        // found at index 6.
        assertEquals("iconShow icon-wall-4", events.get(2));

        View firstTile = ((ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(0)).getChildAt(0);
        firstTile.performClick();
        assertEquals("iconClick icon-wall-4", events.get(6));
        assertEquals("market://details?id=com.example.icon_wall_4",
                shadowOf(act).getNextStartedActivity().getDataString());

        // The wall is the last view added to the content frame, and the first child of its first
        // child is its close control.
        ViewGroup wall = (ViewGroup) ((ViewGroup) content).getChildAt(((ViewGroup) content).getChildCount() - 1);
        ((ViewGroup) wall.getChildAt(0)).getChildAt(0).performClick();
        assertNull(wall.getParent());
        // Closing removes the wall from its parent and reports a single close event.
        assertEquals("close", events.get(7));
    }

    @Test
    public void interstitialImageIsFittedToTheScreenWithItsCloseButton() throws Exception {
        InterstitialAdView view = new InterstitialAdView(act, 2, "itst-image", "slot", listener);
        // A width of 0 is passed here; the assert below checks that the close button still keeps
        // its base size.
        view.setClsBtn(2, 0);
        view.load();
        waitForEvent();
        assertEquals("success itst-image-1", events.get(0));

        ImageView img = view.findViewById(BaseView.AD_VIEW_ID);
        // The box is 80% of the screen width, truncated: a 320 px screen gives 256, and a 600x400
        // image then gets a height of 256*400/600 = 170.
        int boxWidth = (int) (act.getResources().getDisplayMetrics().widthPixels * 0.8);
        // 600x400 fills the width of the 80% box and keeps its ratio
        assertEquals(boxWidth, img.getLayoutParams().width);
        assertEquals(boxWidth * 400 / 600, img.getLayoutParams().height, 1);
        // a width of 0 keeps the base size of the close button, height included
        assertTrue(closeButton(view).getLayoutParams().height > 0);

        view.showView();
        assertEquals(view, find(act.findViewById(android.R.id.content), InterstitialAdView.class));
        tap(img);
        assertEquals("market://details?id=com.example.itst_image_1",
                shadowOf(act).getNextStartedActivity().getDataString());
        closeButton(view).performClick();
        assertNull(view.getParent());
        assertEquals("[success itst-image-1, show, click, close]", events.toString());
        // The show and click tracking calls are sent asynchronously, so the test waits until the
        // server has seen exactly one of each.
        waitFor(() -> server.count("/track?event=click") == 1 && server.count("/track?event=show") == 1);
    }

    @Test
    public void interstitialHtmlAndVideoCreatives() throws Exception {
        InterstitialAdView html = new InterstitialAdView(act, 2, "itst-html", "slot", listener);
        html.load();
        waitForEvent();
        WebView web = html.findViewById(BaseView.AD_VIEW_ID);
        // the declared 480x700 fits the 80% box, ratio kept
        int boxWidth = (int) (act.getResources().getDisplayMetrics().widthPixels * 0.8);
        int boxHeight = (int) (act.getResources().getDisplayMetrics().heightPixels * 0.8);
        ViewGroup.LayoutParams size = web.getLayoutParams();
        // The webview fits inside the box, touches it on one side (with 1 px allowed for rounding
        // on height), and keeps the 700/480 ratio within 0.01.
        assertTrue(size.width <= boxWidth && size.height <= boxHeight);
        assertTrue(size.width == boxWidth || Math.abs(size.height - boxHeight) <= 1);
        assertEquals(700.0 / 480, (double) size.height / size.width, 0.01);

        InterstitialAdView video = new InterstitialAdView(act, 2, "itst-video", "slot", listener);
        video.load();
        waitForEvent();
        // Index 1 is the second load's success, for the video ad with id 3.
        assertEquals("success itst-video-3", events.get(1));
        video.showView();
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(VideoAct.class.getName(), started.getComponent().getClassName());
        // The video is written to a file with content before VideoAct is started with its path.
        assertTrue(new File(started.getStringExtra("videoPath")).length() > 0);
    }

    @Test
    public void videoPlaysInVideoActAndItsEventsReachTheListener() throws Exception {
        VideoAdView view = new VideoAdView(act, 2, "reward", "slot", listener);
        view.load();
        waitForEvent();
        view.showView();
        Intent intent = shadowOf(act).getNextStartedActivity();
        // VideoAct is built from the intent that showView started, as the system would do.
        ActivityController<VideoAct> controller = Robolectric.buildActivity(VideoAct.class, intent).setup();
        VideoAct videoAct = controller.get();
        VideoView video = find(videoAct.findViewById(android.R.id.content), VideoView.class);
        assertEquals(intent.getStringExtra("videoPath"), shadowOf(video).getVideoPath());

        tap(video);
        assertEquals("market://details?id=com.example.reward_1",
                shadowOf(videoAct).getNextStartedActivity().getDataString());
        // The end of playback is simulated by calling the registered completion listener directly.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        closeButton(videoAct.findViewById(android.R.id.content)).performClick();
        // Idling lets the finish request and the removal of the ad view run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(videoAct.isFinishing());
        assertNull(view.getParent());
        assertEquals("[success reward-1, show, click, complete, close]", events.toString());
        // The completion and p50 tracking calls arrive asynchronously, so the test waits for one
        // of each.
        waitFor(() -> server.count("/track?event=complete") == 1 && server.count("/track?event=p50") == 1);
    }

    @Test
    public void offlineAdOfTheConfigNeedsNoServer() throws Exception {
        // With 21 the ad comes from the offline ads of the config: success is already recorded
        // when load returns, and no /ads request is made.
        InterstitialAdView view = new InterstitialAdView(act, 21, "any", "slot", listener);
        view.load();
        assertEquals("success offline-itst-1", events.get(0));
        assertTrue(view.findViewById(BaseView.AD_VIEW_ID) instanceof WebView);
        assertEquals(0, server.count("/ads"));
    }

    private Object request(AdRequester requester, String positionId, boolean feed) throws Exception {
        // The callback fills the one-element array with the data on success or with the message on
        // failure; waitFor polls until either is set.
        final Object[] result = new Object[1];
        AdRequestCallback callback = new AdRequestCallback() {
            public void onRecieveSuccess(Object data) { result[0] = data; }
            public void onRecieveFailed(String msg) { result[0] = msg; }
        };
        if (feed) {
            requester.requestFeed(2, "slot", positionId, callback);
        } else {
            requester.request(2, "slot", positionId, null, callback);
        }
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void secondAdOfAnAnswerComesFromTheCache() throws Exception {
        AdRequester requester = new AdRequester(act, "itst");
        assertEquals("cache-1", ((AdData2) request(requester, "cache", false)).getId());
        assertEquals("cache-2", ((AdData2) request(requester, "cache", false)).getId());
        // Both ads came from a single answer of the server, so it saw only one /ads request.
        assertEquals(1, server.count("/ads"));
    }

    @Test
    public void failedRequestsTellTheCallback() throws Exception {
        AdRequester requester = new AdRequester(act, "itst");
        // An empty position makes the server answer with an error, whose message is wrapped in the
        // text that the callback receives.
        assertEquals("SDK返回错误：no ad for an empty position", request(requester, "", false));
        assertEquals("SDK返回错误广告数量为0", request(requester, "none", false));
        server.stop();
        // Once the server has stopped, the request itself fails, and only the prefix of the
        // message is fixed.
        assertTrue(((String) request(requester, "down", false)).startsWith("API数据请求错误"));
    }

    @Test
    public void feedListHoldsEveryAdOfTheAnswer() throws Exception {
        @SuppressWarnings("unchecked")
        List<AdData2> feeds = (List<AdData2>) request(new AdRequester(act, "feeds"), "feed", true);
        assertEquals(2, feeds.size());
        // The feed callback gets the whole list, in the server's order.
        assertEquals("feed-2", feeds.get(1).getId());

        // the config bundles no offline feeds
        final Object[] offline = new Object[1];
        new AdRequester(act, "feeds").requestFeed(21, "slot", "feed", new AdRequestCallback() {
            public void onRecieveSuccess(Object data) { offline[0] = "success " + data; }
            public void onRecieveFailed(String msg) { offline[0] = msg; }
        });
        // The offline feed answer is checked without waiting, because the failure is reported
        // before requestFeed returns.
        assertEquals("无本地离线广告", offline[0]);
    }
}
