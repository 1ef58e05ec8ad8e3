package co;

/**
 * 开屏广告位，同 AdzConfig2
 */
public class SplashAdConfig extends AdzConfig2 {
}
