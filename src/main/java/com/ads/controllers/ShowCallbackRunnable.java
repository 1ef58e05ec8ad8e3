/*
 * When a waterfall banner reports it was shown, starts caching the next banner and schedules the
 * next refresh, on the banner thread.
 */
package com.ads.controllers;

import com.jh.utils.LogUtil;

class ShowCallbackRunnable implements Runnable {
    final BannerCallbackListener   listener;
    ShowCallbackRunnable(BannerCallbackListener listener) { this.listener = listener;}
    @Override
    public void run() {
        LogUtil.LogD("BannerShowCallBack");
        DAUWaterFallController.CacheBannerAdTask bannerAdTask = listener.cacheTask;
        bannerAdTask.showPreLoadBanner(listener.adapter);
    }
}
