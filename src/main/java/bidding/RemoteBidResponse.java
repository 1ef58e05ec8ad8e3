/*
 * Gives read-only access to one bidder's JSON answer. A missing string key reads as "", and a
 * missing or non-numeric price reads as 0.
 */
package bidding;

import org.json.JSONObject;

/**
 * One bidder's answer from the server-side auction.
 */
public class RemoteBidResponse {
    private final JSONObject json;

    public RemoteBidResponse(JSONObject json) {
        this.json = json;
    }

    public String getPlatId() { return json.optString("platId"); }
    public double getPrice() { return json.optDouble("price", 0); }
    /**
     * Falls back to getPrice, so {"price":1.5} with no "bidPrice" gives 1.5 for both getters.
     */
    public double getBidPrice() { return json.optDouble("bidPrice", getPrice()); }
    public String getBidderId() { return json.optString("bidderId"); }
    public String getBidderName() { return json.optString("bidderName"); }
    public String getBidId() { return json.optString("bidId"); }
    public String getAdId() { return json.optString("adId"); }
    public String getRequestId() { return json.optString("requestId"); }
    public String getHtml() { return json.optString("html"); }
    public String getAdMarkup() { return json.optString("adm"); }
    public String getWinnerId() { return json.optString("winnerId"); }
    public String getWinNoticeUrl() { return json.optString("nurl"); }
    public String getLossNoticeUrl() { return json.optString("lurl"); }

    @Override
    public String toString() {
        return json.toString();
    }
}
