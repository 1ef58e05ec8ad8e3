/*
 * Each round runs on a BiddingThreadPool thread. It reads the server address, turns each bidder's
 * JSON into an imp, posts the request to that address plus "/s2s" or "/bks", and maps every bid of
 * every seatbid back to a RemoteBidResponse. Any exception in the request or parsing is logged and
 * ends the round with null. The callback runs on the worker thread, not on the caller's.
 */
package com.jh.biddingkit.remote;

import android.text.TextUtils;

import bidding.BidderResult;
import bidding.RemoteBidResponse;

import com.common.common.BaseActivityHelper;
import com.jh.biddingkit.utils.BiddingThreadPool;
import com.jh.utils.LogUtil;
import com.utils.AdsBidType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Posts the bidders of one round as an OpenRTB 2.5 BidRequest to the auction server (online
 * parameter "bid_server_url") and always calls back once: the bids of the BidResponse (none for a
 * 204), or null when there is no server or the request fails.
 */
public class RemoteBidAction {
    public static final String SERVER_URL_KEY = "bid_server_url";

    /**
     * Held by reference and read only when the auction runs on the worker thread, so the list
     * should not change between start and the request.
     */
    private final List<BidderResult> bidders;
    private final AdsBidType bidType;
    /**
     * Seconds, turned into milliseconds for tmax and for both connection limits; e.g. 1.5 gives
     * 1500.
     */
    private final double timeoutSec;

    public RemoteBidAction(List<BidderResult> bidders, AdsBidType bidType, double timeoutSec) {
        this.bidders = bidders;
        this.bidType = bidType;
        this.timeoutSec = timeoutSec;
    }

    public void startRemoteAction(RemoteAuctionCallback callback) {
        start("s2s", callback);
    }

    public void startBKSRemoteAction(RemoteAuctionCallback callback) {
        start("bks", callback);
    }

    private void start(final String path, final RemoteAuctionCallback callback) {
        BiddingThreadPool.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                List<RemoteBidResponse> result = null;
                try {
                    result = auction(path);
                } catch (Exception e) {
                    LogUtil.LogE("RemoteBidAction " + path + " failed: " + e);
                }
                // Outside the try, so it runs after success and failure alike; callback must not
                // be null.
                callback.onAuctionBack(result);
            }
        });
    }

    private List<RemoteBidResponse> auction(String path) throws Exception {
        String server = BaseActivityHelper.getOnlineConfigParams(SERVER_URL_KEY);
        if (TextUtils.isEmpty(server)) {
            return null;
        }
        JSONArray imps = new JSONArray();
        for (BidderResult bidder : bidders) {
            imps.put(toImp(bidder.toJson()));
        }
        // In OpenRTB, at 1 asks for a first-price auction and tmax is in milliseconds. The bid
        // type's enum name rides in ext.
        JSONObject body = new JSONObject().put("id", UUID.randomUUID().toString()).put("at", 1)
                .put("tmax", (int) (timeoutSec * 1000)).put("imp", imps)
                .put("ext", new JSONObject().put("bidType", bidType.name()));
        // With server value S the address is S/s2s or S/bks, depending on which start method was
        // used.
        HttpURLConnection conn = (HttpURLConnection) new URL(server + "/" + path).openConnection();
        // The connect and read limits apply one after the other, so a call can take about twice
        // timeoutSec. A timeoutSec below 0.001 truncates to 0, which HttpURLConnection treats as
        // no limit.
        conn.setConnectTimeout((int) (timeoutSec * 1000));
        conn.setReadTimeout((int) (timeoutSec * 1000));
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        List<RemoteBidResponse> responses = new ArrayList<>();
        // Returning an empty list here, not null, lets the callback tell "no bids" apart from "no
        // answer".
        if (conn.getResponseCode() == 204) {
            return responses;
        }
        if (conn.getResponseCode() != 200) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        // A body without seatbid, or a seat without bid, gives an empty list rather than an error.
        // A body that is not a JSON object throws, and the round ends with null.
        JSONArray seats = new JSONObject(bytes.toString("UTF-8")).optJSONArray("seatbid");
        for (int i = 0; seats != null && i < seats.length(); i++) {
            JSONObject seat = seats.getJSONObject(i);
            JSONArray bids = seat.optJSONArray("bid");
            for (int j = 0; bids != null && j < bids.length(); j++) {
                // Each bid carries its seat's name, which becomes bidderName.
                responses.add(toResponse(seat.optString("seat"), bids.getJSONObject(j)));
            }
        }
        return responses;
    }

    /**
     * An OpenRTB imp for one bidder: its id is the bidder's platform id, its kind follows the ad
     * format (1 HTML banner, 2 native, 3 VAST video; none for an SDK bidder, which loads the ad
     * it wins itself), its ext carries the bidder's own fields.
     */
    private static JSONObject toImp(JSONObject fields) throws Exception {
        // tagid falls back from placementId to adzId to slotId and then to an empty string; e.g.
        // fields holding only adzId "a1" give tagid "a1".
        JSONObject imp = new JSONObject().put("id", fields.optString("platId"))
                .put("tagid", fields.optString("placementId", fields.optString("adzId", fields.optString("slotId"))))
                .put("ext", fields);
        // adFormat wins over requestType. With neither, format is 0 and the imp carries no banner,
        // native or video object; e.g. requestType 3 alone gives a video imp with video/mp4.
        int format = fields.optInt("adFormat", fields.optInt("requestType"));
        if (format == 1) {
            imp.put("banner", new JSONObject());
        } else if (format == 2) {
            imp.put("native", new JSONObject().put("ver", "1.2"));
        } else if (format == 3) {
            imp.put("video", new JSONObject().put("mimes", new JSONArray().put("video/mp4")));
        }
        return imp;
    }

    /** A bid as the adapters read it; they take the billing notice URL from getAdId() / getBidId(). */
    private static RemoteBidResponse toResponse(String seat, JSONObject bid) throws Exception {
        // adm fills both adm and html, and burl fills both adId and bidId. A missing price becomes
        // 0, and a missing ext gives an empty requestId.
        JSONObject ext = bid.optJSONObject("ext");
        String adm = bid.optString("adm");
        String burl = bid.optString("burl");
        return new RemoteBidResponse(new JSONObject().put("platId", bid.optString("impid"))
                .put("price", bid.optDouble("price", 0)).put("adm", adm).put("html", adm)
                .put("nurl", bid.optString("nurl")).put("lurl", bid.optString("lurl"))
                .put("adId", burl).put("bidId", burl).put("bidderName", seat)
                .put("requestId", ext == null ? "" : ext.optString("requestId")));
    }
}
