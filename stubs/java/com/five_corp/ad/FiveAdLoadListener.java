// Stand-in for the LINE Ads Network (Five) SDK: FiveAdLoadListener.
package com.five_corp.ad;

public interface FiveAdLoadListener {
    void onFiveAdLoad(FiveAdInterface ad);

    void onFiveAdLoadError(FiveAdInterface ad, FiveAdErrorCode errorCode);
}
