// Stand-in for the ironSource LevelPlay AdInfo: the filled ad unit and instance, and its revenue.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
    /** Revenue of a fill, which the real SDK reports from its auction; a test may set it (default 0). */
    public static double revenue = 0;

    private final String adUnit;
    private final String instance;

    public AdInfo(String adUnit, String instance) {
        this.adUnit = adUnit;
        this.instance = instance;
    }

    public String getAdNetwork() {
        return "ironSource";
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getInstanceName() {
        return instance;
    }

    public String getInstanceId() {
        return instance;
    }

    public Double getRevenue() {
        return revenue;
    }
}
