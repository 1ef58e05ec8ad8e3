/*
 * Holds one ad position of the configuration: identifiers, timing values, limits, reserved
 * strings, and the platform lists it draws on. IdsInfo and BidIdsInfo hold the platform entries,
 * VirIds the sub-platforms, and UserValueGroup its value grouping. The class has no setters or
 * constructor, so only reflective filling gives the fields values.
 */
package gson.config.bean.local;

import java.util.List;

/**
 * 一个广告位
 */
public class Adzs {
    /**
     * An absent int reads as 0 and an absent double as 0.0, so a caller cannot tell a missing key
     * from an explicit zero.
     */
    private int zoneType;
    private String zkey;
    private String adzId;
    private int jhType;
    private String jhId;
    private int adzVer;
    private String zoneSize;
    private int acceptType;
    /**
     * Timing values are doubles here, so fractional values survive. This class does not fix their
     * unit.
     */
    private double rotaTimeout;
    private double reqTimeout;
    private double spaceTime;
    private double delayTime;
    private double dayDelayTime;
    /**
     * Absent lists stay null rather than empty, so callers must check for null before iterating.
     */
    private List<VirIds> virIds;
    private int priority;
    /**
     * This is a String here, while UserValueGroup keeps its timesLimit as an int. Any format
     * inside the string is left to whoever reads it.
     */
    private String timesLimit;
    private int setId;
    private int flowGroupId;
    /**
     * Carries the same rotaId field as AdzConfig's AdzTag entries, which is how a position is
     * matched to its tag group.
     */
    private int rotaId;
    private String adzReserved;
    private String setReserved;
    private String flowGroupReserved;
    private String rotaReserved;
    private int customReqTiming;
    private int admobMediationAutoInit;
    private double showOutTime;
    private UserValueGroup userValueGroup;
    /**
     * Each getter returns the list field itself, so changes made through a returned list show up
     * in this bean.
     */
    private List<IdsInfo> idsInfo;
    /**
     * The field is named in the plural, unlike idsInfo, so the configuration key must match
     * bidIdsInfos exactly.
     */
    private List<BidIdsInfo> bidIdsInfos;
    private double bidTimeout;
    private double interOtherItst;
    private double banShowInterTime;
    private int closeBtn;
    private double banRefreshTime;
    private double banCloseTime;
    private double bidAdvanceTime;
    private double countDown;
    private double reqInterTime;
    private int splaClickSkip;
    private double splaMaxShowTm;

    public int getZoneType() {
        return zoneType;
    }

    public String getZkey() {
        return zkey;
    }

    public String getAdzId() {
        return adzId;
    }

    public int getJhType() {
        return jhType;
    }

    public String getJhId() {
        return jhId;
    }

    public int getAdzVer() {
        return adzVer;
    }

    public String getZoneSize() {
        return zoneSize;
    }

    public int getAcceptType() {
        return acceptType;
    }

    public double getRotaTimeout() {
        return rotaTimeout;
    }

    public double getReqTimeout() {
        return reqTimeout;
    }

    public double getSpaceTime() {
        return spaceTime;
    }

    public double getDelayTime() {
        return delayTime;
    }

    public double getDayDelayTime() {
        return dayDelayTime;
    }

    public List<VirIds> getVirIds() {
        return virIds;
    }

    public int getPriority() {
        return priority;
    }

    public String getTimesLimit() {
        return timesLimit;
    }

    public int getSetId() {
        return setId;
    }

    public int getFlowGroupId() {
        return flowGroupId;
    }

    public int getRotaId() {
        return rotaId;
    }

    public String getAdzReserved() {
        return adzReserved;
    }

    public String getSetReserved() {
        return setReserved;
    }

    public String getFlowGroupReserved() {
        return flowGroupReserved;
    }

    public String getRotaReserved() {
        return rotaReserved;
    }

    public int getCustomReqTiming() {
        return customReqTiming;
    }

    public int getAdmobMediationAutoInit() {
        return admobMediationAutoInit;
    }

    public double getShowOutTime() {
        return showOutTime;
    }

    public UserValueGroup getUserValueGroup() {
        return userValueGroup;
    }

    public List<IdsInfo> getIdsInfo() {
        return idsInfo;
    }

    public List<BidIdsInfo> getBidIdsInfos() {
        return bidIdsInfos;
    }

    public double getBidTimeout() {
        return bidTimeout;
    }

    public double getInterOtherItst() {
        return interOtherItst;
    }

    public double getBanShowInterTime() {
        return banShowInterTime;
    }

    public int getCloseBtn() {
        return closeBtn;
    }

    public double getBanRefreshTime() {
        return banRefreshTime;
    }

    public double getBanCloseTime() {
        return banCloseTime;
    }

    public double getBidAdvanceTime() {
        return bidAdvanceTime;
    }

    public double getCountDown() {
        return countDown;
    }

    public double getReqInterTime() {
        return reqInterTime;
    }

    public int getSplaClickSkip() {
        return splaClickSkip;
    }

    public double getSplaMaxShowTm() {
        return splaMaxShowTm;
    }
}
