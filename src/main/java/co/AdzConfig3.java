package co;

/**
 * icon 广告位
 */
public class AdzConfig3 extends AdConfig {
}
