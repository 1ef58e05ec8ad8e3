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

/**
 * Posts the bidders of one round to the auction server (online parameter "bid_server_url") and
 * always calls back once: the responses, or null when there is no server or the request fails.
 */
public class RemoteBidAction {
    public static final String SERVER_URL_KEY = "bid_server_url";

    private final List<BidderResult> bidders;
    private final AdsBidType bidType;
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
                callback.onAuctionBack(result);
            }
        });
    }

    private List<RemoteBidResponse> auction(String path) throws Exception {
        String server = BaseActivityHelper.getOnlineConfigParams(SERVER_URL_KEY);
        if (TextUtils.isEmpty(server)) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (BidderResult bidder : bidders) {
            array.put(bidder.toJson());
        }
        JSONObject body = new JSONObject().put("bidType", bidType.name()).put("tmax", (int) (timeoutSec * 1000)).put("bidders", array);
        HttpURLConnection conn = (HttpURLConnection) new URL(server + "/" + path).openConnection();
        conn.setConnectTimeout((int) (timeoutSec * 1000));
        conn.setReadTimeout((int) (timeoutSec * 1000));
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        if (conn.getResponseCode() != 200) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        JSONArray answers = new JSONObject(bytes.toString("UTF-8")).optJSONArray("bids");
        List<RemoteBidResponse> responses = new ArrayList<>();
        for (int i = 0; answers != null && i < answers.length(); i++) {
            responses.add(new RemoteBidResponse(answers.getJSONObject(i)));
        }
        return responses;
    }
}
