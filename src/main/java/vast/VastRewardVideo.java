/*
 * Turns inline VAST markup into a playable rewarded video. loadAd parses and downloads on
 * BiddingThreadPool, then posts the outcome to the main looper, where media is set. show posts to
 * the same looper and builds a full-screen player on the Activity. The click-through URL and
 * tracking lists are written by the worker and read later on the main thread. play never clears
 * the overlay, so each instance is shown at most once.
 */
package vast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.common.common.utils.CommonUtil;
import com.jh.biddingkit.utils.BiddingThreadPool;
import com.wedobest.dl.R;

import nativead.NativeAd;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A rewarded video from VAST markup: loadAd parses it and downloads the first media file (a failed
 * load may be repeated while canRetry()); show plays it full screen over the Activity, reports the
 * display (impressions fired), taps (click tracking fired, click-through opened), the end of the
 * video as completed and rewarded, and then offers a close button.
 */
public class VastRewardVideo {
    /**
     * Cap read by canRetry: loads grows on each loadAd call, so after the third call 3 < 3 is
     * false and no further retry is offered.
     */
    private static final int MAX_LOADS = 3;

    private final Context ctx;
    private final String vastXml;
    /**
     * Download target under the cache dir, named from appId and slotId, so two instances built
     * with the same pair write the same file.
     */
    private final File cacheFile;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VastShowListener showListener;
    /**
     * Counts loadAd calls when they are made, not loads that have finished.
     */
    private int loads;
    private File media;
    private String clickThrough;
    private final List<String> impressions = new ArrayList<>();
    private final List<String> clickTrackings = new ArrayList<>();
    /**
     * Set by play and never reset, which keeps isReady false after the first show.
     */
    private FrameLayout overlay;
    private VideoView videoView;
    /**
     * Set once play has started the video; the error listener uses it to decide whether onClose
     * follows onShowError.
     */
    private boolean displayed;

    public VastRewardVideo(Context ctx, String vastXml, String slotId, String appId) {
        this.ctx = ctx;
        this.vastXml = vastXml;
        this.cacheFile = new File(ctx.getCacheDir(), "vast_" + appId + "_" + slotId);
    }

    public void setShowListener(VastShowListener showListener) {
        this.showListener = showListener;
    }

    public void loadAd(final VastLoadListener listener) {
        loads++;
        BiddingThreadPool.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                final boolean ok = load();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            // media changes only here on the main thread, the same thread that
                            // runs show and the listener.
                            media = cacheFile;
                            listener.onAdLoad();
                        } else {
                            listener.onAdFail();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns false when there is no MediaFile element, the server answers anything but 200, or
     * any step throws, a parse error included. clickThrough and the tracking lists are filled
     * before the download, so they are set even when the media fails.
     */
    private boolean load() {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(vastXml.getBytes("UTF-8")));
            String mediaUrl = first(doc, "MediaFile");
            clickThrough = first(doc, "ClickThrough");
            // Cleared before refilling so a retried load does not add each URL twice.
            impressions.clear();
            clickTrackings.clear();
            addAll(doc, "Impression", impressions);
            addAll(doc, "ClickTracking", clickTrackings);
            if (TextUtils.isEmpty(mediaUrl)) {
                return false;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(mediaUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(cacheFile)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Trimmed text of the first element with this tag in document order, or an empty string if
     * there is none; with two MediaFile elements only the first is used.
     */
    private static String first(Document doc, String tag) {
        NodeList nodes = doc.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
    }

    private static void addAll(Document doc, String tag, List<String> list) {
        NodeList nodes = doc.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add(nodes.item(i).getTextContent().trim());
        }
    }

    public boolean canRetry() {
        return loads < MAX_LOADS;
    }

    /**
     * True only between a successful load and the first play; destroy also makes it false.
     */
    public boolean isReady() {
        return media != null && overlay == null;
    }

    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing loaded, already shown, a non-Activity context or a finishing Activity
                // all end the show with onShowError alone. showListener is called without a check,
                // so setShowListener has to come first.
                if (!isReady() || !(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
                    showListener.onShowError();
                    return;
                }
                play((Activity) ctx);
            }
        });
    }

    private void play(Activity activity) {
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(activity);
        overlay.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        final Button closeBtn = new Button(activity);
        closeBtn.setBackgroundResource(R.drawable.ic_ad_close);
        closeBtn.setVisibility(View.GONE);
        // 22 dp converted to pixels for the square close button at the top end.
        int size = CommonUtil.dip2px(activity, 22);
        overlay.addView(closeBtn, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeOverlay();
                showListener.onClose();
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP counts, so a tap gives one click; returning true consumes every
                // touch so VideoView handles none of them.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    click();
                }
                return true;
            }
        });
        // At the end of the video the close button appears, then onComplete and onReward are
        // reported in that order.
        videoView.setOnCompletionListener(mp -> {
            closeBtn.setVisibility(View.VISIBLE);
            showListener.onComplete();
            showListener.onReward();
        });
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener and no reward is reported.
        videoView.setOnErrorListener((mp, what, extra) -> {
            removeOverlay();
            showListener.onShowError();
            // after the display the ad ends as the close button ends it
            if (displayed) {
                showListener.onClose();
            }
            return true;
        });
        activity.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setVideoPath(media.getAbsolutePath());
        videoView.start();
        // Impressions fire and onDisplay is reported right after start is requested, before any
        // frame has played; displayed is set first so a later error also reports onClose.
        NativeAd.fire(impressions);
        displayed = true;
        showListener.onDisplay();
    }

    /**
     * Fires every click tracker on each tap, opens the click-through URL in a new task when there
     * is one, and reports onClick even if opening it threw.
     */
    private void click() {
        NativeAd.fire(clickTrackings);
        if (!TextUtils.isEmpty(clickThrough)) {
            try {
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickThrough)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showListener.onClick();
    }

    /**
     * Can run more than once: playback stops if a player exists, and the layer is removed only
     * while it still has a parent.
     */
    private void removeOverlay() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    /**
     * Deletes the cached file, which another instance with the same appId and slotId also writes.
     */
    public void destroy() {
        removeOverlay();
        media = null;
        cacheFile.delete();
    }
}
