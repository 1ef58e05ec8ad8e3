// Stand-in for the LINE Ads Network (Five) SDK: FiveAdInterface, the ad a load callback names.
package com.five_corp.ad;

public interface FiveAdInterface {
}
