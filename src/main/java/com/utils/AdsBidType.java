package com.utils;

/**
 * How an adapter takes part: waterfall, client-side bid, server-side bid, or server-side bid through the bidding kit.
 */
public enum AdsBidType {
    WTF, C2S, S2S, BKS
}
