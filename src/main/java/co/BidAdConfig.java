/*
 * Holds one bidding platform of a slot, kept in AdConfig.bidPlatConfigs. Unlike AdPlatConfig it
 * has no copy method, and floorPrice and timesLimit are kept as strings.
 */
package co;

import java.util.List;

import gson.config.bean.local.VirIds;

/**
 * 广告位中的一个竞价平台
 */
public class BidAdConfig {
    public int platId;
    public int adzPlat;
    public String adIdVals;
    public int zoneType;
    public int priority;
    public double rate;
    public String floorPrice;
    public List<VirIds> virIds;
    public int showTimeOut;
    public String timesLimit;
    public double reqInterTime;
    public double showInterTime;
    public String extraInfo;
    /**1 为 OpenRTB 聚合（S2S）*/
    public int aggregationType;
    public int ortbMaterial;
    public int ortbAdzType;
    public double sharePercent;
}
