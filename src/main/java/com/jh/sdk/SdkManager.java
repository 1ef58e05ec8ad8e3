/*
 * Turns maps into the query strings that reportSever logs. getParam starts with appId, and the
 * game maps from SdkReporter come back as "&k=v" pieces meant to be appended to it.
 */
package com.jh.sdk;

import com.jh.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The query-string form of the ad reports ("k=v&k=v&upType=n"). No report server is set in this
 * build, so a report is written to the log.
 */
public class SdkManager {
    private static SdkManager instance;

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public String getParam(HashMap<String, Object> params) {
        StringBuilder sb = new StringBuilder("appId=").append(SdkConfigStore.getInstance().appId);
        // Keys and values are joined with toString and not URL-encoded, in HashMap order.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            sb.append('&').append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    public String getGameParam() {
        return toQuery(SdkReporter.getInstance().getGameParam());
    }

    public String getGameValueParam(String adzCode) {
        return toQuery(SdkReporter.getInstance().getGameValueParam(adzCode));
    }

    /**
     * Each pair carries a leading '&'; e.g. {"level": 3} gives "&level=3", and an empty map gives
     * an empty string.
     */
    private String toQuery(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            sb.append('&').append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    public void reportSever(String query) {
        LogUtil.LogDByDebug("report " + query);
    }
}
