/*
 * Builds the report maps in layers: a fresh copy of GameStatistic's parameters, then adzCode, then
 * appId from SdkConfigStore. Finished maps go to StatisticUtils under one of two event names.
 */
package com.jh.sdk;

import com.common.common.statistic.GameStatistic;
import com.common.common.utils.StatisticUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The event-map form of the ad reports, sent as statistics events ("dbt_ad_report", or
 * "dbt_ad_report_rt" for the real-time ones), with the game's state added.
 */
public class SdkReporter {
    private static SdkReporter instance;

    public static synchronized SdkReporter getInstance() {
        if (instance == null) {
            instance = new SdkReporter();
        }
        return instance;
    }

    public Map<String, Object> getGameParam() {
        // A copy, so callers can add keys without touching GameStatistic's own map.
        return new HashMap<>(GameStatistic.getInstance().getGameParams());
    }

    public Map<String, Object> getGameParam(String adzCode) {
        Map<String, Object> params = getGameParam();
        params.put("adzCode", adzCode);
        return params;
    }

    public Map<String, Object> getGameValueParam(String adzCode) {
        Map<String, Object> params = getGameParam(adzCode);
        // Put last, so it overrides any appId or adzCode key the game map already held.
        params.put("appId", SdkConfigStore.getInstance().appId);
        return params;
    }

    public void reportEventSever(HashMap<String, Object> params) {
        StatisticUtils.onNewEvent("dbt_ad_report", params);
    }

    public void reportEventSeverRealTime(HashMap<String, Object> params) {
        StatisticUtils.onNewEvent("dbt_ad_report_rt", params);
    }
}
