/*
 * Handles a waterfall banner's request result on the banner thread. A loaded banner is priced
 * against the bid winner, the better one is cached, and it is shown if a show is pending. A
 * failure moves to the next config. Once the configs are used up, it falls back to a ready bid
 * banner or counts a failed round. Results from bidding adapters are left alone.
 */
package com.ads.controllers;

import com.jh.utils.LogUtil;

import java.util.concurrent.TimeUnit;

 class ReqCallbackRunnable implements Runnable {
    final BannerCallbackListener   listener;
    final boolean isSucceed;

    ReqCallbackRunnable(BannerCallbackListener listener, boolean isSucceed) {
        this.listener = listener;
        this.isSucceed = isSucceed;
    }
    @Override
    public void run() {
        LogUtil.LogDByDebug(" BannerReqCallBack " + isSucceed+" bannerRequestStatus "+listener.cacheTask.requestStatus+" isBid "+ listener.adapter.isBidding());
        // Bidding adapters can reach this listener through showCacheBanner, but their results are
        // not waterfall results and are skipped.
        if (listener.adapter.isBidding()){
            return;
        }
        DAUWaterFallController.CacheBannerAdTask bannerAdTask = listener.cacheTask;
        if (isSucceed) {
            bannerAdTask.controller.reportRotaRequestAd();
            bannerAdTask.controller.reportRotaRequestAdSuccess(bannerAdTask.startTime);
            bannerAdTask.failCount = 0;
            // Bid wins. If its real load is still deferred, the waterfall banner is cached for now
            // and the bid's load starts; compareBidBannerPrice later decides which stays.
            // Otherwise the loaded bid banner is cached directly.
            if (bannerAdTask.controller.isBannerBidWin(listener.adapter)) {
                // 非一体化 bid 广告位进行真实请求
                if (bannerAdTask.controller.isCacheNonIntegratedBidBanner){
                    bannerAdTask.controller.cacheBannerAdapter = listener.adapter;
                    bannerAdTask.controller.realRequestBannerBid(bannerAdTask.controller.
                            getBidWinAdapter(),false);
                    
                }else {
                    bannerAdTask.controller.cacheBannerAdapter = bannerAdTask.controller.getBidWinAdapter();
                }
            }else {
                // Waterfall wins against a loaded or pending bid: its price is saved, the bid is
                // marked lost and, for a pending bid, the bid round is closed.
                if (bannerAdTask.isBidBannerLoad()) {
                    bannerAdTask.controller.saveWinnerPrice(listener.adapter.getAdPrice());
                    bannerAdTask.controller.setBidFalse();
                    if (bannerAdTask.controller.isCacheNonIntegratedBidBanner){
                        bannerAdTask.controller.isStartRequestBid=false;
                    }
                }
                bannerAdTask.controller.cacheBannerAdapter = listener.adapter;
            }
            bannerAdTask.tryShowBanner();
        } else {
            // After a failure, a ready or pending bid banner covers a pending show or an exhausted
            // config list. A pending one gets its real load, which closes the round; a loaded one
            // is cached and shown if a show is pending.
            if ((bannerAdTask.isShowBanner() || bannerAdTask.platConfigs.size() == 0) && bannerAdTask.isBidBannerLoad()) {
                if (bannerAdTask.controller.isCacheNonIntegratedBidBanner) {
                    bannerAdTask.controller.realRequestBannerBid(bannerAdTask.controller.getBidWinAdapter(),true);
                }else {
                    bannerAdTask.controller.reportRotaRequestAd();
                    bannerAdTask.controller.reportRotaRequestAdSuccess(bannerAdTask.startTime);
                    bannerAdTask.failCount = 0;
                    bannerAdTask.controller.cacheBannerAdapter = bannerAdTask.controller.getBidWinAdapter();
                    bannerAdTask.tryShowBanner();
                }
            } else {
                if (bannerAdTask.platConfigs.size() == 0) { // 失败和超时一样了
                    bannerAdTask.controller.reportRotaRequestAd();
                    bannerAdTask.controller.reportRotaRequestAdFail(bannerAdTask.startTime);
                    bannerAdTask.failCount++;
                    if (bannerAdTask.failCount < 3) {
                        bannerAdTask.bannerRequestTask.run();
                    } else {
                        // This delay comes from the adapter's getBannerFailTime, not from
                        // refreshTime as in the task's own failure paths.
                        bannerAdTask.controller.bannerExecutor.
                                schedule(bannerAdTask.bannerRequestTask,bannerAdTask.controller.getBannerFailTime(listener.adapter), TimeUnit.MILLISECONDS);
                    }
                    bannerAdTask.controller.notifyReceiveAdFailed("No Ad Loaded \u8bf7\u6c42\u8d85\u65f6");
                } else {
                    // Configs remain, so the next one is drawn on this same thread.
                    bannerAdTask.controller.cacheBannerAdTask.run();
                }
            }
        }
    }
}
