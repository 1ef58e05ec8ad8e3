package co;

/**
 * 开屏广告位
 */
public class AdzConfig2 extends AdConfig {
    /**0 开屏，1 开屏2，9 其他*/
    public int splashType;
    public int clickSkip;
    public double maxShowTime;
}
