package co;

/**
 * icon 广告位，同 AdzConfig3
 */
public class IconAdConfig extends AdzConfig3 {
}
