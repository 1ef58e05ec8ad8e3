/*
 * Holds the data for one sub-platform under an aggregation platform. It links to its parent
 * through parentPlatformId and carries the same set, flow group and rota ids and reserved strings
 * as AdConfig.
 */
package co;

/**
 * 聚合平台下的一个子平台（虚拟 id）
 */
public class ChildAdConfig {
    /**子平台的 id 串*/
    public String virId;
    public String adzId;
    public int zoneType;
    public String zkey;
    public int jhType;
    public String timesLimit;
    public int platformId;
    public int parentPlatformId;
    public int adzPlat;
    public int bidding;
    public int setId;
    public int flowGroupId;
    public int rotaId;
    public String adzReserved;
    public String setReserved;
    public String flowGroupReserved;
    public String rotaReserved;
    public int showTimeOut;
    public int interType;
}
