/*
 * Plain holder for one parsed ad, filled by AdDataParser.getAdvResponseData and read by BaseView
 * when it renders, tracks and handles clicks. String fields start empty rather than null, json
 * starts as an empty object and trackMap as an empty map, so readers can call methods on them
 * without null checks. The video flag is not stored; it is derived from type on each call.
 */
package com.ixnovio.api.utils;

import android.view.View;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * one house ad: an icon tile, or a creative (image, gif, html, txt, imagetxt, video) whose whole
 * answer stays in getJson()
 */
public class AdData2 {
    private String id = "";
    private String title = "";
    private String url = "";
    private int priority;
    private String atu = "";
    private String downloadPackageName = "";
    private String type = "";
    private String html = "";
    private int width;
    private int height;
    /**
     * Taken from the answer's "dbt" flag; when it is true, BaseView adds no source logo.
     */
    private boolean dbtApiResponse;
    /**
     * True when the promoted app is not installed or no package name can be found, as worked out
     * by AdDataParser; it defaults to true.
     */
    private boolean promotionInstalledApp = true;
    private JSONObject json = new JSONObject();
    /**
     * Tracking URLs keyed by event name; BaseView sends the lists under "click" and "show".
     */
    private HashMap<String, ArrayList<String>> trackMap = new HashMap<>();
    private View iconAdsView;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    public String getAtu() { return atu; }
    public void setAtu(String atu) { this.atu = atu; }
    public String getDownloadPackageName() { return downloadPackageName; }
    public void setDownloadPackageName(String pkg) { this.downloadPackageName = pkg; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getHtml() { return html; }
    public void setHtml(String html) { this.html = html; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setSize(int width, int height) { this.width = width; this.height = height; }
    public boolean getDbtApiResponse() { return dbtApiResponse; }
    public void setDbtApiResponse(boolean dbt) { this.dbtApiResponse = dbt; }
    public boolean getPromotionInstalledApp() { return promotionInstalledApp; }
    public void setPromotionInstalledApp(boolean promote) { this.promotionInstalledApp = promote; }
    public boolean getIsVideoAd() { return "video".equals(type); }
    public JSONObject getJson() { return json; }
    public void setJson(JSONObject json) { this.json = json; }
    public HashMap<String, ArrayList<String>> getTrackMap() { return trackMap; }
    public void setTrackMap(HashMap<String, ArrayList<String>> trackMap) { this.trackMap = trackMap; }
    public View getIconAdsView() { return iconAdsView; }
    public void setIconAdsView(View view) { this.iconAdsView = view; }

    @Override
    public String toString() {
        // Prints only id, type, title and priority, never the full JSON answer.
        return "AdData2{id=" + id + ", type=" + type + ", title=" + title + ", priority=" + priority + "}";
    }
}
