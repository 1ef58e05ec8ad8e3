package co;

public class InterstitialAdConfig extends AdConfig {
    /**0 插屏，1 插屏2/3，2 插屏4，3 插屏5（游戏中），9 其他*/
    public int interType;
    public double interOtherItst;
    /**倒计时（秒）*/
    public double countDown;
    public double interBidTimeout;
}
