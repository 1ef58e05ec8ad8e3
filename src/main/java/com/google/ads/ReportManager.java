package com.google.ads;

import com.common.common.utils.StatisticUtils;

import java.util.HashMap;

/**
 * Revenue of AdMob impressions that another network filled through AdMob mediation. A show is
 * known by its zone's code; a price whose zone has no code is kept until one is given.
 */
public class ReportManager {
    private static ReportManager instance;
    private final HashMap<String, String> keptPrices = new HashMap<>();

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public String getShowIdValue(String adzCode) {
        return adzCode;
    }

    public synchronized void reportPrice(String showId, String price, String pid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("showId", showId);
        params.put("showPrice", price);
        params.put("pid", pid);
        StatisticUtils.onNewEvent("admob_child_price", params);
    }

    public synchronized void saveShowPrice(String adzCode, String price) {
        keptPrices.put(adzCode, price);
    }
}
