// Stand-in for the InMobi SDK's AdMetaInfo of a fill.
package com.inmobi.ads;

import java.util.UUID;

public class AdMetaInfo {
    /** Bid of a fill, which the real SDK gets from its auction; a test may set it (default 0). */
    public static double bid = 0;

    private final String creativeId = UUID.randomUUID().toString();

    public double getBid() {
        return bid;
    }

    public String getCreativeID() {
        return creativeId;
    }
}
