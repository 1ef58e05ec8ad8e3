// Stand-in for the Google Mobile Ads SDK's ResponseInfo of a filled request.
package com.google.android.gms.ads;

public class ResponseInfo {
    /** The stand-in fills from AdMob's own network, whose adapter has this class name. */
    static final String ADMOB_ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";
    private final String responseId;

    ResponseInfo(String responseId) {
        this.responseId = responseId;
    }

    public String getMediationAdapterClassName() {
        return ADMOB_ADAPTER;
    }

    public String getResponseId() {
        return responseId;
    }
}
