/*
 * Holds one bidding platform entry of an ad position, with its ids string, rate, floor price,
 * sub-platform list and limits. As with the other beans, fields keep Java defaults unless a mapper
 * fills them.
 */
package gson.config.bean.local;

import java.util.List;

/**
 * 广告位中的一个竞价平台
 */
public class BidIdsInfo {
    private int platformId;
    private int adzPlat;
    private String idVals;
    private double rate;
    /**
     * floorPrice is kept as text, while rate and sharePercent are doubles. Any numeric reading of
     * the floor price is up to the caller.
     */
    private String floorPrice;
    /**
     * This is null when the key is absent. The getter returns the list itself.
     */
    private List<VirIds> virIds;
    private int showTimeOut;
    private String timesLimit;
    private int openRtb;
    private int materialType;
    private int platType;
    private double sharePercent;

    public int getPlatformId() {
        return platformId;
    }

    public int getAdzPlat() {
        return adzPlat;
    }

    public String getIdVals() {
        return idVals;
    }

    public double getRate() {
        return rate;
    }

    public String getFloorPrice() {
        return floorPrice;
    }

    public List<VirIds> getVirIds() {
        return virIds;
    }

    public int getShowTimeOut() {
        return showTimeOut;
    }

    public String getTimesLimit() {
        return timesLimit;
    }

    public int getOpenRtb() {
        return openRtb;
    }

    public int getMaterialType() {
        return materialType;
    }

    public int getPlatType() {
        return platType;
    }

    public double getSharePercent() {
        return sharePercent;
    }
}
