// Stand-in for the zMaticoo ad SDK: MaticooAds.getBiddingToken, the token an S2S bid request carries.
package com.maticoo.sdk.core;

public class MaticooAds {
    public static String getBiddingToken(String placementId, long timestamp) {
        return placementId + "_" + timestamp;
    }
}
