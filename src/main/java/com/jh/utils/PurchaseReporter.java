package com.jh.utils;

import com.common.common.utils.StatisticUtils;

import java.util.HashMap;

/**
 * Ad revenue of each impression, sent as a statistics event ("ad_purchase").
 */
public class PurchaseReporter {
    private static PurchaseReporter instance;

    public static synchronized PurchaseReporter getInstance() {
        if (instance == null) {
            instance = new PurchaseReporter();
        }
        return instance;
    }

    public void reportAdvAppPurchase(PurchaseInfo info) {
        report(info, "own");
    }

    public void reportMaxAppPurchase(PurchaseInfo info) {
        report(info, "max");
    }

    /** Sends the paid event of an AdMob impression; false, and nothing sent, for a negative value. */
    public boolean canReportAdmobPurchase(PurchaseInfo info) {
        if (info.ecpm < 0) {
            return false;
        }
        report(info, "admob");
        return true;
    }

    private void report(PurchaseInfo info, String channel) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("channel", channel);
        params.put("revenue", info.ecpm);
        params.put("platId", info.platId);
        params.put("adz", info.adzCode);
        params.put("source", info.source);
        params.put("precision", info.precisionType);
        params.put("rate", info.rate);
        params.put("creative_id", info.creativeId);
        StatisticUtils.onNewEvent("ad_purchase", params);
    }

    public static class PurchaseInfo {
        final double ecpm;
        final int platId;
        final String adzCode;
        final String source;
        String precisionType = "";
        double rate = 1;
        String creativeId = "";

        public PurchaseInfo(double ecpm, int platId, Object adzCode, String source) {
            this.ecpm = ecpm;
            this.platId = platId;
            this.adzCode = String.valueOf(adzCode);
            this.source = source;
        }

        public void setPrecisionType(int type) {
            precisionType = String.valueOf(type);
        }

        public void setPrecisionTypeStr(String type) {
            precisionType = type;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }

        public void setCreativeId(String creativeId) {
            this.creativeId = creativeId;
        }
    }
}
