/*
 * Builds net_quality events for monitored requests. Each report variant fills the shared keys
 * type, host and domain, and adds fn, result, code and ms only when they are given. isEnabled and
 * getWhiteList read the packaged settings on each call, so callers decide whether to report and
 * for which domains; the instance holds no state. Launch counts and value events also go out
 * through StatisticUtils.
 */
package com.common.common.statistic;

import android.app.Application;

import com.common.common.BaseActivityHelper;
import com.common.common.ConfigHelper;
import com.common.common.utils.StatisticUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 网络质量统计: reports each monitored request (start, success, failures) as a "net_quality" event. It is on
 * with NetReportEnabled and watches the domains listed in NetReportDomains (packaged settings).
 */
public class StatisticReporter {
    private static final StatisticReporter instance = new StatisticReporter();

    public static StatisticReporter getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return ConfigHelper.getBoolean("NetReportEnabled", false);
    }

    public List<String> getWhiteList() {
        String domains = ConfigHelper.getString("NetReportDomains", "");
        // An empty setting gives an empty list. Otherwise the text is split on commas without
        // trimming, so "a.com, b.com" gives "a.com" and " b.com". The list from Arrays.asList has
        // a fixed size.
        return domains.isEmpty() ? new ArrayList<String>() : Arrays.asList(domains.split(","));
    }

    private static void report(String type, String host, String domain, String function, String result, String code, int ms) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("host", host);
        map.put("domain", domain);
        // Null fields are left out of the map instead of being stored as null.
        if (function != null) {
            map.put("fn", function);
        }
        if (result != null) {
            map.put("result", result);
        }
        if (code != null) {
            map.put("code", code);
        }
        // -1 means no duration, as reportStart passes; a duration of zero is kept.
        if (ms >= 0) {
            map.put("ms", ms);
        }
        StatisticUtils.onNewEvent("net_quality", map);
    }

    public void reportStart(String host, String domain, String function) {
        report("start", host, domain, function, null, null, -1);
    }

    public void reportSuccess(String host, String domain, String function, int ms) {
        report("success", host, domain, function, null, null, ms);
    }

    public void reportFail(String host, String domain, String function, String result, int ms) {
        report("fail", host, domain, function, result, null, ms);
    }

    /**
     * Timeout events carry no function name.
     */
    public void reportTimeoutFail(String host, String domain, String result, int ms) {
        report("timeout", host, domain, null, result, null, ms);
    }

    public void reportCodeFail(String host, String domain, String function, String result, String code, int ms) {
        report("code_fail", host, domain, function, result, code, ms);
    }

    public static void reportLaunch(Application app) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("count", BaseActivityHelper.getUserLauncherCount());
        StatisticUtils.onNewEvent("app_launch", map);
    }

    public static void reportValueEvent(String eventId, String value, int upType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("value", value);
        // up_type is stored as an int next to the value text.
        map.put("up_type", upType);
        StatisticUtils.onNewEvent(eventId, map);
    }
}
