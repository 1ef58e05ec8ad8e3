/*
 * Holds the data for one platform in a slot, plus a copy method.
 */
package co;

import java.util.List;

import gson.config.bean.local.VirIds;

/**
 * 广告位中的一个平台
 */
public class AdPlatConfig implements Cloneable {
    public int platId;
    public int adzPlat;
    /**平台的 id 串，逗号分隔*/
    public String adIdVals;
    public int priority;
    public double percent;
    public double basePercent;
    public int groupId;
    /**请求间隔（秒）*/
    public double reqInterval;
    /**banner 刷新时间（秒）*/
    public double refreshTime;
    public double vSplaShowTm;
    /**请求、填充、展示、点击次数上限 "a,b,c,d"*/
    public String reqLimit;
    public int clickAreaLegal;
    public int doublePop;
    public int clsBtnPosition;
    public int clsBtnSize;
    /**0 有序模式，1 组外*/
    public int ensure;
    public int maxFailTimes;
    public int retryTimes;
    public List<VirIds> virIds;
    public String virId;
    public double price;
    public double rate;
    public String currency;
    /**请求超时（秒）*/
    public int reqTimeOut;
    public int showTimeOut;
    public double reqInterTime;
    public double showInterTime;
    public String extraInfo;
    /**OpenRTB 平台的 app key 与超时*/
    public String appId;
    public int timeoutMs;

    /**
     * Returns a shallow copy made by Object.clone. The primitive and string fields are copied, but
     * the virIds list is shared with the original, so changing its contents through either object
     * shows in both.
     */
    public AdPlatConfig getConfig() {
        try {
            return (AdPlatConfig) clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }
}
