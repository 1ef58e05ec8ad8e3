/*
 * Checks ShowWebView as opened through its static start: title and progress bar, the left control
 * finishing it, link routing in its WebViewClient, and which key events dispatchKeyEvent consumes.
 * open takes the intent that start recorded on the application and builds the activity from it, so
 * the extras start writes are the ones the page reads.
 */
package com.common.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wedobest.dl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowWebViewTest {
    private static ShowWebView open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        ShowWebView.start(app, "Help", url);
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ShowWebView.class, started).setup().get();
    }

    @Test
    public void startOpensThePageWithItsTitleAndProgressAndTheCloseControlFinishesIt() {
        ShowWebView page = open("https://example.org/help");
        assertEquals("Help", ((TextView) page.findViewById(R.id.middle_title)).getText().toString());
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("https://example.org/help", shadowOf(web).getLastLoadedUrl());
        ProgressBar bar = page.findViewById(R.id.progressbar);
        // The bar runs to 100 and is visible right after setup; the right control is hidden.
        assertEquals(100, bar.getMax());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.right_layout).getVisibility());

        page.findViewById(R.id.left_layout).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void rtspLinksGoToThePlayerAndOtherLinksLoadInPlace() {
        ShowWebView page = open("https://example.org/");
        WebView web = page.findViewById(R.id.web_view);
        // Upper-case RTSP still goes to the player, so the scheme match ignores case.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "RTSP://example.org/v");
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayVedioActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("RTSP://example.org/v", player.getStringExtra("vedioUrl"));
        // The flags must be exactly CLEAR_TOP; any extra flag fails this check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, player.getFlags());

        // An ordinary link is loaded into the same WebView rather than started elsewhere.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/next");
        assertEquals("https://example.org/next", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void onlyABackPressThatReachedTheActivityIsTakenAndOtherKeysAreLeftToTheSystem() {
        ShowWebView page = open("https://example.org/");
        // An UP with no DOWN before it is not consumed, for back as for other keys; only the back
        // UP that follows a back DOWN returns true.
        assertFalse(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
    }
}
