/*
 * Shares one error counter across every caller under the instance lock. reportErrorMsg adds one
 * and sends the code and message, and reportAdSuccess sends the count and resets it.
 */
package com.jh.utils;

import com.common.common.utils.StatisticUtils;

import java.util.HashMap;

/**
 * AdMob load results: each error is sent as an event, and the next fill reports how many errors
 * came before it.
 */
public class AdReportHelper {
    private static AdReportHelper instance;
    /**
     * Errors since the last success across all AdMob loads of the process, not per ad unit.
     */
    private int errorsSinceFill;

    public static synchronized AdReportHelper getInstance() {
        if (instance == null) {
            instance = new AdReportHelper();
        }
        return instance;
    }

    public synchronized void reportErrorMsg(ErrorMsg errorMsg) {
        errorsSinceFill++;
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", errorMsg.code);
        params.put("msg", errorMsg.msg);
        StatisticUtils.onNewEvent("admob_load_error", params);
    }

    public synchronized void reportAdSuccess() {
        HashMap<String, Object> params = new HashMap<>();
        // Read before the reset; e.g. two errors then a fill send errors=2, and a following fill
        // with no errors in between sends 0.
        params.put("errors", errorsSinceFill);
        errorsSinceFill = 0;
        StatisticUtils.onNewEvent("admob_load_success", params);
    }

    public static class ErrorMsg {
        final int code;
        final String msg;

        public ErrorMsg(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
