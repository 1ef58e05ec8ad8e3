/*
 * Relays a waterfall banner adapter's request and show callbacks onto the controller's single
 * banner thread. Their handling then runs in order with the cache task that made the request.
 */
package com.ads.controllers;

import com.jh.adapters.DAUAdsAdapter;

class BannerCallbackListener implements DAUAdsAdapter.ReadBannerAdListener {
    final DAUAdsAdapter adapter;
    final DAUWaterFallController.CacheBannerAdTask cacheTask;
    BannerCallbackListener(DAUWaterFallController.CacheBannerAdTask cacheTask, DAUAdsAdapter adapter) {
        this.cacheTask = cacheTask;
        this.adapter = adapter;
    }
    @Override
    public void BannerReqCallBack(boolean isSucceed) {
        cacheTask.controller.bannerExecutor.execute(new ReqCallbackRunnable(this, isSucceed));
    }
    @Override
    public void BannerShowCallBack() {
        cacheTask.controller.bannerExecutor.execute(new ShowCallbackRunnable(this));
    }
}
