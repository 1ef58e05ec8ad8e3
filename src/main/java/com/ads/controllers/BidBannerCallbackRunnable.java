/*
 * Finishes a bid banner's real load on the banner thread. A loaded bid is priced against the
 * cached banner, and a failed one passes the win to the next bidder.
 */
package com.ads.controllers;

class BidBannerCallbackRunnable implements Runnable {
    final BidBannerListener listener;
    final boolean isSucceed;
    BidBannerCallbackRunnable(BidBannerListener listener, boolean isSucceed) {
        this.listener = listener;
        this.isSucceed = isSucceed;
    }
    @Override
    public void run() {
        if (isSucceed) {
            listener.controller.compareBidBannerPrice(listener.adapter);
        } else {
            listener.controller.trySetBannerSecondBidAdapter(listener.adapter);
        }
        // needCache is true when the waterfall round already ended waiting on this load, so the
        // round is closed here.
        if (listener.needCache) {
            listener.controller.cacheBannerAdTask.tryCacheBidBanner();
        }
    }
}
