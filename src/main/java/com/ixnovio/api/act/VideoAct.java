/*
 * A full-screen video ad built in code. onCreate copies the intent extras into bd, lays out a
 * VideoView with a hidden close label, starts playback, and schedules the close label and a 500 ms
 * progress poll on one main-thread handler. Tracking addresses come from three serialized maps:
 * trackMap (show, click), videoEvtMap (start, complete, close) and videoPgtMap keyed by percent.
 * All of them pass through sendAll to TrackSender. Completion stops the poll, flushes the
 * remaining progress addresses, and shows the end view and the close label.
 */
package com.ixnovio.api.act;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.VolleySingleton;
import com.common.common.utils.CommonUtil;
import com.ixnovio.api.utils.AppLogger;
import com.ixnovio.api.utils.MarketHelper;
import com.ixnovio.api.utils.TrackSender;
import com.ixnovio.api.video.VideoSubscribeEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Plays a video ad full screen. The close button shows after "keep" seconds or at the end; the
 * end shows the end page (cadEnd) or a card of icon, title, texts and an action button. Click,
 * complete and close go to the ad view through EventBus; the tracking addresses are sent unless
 * the ad is offline.
 */
public class VideoAct extends Activity {
    private static final String TAG = "VideoAct";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Bundle bd;
    private VideoView videoView;
    private TextView closeView;
    /**
     * Entries are removed once sent, so each progress address fires at most once per activity.
     */
    private HashMap<String, ArrayList<String>> pgtMap;
    private TrackSender trackSender;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Missing extras become an empty Bundle, so the getters below return their defaults (0,
        // null, false).
        bd = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        pgtMap = bd.getSerializable("videoPgtMap") != null
                ? (HashMap<String, ArrayList<String>>) bd.getSerializable("videoPgtMap") : new HashMap<>();
        trackSender = new TrackSender(this, VolleySingleton.getInstance(this), bd.getInt("apiId"), bd.getString("positionType"));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // With clickPosType 1 the video takes no taps, and clicks come only from the end card's
        // button.
        if (bd.getInt("clickPosType") != 1) {
            videoView.setOnTouchListener((v, e) -> {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    onClickAd();
                }
                // Returning true consumes every touch, so the VideoView sees none of them; each
                // finger lift counts as one click.
                return true;
            });
        }
        closeView = new TextView(this);
        closeView.setText("X");
        closeView.setGravity(Gravity.CENTER);
        closeView.setTextColor(Color.BLUE);
        closeView.setBackgroundColor(Color.WHITE);
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(v -> closeAd());
        int size = CommonUtil.dip2px(this, 32f);
        root.addView(closeView, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        setContentView(root);

        videoView.setOnCompletionListener(mp -> onComplete());
        videoView.setVideoPath(bd.getString("videoPath"));
        videoView.start();
        send(bd, "trackMap", "show");
        send(bd, "videoEvtMap", "start");
        // keep is in seconds, so keep 5 shows the close label after 5000 ms, and a missing keep
        // reads 0 and shows it on the next loop turn.
        handler.postDelayed(showClose, bd.getInt("keep") * 1000L);
        handler.post(progress);
    }

    private final Runnable showClose = () -> closeView.setVisibility(View.VISIBLE);

    /**
     * sends each progress address whose percent the video has reached
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // videoDura is in seconds. With videoDura 15 and position 7500 ms, the percent is
            // 7500*100/15000 = 50. When videoDura is 0 or missing, the percent stays 0, so only
            // entries keyed 0 fire.
            int dura = bd.getInt("videoDura") * 1000;
            sendProgress(dura > 0 ? videoView.getCurrentPosition() * 100 / dura : 0);
            // Reschedules itself until onComplete or onDestroy removes it.
            handler.postDelayed(this, 500);
        }
    };

    private void sendProgress(int percent) {
        // The explicit iterator allows removal while looping. Every key must parse as an integer,
        // and any key at or below the percent fires: with keys 25, 50 and 75 at 50 percent, the 25
        // and 50 lists are sent.
        for (Iterator<Map.Entry<String, ArrayList<String>>> it = pgtMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, ArrayList<String>> e = it.next();
            if (percent >= Integer.parseInt(e.getKey())) {
                sendAll(e.getValue());
                it.remove();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void send(Bundle b, String map, String event) {
        Object m = b.getSerializable(map);
        if (m != null) {
            // An event with no address list sends nothing, because sendAll returns on null.
            sendAll(((HashMap<String, ArrayList<String>>) m).get(event));
        }
    }

    private void sendAll(List<String> urls) {
        // With isOffline set, every tracking request is skipped, progress ones included.
        if (urls == null || bd.getBoolean("isOffline")) {
            return;
        }
        for (String url : urls) {
            trackSender.doTrack(url);
        }
    }

    private void onComplete() {
        AppLogger.LogD(TAG, "complete");
        // The poll is stopped first, and sendProgress(100) then sends every progress address still
        // left, including keys the poll never reached.
        handler.removeCallbacks(progress);
        sendProgress(100);
        send(bd, "videoEvtMap", "complete");
        EventBus.getDefault().post(VideoSubscribeEvent.completeEvent);
        showEnd();
        closeView.setVisibility(View.VISIBLE);
        // The end view from showEnd is added after the close label and would cover it, so the
        // label is raised above it.
        closeView.bringToFront();
    }

    private void showEnd() {
        ViewGroup root = (ViewGroup) videoView.getParent();
        String cadEnd = bd.getString("cadEnd");
        // A non-empty cadEnd is treated as a local file path and loaded in a WebView over the
        // video; the card is built only otherwise.
        if (!TextUtils.isEmpty(cadEnd)) {
            WebView web = new WebView(this);
            web.loadUrl(Uri.fromFile(new File(cadEnd)).toString());
            root.addView(web, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return;
        }
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        card.setBackgroundColor(Color.WHITE);
        String icon = bd.getString("icon");
        if (!TextUtils.isEmpty(icon)) {
            ImageView iconView = new ImageView(this);
            iconView.setImageBitmap(BitmapFactory.decodeFile(icon));
            int size = CommonUtil.dip2px(this, 80f);
            card.addView(iconView, new LinearLayout.LayoutParams(size, size));
        }
        // Each text line is added even when its extra is missing, leaving an empty TextView.
        for (String key : new String[]{"title", "subtitle", "text"}) {
            TextView tv = new TextView(this);
            tv.setText(bd.getString(key));
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER);
            card.addView(tv);
        }
        Button button = new Button(this);
        // getIdentifier looks the string up by name at runtime and returns an int id, so this
        // calls setText(int).
        button.setText(getResources().getIdentifier("housead_action", "string", getPackageName()));
        button.setOnClickListener(v -> onClickAd());
        card.addView(button);
        root.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * opens the deep link, else one of the deep link list, else the store page or the address
     */
    private void onClickAd() {
        send(bd, "trackMap", "click");
        List<String> links = new ArrayList<>();
        links.add(bd.getString("dpUrl"));
        ArrayList<String> list = bd.getStringArrayList("dpUrlList");
        if (list != null) {
            links.addAll(list);
        }
        boolean opened = false;
        // Candidates are tried in order, dpUrl first and then each entry of dpUrlList, stopping at
        // the first one open reports as opened.
        for (int i = 0; i < links.size() && !opened; i++) {
            opened = MarketHelper.getInstance().open(this, links.get(i));
        }
        if (!opened) {
            HashMap<String, String> param = new HashMap<String, String>();
            // The download package goes along only when urlAtt is 3; otherwise the key maps to
            // null.
            param.put("downPackageName", bd.getInt("urlAtt") == 3 ? bd.getString("dlpkg") : null);
            param.put("videoMaterialId", bd.getString("videoMaterialId"));
            param.put("url", bd.getString("urlAtu"));
            MarketHelper.getInstance().goToMarket(this, param);
        }
        // Posted whether a link opened or the market page was used.
        EventBus.getDefault().post(VideoSubscribeEvent.clickEvent);
    }

    private void closeAd() {
        send(bd, "videoEvtMap", "close");
        EventBus.getDefault().post(VideoSubscribeEvent.closeEvent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing until the close label shows, so the ad cannot be left before keep
        // seconds pass or the video ends.
        if (closeView.getVisibility() == View.VISIBLE) {
            closeAd();
        }
    }

    @Override
    protected void onDestroy() {
        // The null token removes every pending callback, stopping both showClose and the progress
        // poll so neither touches views after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
