/*
 * Attached to a bid winner while its real banner load runs. The request result is moved to the
 * banner thread for BidBannerCallbackRunnable, and show callbacks are ignored.
 */
package com.ads.controllers;

import com.jh.adapters.DAUAdsAdapter;

 class BidBannerListener implements DAUAdsAdapter.ReadBannerAdListener {
    final DAUAdsAdapter adapter;
    final DAUWaterFallController controller;
    final boolean needCache;
    BidBannerListener(DAUWaterFallController controller, DAUAdsAdapter adapter, boolean needCache) {
        this.controller = controller;
        this.adapter = adapter;
        this.needCache = needCache;
    }
    @Override
    public void BannerReqCallBack(boolean isSucceed) {
        controller. bannerExecutor.execute(new BidBannerCallbackRunnable(this, isSucceed));
    }
    @Override
    public void BannerShowCallBack() {}
}
