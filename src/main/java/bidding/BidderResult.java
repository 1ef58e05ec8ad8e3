/*
 * Builds the JSON entry for one bidder through chained setters, such as
 * setPlatId(3).setAppId("a"). Each setter writes one fixed key and returns the same instance.
 * Setting a key again replaces its value. Passing null removes the key, as org.json does for a
 * null value.
 */
package bidding;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bidder's entry in a server-side auction request, built by an adapter's preLoadBid().
 */
public class BidderResult {
    private final JSONObject fields = new JSONObject();

    /**
     * A value that JSONObject rejects, such as NaN or an infinite double, leaves the key
     * unchanged. Only a stack trace is printed, and the chain goes on.
     */
    private BidderResult put(String key, Object value) {
        try {
            fields.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Returns the backing object itself, so later setter calls still change what the caller holds.
     */
    public JSONObject toJson() {
        return fields;
    }

    public BidderResult setPlatId(Object v) { return put("platId", v); }
    public BidderResult setPlatName(Object v) { return put("platName", v); }
    public BidderResult setAppId(Object v) { return put("appId", v); }
    public BidderResult setAppKey(Object v) { return put("appKey", v); }
    public BidderResult setPlacementId(Object v) { return put("placementId", v); }
    public BidderResult setBidderId(Object v) { return put("bidderId", v); }
    public BidderResult setToken(Object v) { return put("token", v); }
    public BidderResult setBiddingToken(Object v) { return put("biddingToken", v); }
    public BidderResult setTimestamp(Object v) { return put("timestamp", v); }
    public BidderResult setAdzId(Object v) { return put("adzId", v); }
    public BidderResult setAdzName(Object v) { return put("adzName", v); }
    public BidderResult setAdzType(Object v) { return put("adzType", v); }
    public BidderResult setAdFormat(Object v) { return put("adFormat", v); }
    public BidderResult setBidType(Object v) { return put("bidType", v); }
    public BidderResult setRequestType(Object v) { return put("requestType", v); }
    public BidderResult setParams(Object v) { return put("params", v); }
    public BidderResult setSlotId(Object v) { return put("slotId", v); }
    public BidderResult setSlotType(Object v) { return put("slotType", v); }
    public BidderResult setSdkVersion(Object v) { return put("sdkVersion", v); }
    public BidderResult setTimeoutMs(Object v) { return put("timeoutMs", v); }
    public BidderResult setBidTimeout(Object v) { return put("bidTimeout", v); }
    public BidderResult setLoadTimeout(Object v) { return put("loadTimeout", v); }
}
