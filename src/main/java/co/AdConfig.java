/*
 * Holds the data for one ad slot and has no behavior. The three platform lists start empty, not
 * null. virIds, ecpmLevels and the strings start as null, and numbers start at 0. AdController
 * turns totalTimeout, adapterTimeout and reqInterTime from seconds into milliseconds. It resets
 * the first two to 60 s and 300 s when either is below its floor, and it raises reqInterTime to at
 * least 5 s.
 */
package co;

import java.util.ArrayList;
import java.util.List;

import gson.config.bean.local.VirIds;

/**
 * 一个广告位的配置（AdConfigManager 从广告配置解析）
 */
public class AdConfig {
    /**广告类型，banner0，插屏1，splash2，原生3，视频4，icon7*/
    public int adzType;
    /**广告位 key，如 BANNER、VIDEO2*/
    public String adzCode;
    public String adzId;
    /**聚合类型，0 为自有聚合*/
    public int adzUnionType;
    public String jhId;
    public int adzVer;
    public String zoneSize;
    public int acceptType;
    /**一轮总超时（秒）*/
    public double totalTimeout;
    /**单个平台请求超时（秒）*/
    public double adapterTimeout;
    public double spaceTime;
    public double delayTime;
    public double dayDelayTime;
    public List<VirIds> virIds;
    public String virId;
    public int priority;
    /**请求、填充、展示、点击次数上限 "a,b,c,d"*/
    public String reqLimit;
    public int setId;
    public int flowGroupId;
    public int rotaId;
    public String adzReserved;
    public String setReserved;
    public String flowGroupReserved;
    public String rotaReserved;
    public int customReqTiming;
    public int admobMediationAutoInit;
    public double showOutTime;
    public double userValueTimeLimit;
    public int userValueTimesLimit;
    public int resetPeriod;
    public List<String> ecpmLevels;
    /**请求间隔（秒）*/
    public double reqInterTime;
    /**有序模式的平台*/
    public List<AdPlatConfig> platConfigs = new ArrayList<>();
    /**组外平台（ensure 1）*/
    public List<AdPlatConfig> outPlatConfigs = new ArrayList<>();
    /**竞价模式的平台*/
    public List<BidAdConfig> bidPlatConfigs = new ArrayList<>();
    /**竞价超时（秒）*/
    public double bidTimeout;
    public String adTypeKey;
    public int jhsdkIndex;
}
