// Stand-in for the LINE Ads Network (Five) SDK: FiveAdConfig, the settings FiveAd.initialize takes.
package com.five_corp.ad;

public class FiveAdConfig {
    final String appId;
    public boolean isTest;
    public NeedChildDirectedTreatment needChildDirectedTreatment;

    public FiveAdConfig(String appId) {
        this.appId = appId;
    }
}
