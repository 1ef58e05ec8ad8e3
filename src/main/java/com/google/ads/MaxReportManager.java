/*
 * Pairs bidding outcomes with later impression revenue per child placement id. saveBiddingPrice
 * stores the win price, losing price and losing platform. reportPrice sends a max_child_price
 * event and attaches the saved bid when one exists. Both methods lock the lazily created
 * singleton.
 */
package com.google.ads;

import com.common.common.utils.StatisticUtils;

import java.util.HashMap;

/**
 * Revenue of MAX impressions filled by other networks, reported per child placement together with
 * the bidding outcome saved when that placement's ad was shown.
 */
public class MaxReportManager {
    private static MaxReportManager instance;
    private final HashMap<String, double[]> biddingPrices = new HashMap<>();

    public static synchronized MaxReportManager getInstance() {
        if (instance == null) {
            instance = new MaxReportManager();
        }
        return instance;
    }

    public synchronized void saveBiddingPrice(String childPid, double price, double losePrice, int losePlat) {
        // losePlat is widened to double to share the array and cast back to int on report; saving
        // again for the same id replaces the earlier bid.
        biddingPrices.put(childPid, new double[]{price, losePrice, losePlat});
    }

    public synchronized void reportPrice(String childPid, String price, String maxPid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pid", childPid);
        params.put("maxPid", maxPid);
        params.put("showPrice", price);
        // Removed, so each saved bid goes with one report only; a report with no saved bid carries
        // just pid, maxPid and showPrice.
        double[] bid = biddingPrices.remove(childPid);
        if (bid != null) {
            params.put("winPrice", bid[0]);
            params.put("losePrice", bid[1]);
            params.put("losePlat", (int) bid[2]);
        }
        StatisticUtils.onNewEvent("max_child_price", params);
    }
}
