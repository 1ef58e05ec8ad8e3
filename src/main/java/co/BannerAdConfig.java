/*
 * Banner slot fields added to those of AdConfig. It is data only, and its times are in seconds
 * where the field comments say so.
 */
package co;

public class BannerAdConfig extends AdConfig {
    /**0 banner，1 折叠 banner，2 大栏，9 其他*/
    public int bannerType;
    public double bannerSpaceTime;
    public double bannerInterOtherItst;
    public double banShowInterTime;
    /**1 显示关闭按钮*/
    public int closeBtn;
    /**刷新时间（秒）*/
    public double refreshTime;
    /**关闭后隐藏时间（秒）*/
    public double closeTime;
    public double bannerBidTimeout;
    /**竞价提前时间（秒）*/
    public double bidAdvanceTime;
    public double skipShowPlatTime;
}
