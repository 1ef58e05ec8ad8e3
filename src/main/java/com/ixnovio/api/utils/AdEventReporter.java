/*
 * Sends ad funnel events to the app's statistics through StatisticUtils.onNewEvent and logs each
 * one. Callers pick an event name from the first group of constants and, for failures, an error
 * type from the second group. The reporter adds the position type, platform id and position id as
 * the parameters "type", "plat" and "pos".
 */
package com.ixnovio.api.utils;

import com.common.common.utils.StatisticUtils;

import java.util.HashMap;

/**
 * funnel events of the house-ad requests, sent to the app's statistics
 */
public class AdEventReporter {
    public static final String api_ad_network_request = "api_ad_network_request";
    public static final String api_ad_network_success = "api_ad_network_success";
    public static final String api_ad_network_fail = "api_ad_network_fail";
    public static final String api_ad_data_parse_success = "api_ad_data_parse_success";
    public static final String api_ad_cache_success = "api_ad_cache_success";
    public static final String api_ad_handle_data = "api_ad_handle_data";
    public static final String api_ad_handle_data_success = "api_ad_handle_data_success";
    public static final String api_ad_handle_data_fail = "api_ad_handle_data_fail";

    public static final String VolleyError_Type = "VolleyError";
    public static final String SDKException_Type = "SDKException";
    public static final String JSONException_Type = "JSONException";
    public static final String OtherException_Type = "OtherException";
    public static final String HandleImageError_Type = "HandleImageError";

    private static AdEventReporter instance;

    /**
     * The instance is created on first use. The method is synchronized, so all threads share the
     * one instance, which holds no state.
     */
    public static synchronized AdEventReporter getInstance() {
        if (instance == null) {
            instance = new AdEventReporter();
        }
        return instance;
    }

    public void reportEvent(String event, String positionType, int apiId, String positionId) {
        reportEvent(event, positionType, apiId, positionId, null, null);
    }

    /**
     * The short overload passes null for both trailing arguments. "err" and "msg" are added only
     * when errType is given, and msg is added even when it is null.
     */
    public void reportEvent(String event, String positionType, int apiId, String positionId,
            String errType, String msg) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", positionType);
        params.put("plat", apiId);
        params.put("pos", positionId);
        if (errType != null) {
            params.put("err", errType);
            params.put("msg", msg);
        }
        AppLogger.LogD(positionType, event + " " + params);
        StatisticUtils.onNewEvent(event, params);
    }
}
