/*
 * Downloads a video ad's files on a background thread and exposes them, together with the ad's
 * JSON settings, to the player. setVideoData must come before load, because load reads the video
 * and json objects it fills. load fetches the video, icon and start and end pages into a cache
 * folder and reports on the main thread whether the video arrived. The getters read the video,
 * action and top-level objects and return 0, an empty string or false for missing keys.
 */
package com.ixnovio.api.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixnovio.api.utils.AdData2;
import com.ixnovio.api.utils.AdDataParser;
import com.ixnovio.api.utils.AppLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Downloads the material of a video ad (the video, its icon and its start and end pages) into
 * the cache folder and hands the values VideoAct plays with.
 */
public class VideoPlayerController {

    /**
     * Called on the main thread with true only when the video file itself was downloaded or found
     * in the cache.
     */
    public interface VideoStateListener {
        void LoadSuccess(Boolean isSuccess);
    }

    private final Context ctx;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoStateListener listener;
    /**
     * Empty defaults let the JSON getters return 0 or "" before setVideoData; getId, getTitle and
     * getTrackMap still need setVideoData first because they read data.
     */
    private JSONObject json = new JSONObject();
    private JSONObject video = new JSONObject();
    private JSONObject action = new JSONObject();
    private AdData2 data;
    private String filePath, cadStartFile, cadEndFile, iconFile;

    public VideoPlayerController(Context ctx) {
        this.ctx = ctx;
    }

    public void setVideoData(AdData2 data) {
        this.data = data;
        json = data.getJson();
        // A missing "video" or "action" object becomes an empty one, so every getter keeps its
        // default value instead of failing.
        video = json.optJSONObject("video") != null ? json.optJSONObject("video") : new JSONObject();
        action = json.optJSONObject("action") != null ? json.optJSONObject("action") : new JSONObject();
    }

    public void setVideoStateListener(VideoStateListener listener) {
        this.listener = listener;
    }

    /**
     * the video must come down; the icon and the pages may be missing
     */
    public void load() {
        // Network I/O must stay off the main thread; the four downloads run one after another on
        // this single thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                filePath = download(video.optString("url"));
                iconFile = download(json.optString("icon"));
                cadStartFile = download(video.optString("cadstart"));
                cadEndFile = download(video.optString("cadend"));
                // A failed icon or page download leaves its path null but does not fail the load.
                final boolean ok = filePath != null;
                // The result is posted through the main-looper handler so the listener can touch
                // views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.LoadSuccess(ok);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the absolute path of the cached file, or null for an empty address, an answer other
     * than 200, a failed rename or any exception.
     */
    private String download(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File dir = new File(ctx.getCacheDir(), "apiads");
        // The file name is "m" plus the hex form of the address's hashCode, so the same address
        // always maps to the same file; for example, hashCode 255 gives "mff".
        File file = new File(dir, "m" + Integer.toHexString(url.hashCode()));
        // A non-empty file is reused without contacting the server; length() is 0 when the file
        // does not exist yet.
        if (file.length() > 0) {
            return file.getAbsolutePath();
        }
        // Writing into a .tmp file and renaming it only after the whole body is copied keeps an
        // interrupted download from passing the length check above.
        File tmp = new File(dir, file.getName() + ".tmp");
        try {
            dir.mkdirs();
            // The connect timeout and the read timeout are 10 seconds each, so a stalled server
            // ends in the catch below and returns null.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                AppLogger.LogD("video", "download fail " + conn.getResponseCode() + " " + url);
                return null;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return tmp.renameTo(file) ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            AppLogger.LogD("video", "download fail " + e + " " + url);
            return null;
        }
    }

    public String getFilePath() { return filePath; }
    public String getCadStartFile() { return cadStartFile; }
    public String getCadEndFile() { return cadEndFile; }
    public String getIconFile() { return iconFile; }
    public int getVideoDura() { return video.optInt("dura"); }
    public int getKeepTime() { return video.optInt("keep"); }
    public int getClickPosType() { return video.optInt("clickpos"); }
    public int getUrlAtt() { return action.optInt("att"); }
    public String getUrlAtu() { return action.optString("atu"); }
    public String getDlPkg() { return action.optString("dlpkg"); }
    public String getDeepLink() { return action.optString("dp"); }
    public String getId() { return data.getId(); }
    public String getTitle() { return data.getTitle(); }
    public String getSubhead() { return json.optString("subhead"); }
    public String getText() { return json.optString("text"); }
    public boolean isOffline() { return json.optBoolean("offline"); }
    public HashMap<String, ArrayList<String>> getTrackMap() { return data.getTrackMap(); }
    /**
     * The page and event tracking maps are built from the "pgt" and "evt" objects by the parser's
     * helper; a missing object is passed to it as null.
     */
    public HashMap<String, ArrayList<String>> getPgtMap() { return AdDataParser.getUrlMap(json.optJSONObject("pgt")); }
    public HashMap<String, ArrayList<String>> getEvtMap() { return AdDataParser.getUrlMap(json.optJSONObject("evt")); }

    /**
     * Copies the "dplist" entries as strings through optString; a missing or non-array value gives
     * an empty list.
     */
    public ArrayList<String> getDeepLinkList() {
        ArrayList<String> list = new ArrayList<>();
        JSONArray arr = action.optJSONArray("dplist");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            list.add(arr.optString(i));
        }
        return list;
    }
}
