package com.jh.utils;

/**
 * Names of the new-style ad events, by the index the adapters pass.
 */
public class AdEventType {
    public static final int SHOW_TIME_OUT = 4;

    public static final String[] EVENT_NAMES = {
            "dbt_ad_request", "dbt_ad_request_success", "dbt_ad_show", "dbt_ad_click",
            "dbt_ad_show_timeout", "dbt_ad_video_complete", "dbt_ad_request_fail", "dbt_ad_show_error"
    };
}
