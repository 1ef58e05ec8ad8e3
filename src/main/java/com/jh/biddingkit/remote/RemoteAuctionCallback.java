package com.jh.biddingkit.remote;

import bidding.RemoteBidResponse;

import java.util.List;

/**
 * Answer of a server-side auction; the list is null when the auction failed.
 */
public interface RemoteAuctionCallback {
    void onAuctionBack(List<RemoteBidResponse> responses);
}
